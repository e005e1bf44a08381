/*
 * Lists a merchant's dishes with image, price and listed/unlisted status. Each row has a
 * collapsible settings bar with detail, status toggle and delete actions, and one listener class
 * handles all four clickable views by comparing the clicked view with the row's holder. Toggling
 * status sends the flipped display flag, and on success asks the owning
 * StoreMenuTypeDetailsActivity to reload with initData("down"). Deleting first asks for
 * confirmation in a tips dialog, then removes the row locally once the server reports success.
 * typeId is only passed on to the details screen.
 */
package com.brasavo.waimai_business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.waimai_businesss.activity.menu.StoreMenuDetailsActivity;
import com.drarilor.waimai_businesss.activity.menu.StoreMenuTypeDetailsActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.MenuBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单adapter
 * 
 */
public class StoreMenuAdapter extends BaseGenericAdapter {

	/**
	 * The confirmation dialog for deletion. deleteMenu's callbacks dismiss it, so DialogTip must
	 * have run before deleteMenu.
	 */
	private Dialog tipsDialog;
	private String typeId = "";

	/**
	 * A single client instance serves both the delete and the status requests of this adapter.
	 */
	private BaseClient client = new BaseClient();

	private StoreMenuTypeDetailsActivity activity;

	@SuppressWarnings("unchecked")
	public StoreMenuAdapter(Context context, List list, String typeId, StoreMenuTypeDetailsActivity activity) {
		super(context, list);
		this.typeId = typeId;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGoup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_store_menu, null);
			holder = new ViewHolder();
			holder.iv_menuImg = (ImageView) convertView.findViewById(R.id.iv_menuImg);
			holder.tv_menuName = (TextView) convertView.findViewById(R.id.tv_menuName);
			holder.tv_menuPrice = (TextView) convertView.findViewById(R.id.tv_menuPrice);
			holder.ll_setting = (LinearLayout) convertView.findViewById(R.id.ll_setting);
			holder.tv_menuStatus = (TextView) convertView.findViewById(R.id.tv_menuStatus);
			holder.tv_updateMenuStatus = (TextView) convertView.findViewById(R.id.tv_updateMenuStatus);
			holder.tv_menuDetails = (TextView) convertView.findViewById(R.id.tv_menuDetails);
			holder.tv_deleteMenu = (TextView) convertView.findViewById(R.id.tv_deleteMenu);
			holder.ll_visibility = (LinearLayout) convertView.findViewById(R.id.ll_visibility);
			// The layout's own text colours are kept so an unlisted row can return to them after
			// the row was bound as listed and turned blue.
			holder.statusColors = holder.tv_menuStatus.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list is raw-typed, so each element must be a MenuBean or this cast throws
		// ClassCastException.
		MenuBean bean = (MenuBean) list.get(position);
		ImageLoaders.display(context, holder.iv_menuImg, bean.getImage(), R.drawable.logo);
		holder.tv_menuName.setText(bean.getName());
		holder.tv_menuPrice.setText(bean.getPrice() + "元");
		// Every bind collapses the settings bar, so a recycled row never shows another dish's open
		// actions.
		holder.ll_setting.setVisibility(View.GONE);

		// Only the exact string "Y" counts as listed; any other value, "y" included, is shown as
		// unlisted. A null display throws NullPointerException.
		if (bean.getDisplay().equals("Y")) {
			holder.tv_menuStatus.setText("已上架");
			holder.tv_menuStatus.setTextColor(context.getResources().getColor(R.color.blue_color));
			holder.tv_updateMenuStatus.setText("下架");
		} else {
			holder.tv_menuStatus.setText("已下架");
			holder.tv_menuStatus.setTextColor(holder.statusColors);
			holder.tv_updateMenuStatus.setText("上架");
		}

		// Fresh listeners capture the current holder and bean. Only the delete listener also takes
		// the position, so it can remove the row afterwards.
		holder.ll_visibility.setOnClickListener(new OnItemClickListeners(holder, bean));
		holder.tv_menuDetails.setOnClickListener(new OnItemClickListeners(holder, bean));
		holder.tv_updateMenuStatus.setOnClickListener(new OnItemClickListeners(holder, bean));
		holder.tv_deleteMenu.setOnClickListener(new OnItemClickListeners(holder, bean, position));

		return convertView;
	}

	public class ViewHolder {
		private LinearLayout ll_setting, ll_visibility;
		private ImageView iv_menuImg;
		private TextView tv_menuName, tv_menuPrice, tv_menuStatus, tv_updateMenuStatus, tv_menuDetails, tv_deleteMenu;
		private ColorStateList statusColors;
	}

	public class OnItemClickListeners implements View.OnClickListener {
		private ViewHolder holder;
		private MenuBean bean;
		private int postion;

		public OnItemClickListeners(ViewHolder holder, MenuBean bean) {
			this.holder = holder;
			this.bean = bean;
		}

		public OnItemClickListeners(ViewHolder holder, MenuBean bean, int postion) {
			this.holder = holder;
			this.bean = bean;
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// Views are matched by identity against this row's holder, which lets one listener
			// class serve all four views.
			if (v == holder.ll_visibility) {
				if (holder.ll_setting.getVisibility() == View.GONE) {
					holder.ll_setting.setVisibility(View.VISIBLE);
				} else {
					holder.ll_setting.setVisibility(View.GONE);
				}
			} else if (v == holder.tv_updateMenuStatus) {
				String display;
				// Flips the flag: "Y" sends "N" and anything else sends "Y". The menu group id is
				// sent empty.
				if (bean.getDisplay().equals("Y")) {
					display = "N";
				} else {
					display = "Y";
				}
				updateMenuStatus(bean.getId(), display, bean.getIs_menu(), "");
			} else if (v == holder.tv_menuDetails) {
				Intent intent = new Intent(context, StoreMenuDetailsActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("typeId", typeId);
				context.startActivity(intent);
			} else if (v == holder.tv_deleteMenu) {
				DialogTip("您要删除该菜品吗？", bean.getId(), postion);
			}
		}
	}

	/**
	 * Shows a confirmation dialog and keeps it in tipsDialog. Its confirm action calls deleteMenu
	 * with the captured id and position.
	 */
	public void DialogTip(String msg, final String id, final int postion) {
		tipsDialog = CustomDialog.tipsDialog(context, msg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMenu(id, postion);
			}
		});
	}

	/**
	 * 删除菜品
	 * */
	public void deleteMenu(String menuId, final int postion) {
		// Sends the merchant id and dish id. On a success reply the dialog closes, the server
		// message is toasted and the row at postion is removed before redrawing. Any other reply
		// leaves the dialog open.
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("id", menuId);

		client.httpRequest(context, "https://api.shop.example/ci/menupackage.do?deleteDishesList", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					if (obj.optBoolean("success")) {
						tipsDialog.dismiss();
						ToastManager.makeToast(context, obj.optString("msg"));
						list.remove(postion);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				tipsDialog.dismiss();
				ToastManager.makeToast(context, strMsg);
			}
		});
	}

	/**
	 * 更新菜品状态Y上架 N下架
	 * */
	public void updateMenuStatus(String id, String display,String isMenu, String menuGroupId) {
		// Sends the merchant id, dish id, new display flag, the dish's is_menu value and the group
		// id. The row is not patched locally, so the shown status changes only after the activity
		// reloads.
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("id", id);
		params.put("display", display);
		params.put("isMenu", isMenu);
		params.put("menuGroupId", menuGroupId);

		client.httpRequest(context, "https://api.shop.example/ci/menupackage.do?updateStatus", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject obj = new JSONObject(object.toString());
					// getBoolean and getString throw JSONException when the keys are missing, and
					// that exception is only logged.
					if (obj.getBoolean("success")) {
						ToastManager.makeToast(context, obj.getString("msg"));
						activity.initData("down");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure nothing happens: there is no toast and no reload.
			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}
}
