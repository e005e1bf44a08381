/*
 * Shows a full-screen popup advertisement. It inflates the popup layout, sizes the image from the
 * screen width, loads the image from a URL through ImageLoaders, and wires three click targets. A
 * tap on the background always dismisses the popup. A tap on the image or on the button opens
 * targetIntent and dismisses only when targetIntent is non-null. When loading completes, the
 * button is restyled if a bitmap arrived, and the placeholder drawable is shown otherwise.
 */
package com.brasavo.waimai_business.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdvertiseDialogUtil {
	public static void showAdvPop(final Activity mContext, String ImageUrl,final Intent targetIntent ,View parentView) {//targetIntent为点击后要跳转去的地方若为空则不跳转
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_advertise_layout, null);
		final Button pop_go_into_bu = (Button) popView
				.findViewById(R.id.pop_go_into_bu);
		final RoundAngleImageView  pop_adv_iv = (RoundAngleImageView) popView
				.findViewById(R.id.pop_adv_iv);
		final PopupWindow advPop = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The width is the screen width minus 180 pixels and the height is 4/3 of that. For
		// example, a 1080-pixel screen gives a 900 by 1200 image.
		float width = mContext.getWindowManager().getDefaultDisplay().getWidth() - 180;
		float height = width * 4 /3;
		// The cast assumes the image's parent in pop_advertise_layout is a RelativeLayout; any
		// other parent would throw ClassCastException here.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)pop_adv_iv.getLayoutParams();
		lp.width = (int)width;
		lp.height = (int)height;
		pop_adv_iv.setLayoutParams(lp);
		ImageLoaders.display(mContext, pop_adv_iv, ImageUrl,R.drawable.adv_loading_and_error, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// A null bitmap on completion falls back to the same drawable used as the loading
				// placeholder, and the button keeps its layout styling.
				if(arg2!=null){					
					pop_go_into_bu.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_back_with_corner));
					pop_go_into_bu.setTextColor(mContext.getResources().getColor(R.color.white));
				}else{
					pop_adv_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.adv_loading_and_error));
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});

		// The root view fills the screen, so taps that the image and the button do not consume
		// land here and close the popup.
		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advPop.dismiss();
			}
		});
		pop_go_into_bu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// With a null targetIntent the button does nothing and the popup stays open,
					// so only the background tap can close it.
					if(targetIntent != null){
					mContext.startActivity(targetIntent);
					advPop.dismiss();
					}
			}
		});

		pop_adv_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(targetIntent != null){
					mContext.startActivity(targetIntent);
					advPop.dismiss();
					}
			}
		});
		// The popup is centered on the window that parentView belongs to; parentView itself only
		// supplies that window.
		advPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
}
