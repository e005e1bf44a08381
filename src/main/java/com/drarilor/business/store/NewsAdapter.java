/*
 * Adapts the message list: each row shows an optional title image plus time, date, title and
 * remark text, and a tap opens WebViewActivity with that row's item. New server data comes in
 * through notifyDataSetChanged(List), which adds only the items the list lacks, at its head, and
 * then refreshes the rows.
 */
package com.drarilor.business.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.adapter.BaseGenericAdapter;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * “消息中心”页面中的 ListView的适配器
 */
public class NewsAdapter extends BaseGenericAdapter<NewsModle> {

	private ViewGroup.LayoutParams params;
	/**
	 * Image height in pixels; it stays 0 until the first row with an image computes it from the
	 * screen width.
	 */
	private int height = 0;

	public NewsAdapter(Context context, List<NewsModle> list) {
		super(context, list);
	}

	class ViewHolder {
		private TextView reTime, reDate, title, remark;
		private ImageView titleImgUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_news, null);
			vHolder = new ViewHolder();
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// The views are looked up again on every call, even when the holder is reused from the
		// tag.
		vHolder.reTime = (TextView) convertView.findViewById(R.id.reTime);
		vHolder.title = (TextView) convertView.findViewById(R.id.title);
		vHolder.remark = (TextView) convertView.findViewById(R.id.remark);
		vHolder.reDate = (TextView) convertView.findViewById(R.id.reDate);
		vHolder.titleImgUrl = (ImageView) convertView.findViewById(R.id.titleImgUrl);
		vHolder.titleImgUrl.setTag(position);

		NewsModle modle = list.get(position);

		if (!TextUtils.isEmpty(modle.getTitleImgUrl())) {
			ImageLoaders.display(context, vHolder.titleImgUrl, modle.getTitleImgUrl(), R.drawable.icon_loading_def);

			// 图片高度按屏幕宽度计算一次，之后复用
			if (height == 0) {
				params = vHolder.titleImgUrl.getLayoutParams();
				// The cast requires the adapter's context to be an Activity. Example: a screen
				// 1080 pixels wide gives (1080 - 75) * 55 / 100 = 552 in integer division.
				int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				height = (screenWidth - 75) * 55 / 100;
				params.height = height;
			}
			// The LayoutParams object taken from the first image row is applied to every later
			// image row.
			vHolder.titleImgUrl.setLayoutParams(params);

			vHolder.titleImgUrl.setVisibility(View.VISIBLE);
		} else {
			vHolder.titleImgUrl.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(modle.getReTime())) {
			vHolder.reTime.setText(modle.getReTime());
		} else {
			vHolder.reTime.setText("");
		}
		if (!TextUtils.isEmpty(modle.getReDate())) {
			vHolder.reDate.setText(modle.getReDate());
		} else {
			vHolder.reDate.setText("");
		}

		if (!TextUtils.isEmpty(modle.getTitle())) {
			vHolder.title.setText(modle.getTitle());
		} else {
			vHolder.title.setText("");
		}
		if (!TextUtils.isEmpty(modle.getRemark())) {
			vHolder.remark.setText(modle.getRemark());
		} else {
			vHolder.remark.setText("");
		}

		// A new listener on each bind ties the click to the current position.
		convertView.setOnClickListener(new ItemClickListener(position));

		return convertView;
	}

	/**
	 * 把尚未存在的新数据倒序加到列表头部并刷新
	 * 
	 */
	public void notifyDataSetChanged(List<NewsModle> data) {
		// Null data does nothing, not even a refresh. Walking from the end reverses the order:
		// with list [C] and data [A, B, C], C is skipped, B then A are collected, and the list
		// becomes [B, A, C].
		if (data != null) {
			List<NewsModle> list = new ArrayList<NewsModle>();
			for (int i = data.size() - 1; i >= 0; i--) {
				// Duplicates are found with contains, so this depends on how NewsModle defines
				// equals.
				if (!this.list.contains(data.get(i))) {
					list.add(data.get(i));
				}
			}
			this.list.addAll(0, list);
			super.notifyDataSetChanged();
		}
	}

	/**
	 * ListView子项被点击事件监听器
	 * 
	 */
	class ItemClickListener implements View.OnClickListener {

		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, WebViewActivity.class);
			// The cast requires NewsModle to be Serializable.
			intent.putExtra("modle", (Serializable) list.get(position));
			context.startActivity(intent);
		}

	}

}
