/*
 * Binds store entries into rows of a bidding list. Each row shows the store's title, bid amount,
 * open or resting state, promotion tag, comment score as text and as stars, sales count, category,
 * formatted delivery time and logo. Rows reuse a ViewHolder stored in the view tag, and the logo
 * is loaded through ImageLoaders with the adapter's context.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.IndexStore;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.brasavo.waimai_business.widget.Tools;

import java.util.List;

public class BiddingListAdapter extends BaseGenericAdapter<IndexStore> {

	public BiddingListAdapter(Context context, List<IndexStore> list) {
		super(context, list);
	}

	private class ViewHolder {
		ImageView store_img;
		TextView store_title;
		TextView store_extend;
		TextView store_score_num;
		TextView store_count;
		TextView store_state;
		TextView store_time;
		TextView store_type;
		RatingBar store_score_rating;
		TextView tv_promotion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bidding_list_item, null);
			holder.store_img = (ImageView) convertView
					.findViewById(R.id.store_img);
			holder.store_title = (TextView) convertView
					.findViewById(R.id.store_title);
			holder.store_extend = (TextView) convertView
					.findViewById(R.id.store_extend);
			holder.store_score_num = (TextView) convertView
					.findViewById(R.id.store_score_num);
			holder.store_count = (TextView) convertView
					.findViewById(R.id.store_count);
			holder.store_state = (TextView) convertView
					.findViewById(R.id.store_state);
			holder.store_time = (TextView) convertView
					.findViewById(R.id.store_time);
			holder.store_type = (TextView) convertView
					.findViewById(R.id.store_type);
			holder.store_score_rating = (RatingBar) convertView
					.findViewById(R.id.store_score_rating);
			holder.tv_promotion = (TextView) convertView
					.findViewById(R.id.tv_promotion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexStore indexStore = list.get(position);
		holder.store_title.setText(indexStore.getTitle());
		// Wraps the bid as ￥ plus the amount plus 元, so a bidding money of 5 displays as ￥5元;
		// getBidding_money must be non-null because toString is called on it.
		holder.store_extend.setText("￥"
				+ indexStore.getBidding_money().toString() + "元");
		 
		// Only the exact string Y counts as open; any other status, including lowercase y, shows
		// the resting label, and a null status throws NullPointerException.
		if (indexStore.getStatus().equals("Y")) {
			holder.store_state.setText("营业中");
		} else {
			holder.store_state.setText("休息");
		}
		
		
		// Both branches set visibility, so a recycled row never keeps the previous store's tag.
		// GONE removes the tag's space from the layout.
		if (indexStore.getPromotion().equals("Y")) {
			holder.tv_promotion.setVisibility(View.VISIBLE);
		} else {
			holder.tv_promotion.setVisibility(View.GONE);
		}
		
		// The same comment score feeds both the text, suffixed with 分, and the rating bar's star
		// value.
		holder.store_score_num.setText(indexStore.getComment_score()
				.toString() + "分");
		holder.store_score_rating.setRating(indexStore.getComment_score());
		holder.store_count.setText(indexStore.getBuy_count().toString());
		// Appending an empty string turns a null category into the text null instead of throwing.
		holder.store_type.setText(indexStore.getCategory_name() + "");
		holder.store_time.setText(
				Tools.formatDate(indexStore.getDelivery_time()));
		ImageLoaders.display(context, holder.store_img,
				indexStore.getLogo_url());
		return convertView;
	}

}
