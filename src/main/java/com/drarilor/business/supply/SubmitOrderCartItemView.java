/*
 * Builds one warehouse's block on the submit-order screen from a ShopCart.ShopCartSelectItem. The
 * constructor inflates the layout, fills in the warehouse name and total, and then calls
 * refreshItemViews to list product rows in items_view. The rows are capped at
 * SupplyOrderDetailActivity.updown_count, and a clickable bar switches between the capped list and
 * the full list by calling refreshItemViews again. A delivery fee row always ends the list,
 * getView hands the root to the caller, and getMark reads the remark the user typed.
 */
package com.drarilor.business.supply;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.business.supply.bean.ShopCart;
import com.brasavo.waimai_business.R;

/**
 * 供货商品提交订单页每项的View对象
 * 
 */
public class SubmitOrderCartItemView {

	/**
	 * 供应点名称：items_view,store_name,pay_money 备注：mark_edit
	 * 
	 * <pre>
	 *  在itemViews里面添加有 
	 *  |商品名 |数量 |金额 |
	 */
	protected View view;
	protected Context context;
	protected ShopCart.ShopCartSelectItem selectItem;

	/** 商品项view的容器 **/
	protected LinearLayout items_view;
	protected TextView store_name;
	protected TextView pay_money;
	protected EditText mark_edit;

	/**
	 * 
	 * 
	 * @param context
	 * @param selectItem
	 *            选中的购物车项
	 */
	public SubmitOrderCartItemView(Context context,
			ShopCart.ShopCartSelectItem selectItem) {
		this.context = context;
		this.selectItem = selectItem;

		view = View.inflate(context, R.layout.widget_supply_submit, null);
		items_view = (LinearLayout) view.findViewById(R.id.w_itemViews);
		store_name = (TextView) view.findViewById(R.id.w_name);
		pay_money = (TextView) view.findViewById(R.id.w_paymoney);
		mark_edit = (EditText) view.findViewById(R.id.w_mark);
		store_name.setText(selectItem.splitBean.getWarehouseName());
		pay_money.setText(selectItem.getWarehouseAllPrice() + "");
		// Starts collapsed; the bar added by refreshItemViews lets the user expand the list.
		refreshItemViews(false);

	}

	/**
	 * Returns the remark as it stands at call time, so it has to be read when the order is
	 * submitted.
	 */
	public String getMark() {
		return mark_edit.getText().toString();
	}

	/**
	 * 刷新商品项
	 */
	private void refreshItemViews(boolean all) {
		// Clears every earlier row and bar, so each toggle rebuilds the list instead of appending
		// to it.
		items_view.removeAllViews();
		int count = 0;
		if (all) {// 超过显示的项了，看全部
			count = selectItem.cartSelectItems.size();
		} else {
			if (selectItem.cartSelectItems.size() > SupplyOrderDetailActivity.updown_count) {
				count = SupplyOrderDetailActivity.updown_count;
			} else {
				count = selectItem.cartSelectItems.size();
			}
		}
		for (int i = 0; i < count; i++) {
			ShopCart.ShopCartItem item = selectItem.cartSelectItems.get(i);
			refreshItemViewTxt(item.srcItem.getName(), item.count + item.srcItem.getUnitName(),
					item.srcItem.getSellPrice() + "", 2);
		}
		// More items exist than are shown, so expansion is offered; the up bar appears only when
		// the full list is longer than the cap.
		if (selectItem.cartSelectItems.size() > count) {// 显示下拉
			refreshG_down();
			Log.e("devlog", "添加一个 下拉条");
		} else if (count > SupplyOrderDetailActivity.updown_count) {// 显示上拉
			refreshG_up();
			Log.e("devlog", "添加一个 上拉条");
		} else {
			Log.e("devlog", "items.size()=" + selectItem.cartSelectItems.size() + ", count=" + count);
		}
		// 配送费显示
		refreshItemViewTxt("配送费", null, selectItem.splitBean.getWarehouseDeliveryFee(), 10);
		// The delivery fee row is added last on every rebuild; its middle column is hidden because
		// null is passed, and its top padding is 10 instead of the 2 used for product rows.
		items_view.requestLayout();

	}

	/**
	 * Inflates one three-column row. A null text hides its column with INVISIBLE, which keeps the
	 * column's space so the columns of all rows stay aligned. top is applied only when non-zero,
	 * and the other paddings are then set to 0.
	 */
	private void refreshItemViewTxt(String t1, String t2, String t3, int top) {
		View p_view = View.inflate(context, R.layout.activity_supply_order_item, null);
		if (top != 0) {
			p_view.setPadding(0, top, 0, 0);
		}
		TextView t1View = (TextView) p_view.findViewById(R.id.item_t1);
		if (t1 != null) {
			t1View.setText(t1);
		} else {
			t1View.setVisibility(View.INVISIBLE);
		}
		TextView t2View = (TextView) p_view.findViewById(R.id.item_t2);
		if (t2 != null) {
			t2View.setText(t2);
		} else {
			t2View.setVisibility(View.INVISIBLE);
		}
		TextView t3View = (TextView) p_view.findViewById(R.id.item_t3);
		if (t3 != null) {
			t3View.setText(t3);
		} else {
			t3View.setVisibility(View.INVISIBLE);
		}
		items_view.addView(p_view);
	}

	/**
	 * Adds the expand bar; its click rebuilds the list with all set to true.
	 */
	private void refreshG_down() {
		View p_view = View.inflate(context, R.layout.widget_g, null);
		p_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshItemViews(true);
			}
		});
		ViewGroup v = (ViewGroup) p_view;
		ImageView img = (ImageView) v.findViewById(R.id.widget_g_img);
		img.setImageResource(R.drawable.nav_down_icon2);
		items_view.addView(p_view);
	}

	/**
	 * Adds the collapse bar; its click rebuilds the list back to the capped length.
	 */
	private void refreshG_up() {
		View p_view = View.inflate(context, R.layout.widget_g, null);
		p_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshItemViews(false);
			}
		});
		ViewGroup v = (ViewGroup) p_view;
		ImageView img = (ImageView) v.findViewById(R.id.widget_g_img);
		img.setImageResource(R.drawable.nav_up_icon);
		items_view.addView(p_view);
	}

	public View getView() {
		return view;
	}
}
