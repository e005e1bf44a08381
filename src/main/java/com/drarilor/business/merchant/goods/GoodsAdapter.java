/*
 * Binds a list of ProductBean items to goods rows that show image, name, price and shelf status,
 * and turns taps into navigation or server calls. getView reuses rows through a ViewHolder and
 * attaches new OnItemClickListeners to four views on each bind, each holding that bind's holder,
 * bean and position. The flag given at construction decides what a row tap does: 4 opens the
 * inventory screen, and any other value toggles the row's settings panel. From that panel the
 * merchant can toggle shelf status, open the edit screen, or delete after confirming in a dialog.
 * Successful responses change the shared list and call notifyDataSetChanged so the rows redraw.
 */
package com.drarilor.business.merchant.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.utils.ToastManager;
import com.brasavo.waimai_business.widget.CustomDialog;
import com.brasavo.waimai_business.widget.RoundedImageView;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAdapter extends BaseGenericAdapter<ProductBean> {

    /**
     * Entry mode from the caller. Only the value 4 is treated specially, and the value is also
     * forwarded to the edit screen as intoFlag.
     */
    private int flag;

    /**
     * One client instance is shared by every delete and status request this adapter makes.
     */
    private BaseClient client = new BaseClient();

    /**
     * Caches a row's child views so a recycled convertView skips the findViewById lookups; it is
     * stored as the row's tag.
     */
    public class ViewHolder {

        private LinearLayout adapter_goods_list_item_lly;// 监听
        private ImageView img_entry;
        private LinearLayout ll_setting;
        private RoundedImageView iv_menuImg; //菜品图片
        private TextView tv_menuName;//菜品名称
        private TextView tv_menuPrice;//菜品价格
        private TextView tv_menuStatus;//菜品状态 已上架，已下架
        private TextView tv_updateMenuStatus;//更新菜品状态
        private TextView tv_menuDetails;//菜品详情
        private TextView tv_deleteMenu;//删除菜品
        private LinearLayout ll_visibility; //可见控制
    }

    /**
     * @param context
     * @param list
     * @param flag 进入方式，4 为库存管理
     */
    public GoodsAdapter(Context context, List<ProductBean> list, int flag) {
        super(context, list);
        this.flag = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means a new row, so the layout is inflated and its views looked up
        // once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_goods, null);
            holder = new ViewHolder();
            holder.iv_menuImg = (RoundedImageView) convertView.findViewById(R.id.iv_menuImg);
            holder.tv_menuName = (TextView) convertView.findViewById(R.id.tv_menuName);
            holder.tv_menuPrice = (TextView) convertView.findViewById(R.id.tv_menuPrice);
            holder.ll_setting = (LinearLayout) convertView.findViewById(R.id.ll_setting);
            holder.tv_menuStatus = (TextView) convertView.findViewById(R.id.tv_menuStatus);
            holder.tv_updateMenuStatus = (TextView) convertView.findViewById(R.id.tv_updateMenuStatus);
            holder.tv_menuDetails = (TextView) convertView.findViewById(R.id.tv_menuDetails);
            holder.tv_deleteMenu = (TextView) convertView.findViewById(R.id.tv_deleteMenu);
            holder.ll_visibility = (LinearLayout) convertView.findViewById(R.id.ll_visibility);
            holder.adapter_goods_list_item_lly = (LinearLayout) convertView.findViewById(R.id.adapter_goods_list_item_lly);
            holder.img_entry = (ImageView) convertView.findViewById(R.id.img_entry);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductBean bean = list.get(position);

        // A recycled row starts with the settings panel closed.
        holder.ll_setting.setVisibility(View.GONE);

        ImageLoaders.display(context, holder.iv_menuImg, bean.getMenuImg(), R.drawable.product_menu);

        if (!TextUtils.isEmpty(bean.getName())) {
            holder.tv_menuName.setText(bean.getName());
        } else {
            holder.tv_menuName.setText("");
        }

        // An empty or missing price shows as ¥0 rather than leaving the previous row's price.
        if (!TextUtils.isEmpty(bean.getPrice())) {
            holder.tv_menuPrice.setText("¥" + bean.getPrice());
        } else {
            holder.tv_menuPrice.setText("¥0");
        }
        // Display Y shows the on-shelf label in blue with a take-off action, and N shows the
        // reverse in gray. Any other value leaves these views as the recycled row had them.
        if (bean.getDisplay().equals("Y")) {
            holder.tv_menuStatus.setText("已上架");
            holder.tv_menuStatus.setTextColor(context.getResources().getColor(R.color.blue_color));
            holder.tv_updateMenuStatus.setText("下架");
            holder.img_entry.setBackgroundResource(R.drawable.bth__unwind_blue);
        } else if (bean.getDisplay().equals("N")) {
            holder.tv_menuStatus.setText("已下架");
            holder.tv_menuStatus.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tv_updateMenuStatus.setText("上架");
            holder.img_entry.setBackgroundResource(R.drawable.bth__unwind_gray);
        }

        // The row and the details view both get the two-argument listener because their branches
        // never read the position.
        holder.adapter_goods_list_item_lly.setOnClickListener(new OnItemClickListeners(holder, bean));
        holder.tv_menuDetails.setOnClickListener(new OnItemClickListeners(holder, bean));

        // The position captured here is the one later used to update or remove the list entry when
        // the server answers.
        holder.tv_updateMenuStatus.setOnClickListener(new OnItemClickListeners(holder, bean, position));

        holder.tv_deleteMenu.setOnClickListener(new OnItemClickListeners(holder, bean, position));

        return convertView;
    }

    /**
     * One listener class serves four views and picks its branch by comparing the clicked view with
     * the holder's fields.
     */
    public class OnItemClickListeners implements View.OnClickListener {

        private ProductBean bean;
        private ViewHolder holder;
        /**
         * Stays 0 when the two-argument constructor is used.
         */
        private int postion;

        public OnItemClickListeners(ViewHolder holder, ProductBean bean) {
            this.holder = holder;
            this.bean = bean;
        }

        public OnItemClickListeners(ViewHolder holder, ProductBean bean, int postion) {
            this.holder = holder;
            this.bean = bean;
            this.postion = postion;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.adapter_goods_list_item_lly) {
                if (flag == 4) { // 库存管理
                    context.startActivity(new Intent().setClass(context, InventoryGoodsActivity.class).putExtra("bean", bean));
                } else {// 商品管理
                    // The panel's open state lives on the view and is reset to closed on every
                    // bind.
                    if (holder.ll_setting.getVisibility() == View.GONE) {
                        holder.ll_setting.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_setting.setVisibility(View.GONE);
                    }
                }
            } else if (v == holder.tv_updateMenuStatus) { //更新商品状态
                // The menu id becomes a String by concatenation before it is sent.
                updateMenuStatusFunction(bean.getMenuId() + "", postion);
            } else if (v == holder.tv_menuDetails) { //修改商品
                Intent intent = new Intent(context, AddOrEditGoodsActivity.class);
                intent.putExtra("editPb", bean);
                intent.putExtra("intoFlag", flag);
                context.startActivity(intent);
            } else if (v == holder.tv_deleteMenu) { //删除商品
                DialogTip("您要删除该菜品吗？", bean.getMenuId() + "", postion);
            }

        }
    }

    /**
     * Holds the most recent confirmation dialog so deleteMenu can dismiss it when the server
     * answers; opening another dialog replaces the reference.
     */
    private Dialog tipsDialog;

    /**
     * @param msg      提示信息
     * @param id       要删除的菜品Id
     * @param postion  adapter position
     */
    public void DialogTip(String msg, final String id, final int postion) {

        // The delete request is sent only when the dialog's confirm listener fires; the dialog is
        // dismissed later, in deleteMenu's success handler.
        tipsDialog = CustomDialog.tipsDialog(context, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMenu(id, postion);
            }
        });
    }

    /**
     * 删除菜品
     * @param menuId   菜品Id
     * @param postion  adapter info
     */
    public void deleteMenu(String menuId, final int postion) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // Deletion goes through the create-or-update endpoint, with instockType 4 in a JSON string
        // under the data key; the rest of the bean is not sent.
        JsonObject json = new JsonObject();
        json.addProperty("instockType", 4);
        json.addProperty("menuId", menuId);
        json.addProperty("merchantId", App.getMerchantId());
        params.put("data", json.toString());

        client.httpRequest(context, "http://goods-api.example/menuController.do?createOrUpdateMenu", params,
                new Response() {
                    @Override
                    public void onSuccess(Object object) {
                        // Dismissed on any successful HTTP response, before its body is checked.
                        tipsDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(object.toString());
                            // optBoolean treats a missing success field as false, so such a
                            // response shows the failure toast.
                            if (obj.optBoolean("success")) {
                                ToastUtil.showToast(context, "操作成功");
                                // Removing by the position captured at bind time shifts later
                                // items down by one. notifyDataSetChanged makes the list bind
                                // again, so their listeners get the new positions.
                                list.remove(postion);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(context, "操作失败");
                            }
                        } catch (JSONException e) {
                            ToastManager.makeToast(context,"操作失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String strMsg) {
                        ToastManager.makeToast(context,"操作失败");
                    }
                });
    }

    /**
     * 更新商品状态
     * @param menuId   菜品Id
     * @param postion  adapter info
     */
    public void updateMenuStatusFunction(String menuId, final int postion) {
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // The requested state is the opposite of the current one: Y in either case becomes N, and
        // any other value, including N, becomes Y. For example, y becomes N.
        final String display = list.get(postion).getDisplay().equalsIgnoreCase("Y") ? "N" : "Y";
        params.put("display", display);
        params.put("menuId", menuId);
        params.put("merchantId", App.getMerchantId());
        client.httpRequest(context, "http://goods-api.example/menuController.do?updateDisplayStatus", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // getBoolean and getString throw JSONException when the field is missing,
                    // which lands in the catch and shows the failure toast.
                    if (obj.getBoolean("success")) {
                        ToastManager.makeToast(context, obj.getString("msg"));
                        // The local bean changes only after the server confirms, so getView
                        // redraws the status labels from the new value.
                        list.get(postion).setDisplay(display);
                        GoodsAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(context, "操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "操作失败");
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                ToastUtil.showToast(context, "操作失败");
            }
        });
    }
}
