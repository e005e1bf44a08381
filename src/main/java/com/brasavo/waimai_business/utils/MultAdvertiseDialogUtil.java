/*
 * Shows a full-screen popup that pages through a list of advertisements, with one ViewPager page
 * per NewsModle and a row of indicator dots that follows the current page. showMultAdvPop builds
 * the popup, sizes its content box from the screen width, creates the dots and wires dismissal,
 * then hands the list to MultAdvertiseAdapter. The adapter inflates every page up front. Tapping a
 * page's image or button opens a screen chosen by the item's type id and then dismisses the popup
 * the adapter was given.
 */
package com.brasavo.waimai_business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarilor.business.store.NewsModle;
import com.drarilor.business.store.WebViewActivity;
import com.drarilor.business.supply.SupplyActivity;
import com.brasavo.waimai_business.R;

import java.util.ArrayList;

public class MultAdvertiseDialogUtil {
	public static void showMultAdvPop(final Activity mContext, View parentView, final ArrayList<NewsModle> multiAdvList) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popView = inflater.inflate(R.layout.pop_mult_advertise_layout, null);
		final ArrayList<ImageView> dotViewList = new ArrayList<ImageView>();
		RelativeLayout pop_adv_rl = (RelativeLayout) popView.findViewById(R.id.pop_adv_rl);
		LinearLayout pop_adv_dot_ll = (LinearLayout) popView.findViewById(R.id.pop_adv_dot_ll);
		ViewPager pop_adv_vp = (ViewPager) popView.findViewById(R.id.pop_adv_vp);
		ImageView pop_adv_cancer = (ImageView) popView.findViewById(R.id.pop_adv_cancer);

		final PopupWindow advPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//计算最佳大小
		float width = mContext.getWindowManager().getDefaultDisplay().getWidth() - 180;
		float height = width * 4 / 3;
		// The cast requires pop_adv_rl to sit inside a LinearLayout, since LayoutParams here is
		// LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) pop_adv_rl.getLayoutParams();
		lp.width = (int) width;
		lp.height = (int) height;
		pop_adv_rl.setLayoutParams(lp);
		// One dot is created per advertisement, so dot index i matches page i; only the first is
		// set white here, and the others are first set on a page change.
		for (int i = 0; i < multiAdvList.size(); i++) {
			View dotView = inflater.inflate(R.layout.dot_image_layout, null);
			ImageView dotImageView = (ImageView) dotView.findViewById(R.id.dot_view);
			if (i == 0) {
				dotImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_white));
			}
			pop_adv_dot_ll.addView(dotView, i);
			dotViewList.add(dotImageView);
		}
		pop_adv_cancer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				advPop.dismiss();
			}
		});


		// Tapping anywhere on the popup's root view dismisses it, not just tapping the close icon.
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				advPop.dismiss();
			}
		});
		pop_adv_vp.setAdapter(new MultAdvertiseAdapter(mContext, multiAdvList, advPop));
		// On each page change every dot is reset to black and only the selected index turns white,
		// so exactly one dot is white after any swipe.
		pop_adv_vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (ImageView imageView : dotViewList) {
					imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_black));
				}
				dotViewList.get(position).setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_white));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		advPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Pages are built once in the constructor and cached. instantiateItem and destroyItem only
	 * attach and detach these cached views, so each page keeps its loaded image across swipes.
	 */
	static class MultAdvertiseAdapter extends PagerAdapter {
		Context mContext;
		ArrayList<NewsModle> multiAdvList;
		PopupWindow pw;
		ArrayList<View> multiAdvListView;

		public MultAdvertiseAdapter(Context mContext, ArrayList<NewsModle> multiAdvList, PopupWindow pw) {
			this.mContext = mContext;
			this.multiAdvList = multiAdvList;
			this.pw = pw;
			this.initView();
		}

		private void initView() {
			multiAdvListView = new ArrayList<View>();
			for (int i = 0; i < multiAdvList.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_viewpager_mult_adv_layout, null);
				ImageView iv = (ImageView) view.findViewById(R.id.adapter_mult_adv_iv);
				Button bu = (Button) view.findViewById(R.id.adapter_mult_adv_bu);
				ImageLoaders.display(mContext, iv, multiAdvList.get(i).getTitleImgUrl(), R.drawable.adv_loading_and_error);
				// Copied into a final local so each listener keeps its own index, because the
				// changing loop variable cannot be captured.
				final int possition = i;
				bu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 2 opens SupplyActivity with the item's refId as the string extra
						// selectTypeId and intoFlag 1. Type 1 opens WebViewActivity with the whole
						// item serialized under modle. Any other type opens nothing, but the popup
						// is still dismissed.
						Intent intent = null;
						NewsModle nm = multiAdvList.get(possition);
						if (multiAdvList.get(possition).getTypeId() == 2) {
							intent = new Intent(mContext, SupplyActivity.class).putExtra("selectTypeId", "" + nm.getRefId())
									.putExtra("intoFlag", 1);
						} else if (multiAdvList.get(possition).getTypeId() == 1) {
							intent = new Intent(mContext, WebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("modle", nm);
							intent.putExtras(bundle);
						}
						if (intent != null) {
							mContext.startActivity(intent);
						}
						pw.dismiss();
					}
				});
				// The image repeats the button's handling, so both targets on a page lead to the
				// same screen.
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = null;
						NewsModle nm = multiAdvList.get(possition);
						if (multiAdvList.get(possition).getTypeId() == 2) {
							intent = new Intent(mContext, SupplyActivity.class).putExtra("selectTypeId", "" + nm.getRefId())
									.putExtra("intoFlag", 1);
						} else if (multiAdvList.get(possition).getTypeId() == 1) {
							intent = new Intent(mContext, WebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("modle", nm);
							intent.putExtras(bundle);
						}
						if (intent != null) {
							mContext.startActivity(intent);
						}
						pw.dismiss();
					}
				});
				multiAdvListView.add(view);
			}
		}

		@Override
		public int getCount() {
			// Page count equals the advertisement count, which matches the number of dots built in
			// showMultAdvPop.
			return multiAdvListView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(multiAdvListView.get(position));
			return multiAdvListView.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in multiAdvListView so a later instantiateItem can
			// add it back.
			container.removeView(multiAdvListView.get(position));
		}
	}
}
