/*
 * Shows a full-screen popup listing the given products, each row showing the product image, name
 * and price. A tap on a row opens AddOrEditGoodsActivity with that product and intoFlag 2. A tap
 * on the add entry opens the same activity with intoFlag 0 and the encode value. A tap on the
 * background just closes the popup. The adapter keeps a reference to the popup so that row taps
 * can dismiss it.
 */
package com.brasavo.waimai_business.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarilor.business.merchant.goods.AddOrEditGoodsActivity;
import com.drarilor.business.merchant.goods.ProductBean;
import com.brasavo.waimai_business.R;

import java.util.ArrayList;

public class CleanGoodsResultDialogUtil {
	public static void showCleanGoodsResultDialog(final Context mContext,
			View parentViewId, ArrayList<ProductBean> list ,final String  encode) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_clean_goods_layout, null);
		final PopupWindow pop = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.showAtLocation(parentViewId, Gravity.CENTER, 0, 0);
		TextView add_new_goods = (TextView) popView
				.findViewById(R.id.add_new_goods);
		ListView pop_clean_goods_lv = (ListView) popView
				.findViewById(R.id.pop_clean_goods_lv);

		// The list must be non-null, because getCount calls size on it.
		CleanGoodsResultAdapter cgra = new CleanGoodsResultAdapter(mContext,
				list, pop);
		pop_clean_goods_lv.setAdapter(cgra);

		add_new_goods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// intoFlag 0 together with encode is passed for a new product, in contrast to
				// intoFlag 2 with editPb that the row clicks send.
				mContext.startActivity(new Intent(mContext,
						AddOrEditGoodsActivity.class).putExtra("intoFlag", 0).putExtra("encode", encode));
				pop.dismiss();
			}
		});
		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});

		pop.showAtLocation(parentViewId, Gravity.CENTER, 0, 0);
	}

	/**
	 * Adapter over the product list. It holds the popup so that a row click can close it after
	 * starting the editor.
	 */
	static class CleanGoodsResultAdapter extends BaseAdapter {
		Context mContext;
		ArrayList<ProductBean> list;
		PopupWindow pop;

		public CleanGoodsResultAdapter(Context mContext,
				ArrayList<ProductBean> list, PopupWindow pop) {
			this.mContext = mContext;
			this.list = list;
			this.pop = pop;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated only when no recycled view is offered, and its child views are
			// cached in a ViewHolder stored as the tag. Recycled rows reuse that holder instead of
			// calling findViewById again.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pop_clean_goods_result_layout, null);
				vh.clean_goods_result_iv = (ImageView) convertView
						.findViewById(R.id.clean_goods_result_iv);
				vh.clean_goods_result_name = (TextView) convertView
						.findViewById(R.id.clean_goods_result_name);
				vh.clean_goods_result_parice = (TextView) convertView
						.findViewById(R.id.clean_goods_result_parice);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Every field is rebound on each call, because a recycled row still shows the previous
			// product.
			ProductBean pb = list.get(position);
			ImageLoaders.display(mContext, vh.clean_goods_result_iv,
					pb.getMenuImg());
			vh.clean_goods_result_name.setText(pb.getName());
			vh.clean_goods_result_parice.setText(pb.getPrice());

			// The listener is replaced on each bind so that it captures the current position
			// rather than the one the recycled row had before.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The product is read from the list at click time and sent as the editPb
					// extra.
					final ProductBean selectGD = list.get(position);
					mContext.startActivity(new Intent(mContext,
							AddOrEditGoodsActivity.class).putExtra(
							"editPb", selectGD).putExtra("intoFlag", 2));
					pop.dismiss();
				}
			});

			return convertView;
		}

		/**
		 * Cached child views of one row.
		 */
		class ViewHolder {
			public ImageView clean_goods_result_iv;
			public TextView clean_goods_result_name;
			public TextView clean_goods_result_parice;
		}
	}
}
