package com.brasavo.waimai_business.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.AppManager;
import com.brasavo.waimai_business.widget.WheelView.SystemBarTintManager;

/**
 * Base of the app's screens. Subclasses call setContentView and initView themselves. The title
 * helpers use the same title-bar ids as com.drarilor.business.base.BaseActivity: title_left
 * (clickable), title_left_img, title_left_txt, title_center_txt, title_right, title_select_tv
 * (the right text button), title_right_img.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected String TAG = getClass().getSimpleName();

	protected AppManager appManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		appManager.removeActivity(this);
		super.onDestroy();
	}

	/** Looks up the views of the layout; called by the subclass after setContentView. */
	public void initView() {
	}

	@Override
	public void onClick(View v) {
	}

	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.blue_color);
	}

	/** Left title button: back arrow and text; a click closes the screen. */
	public void setLeftBtn(String text) {
		setLeftBtn(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Left title button: back arrow and text, with the given click listener. */
	public void setLeftBtn(String text, View.OnClickListener listener) {
		ImageView iv = (ImageView) findViewById(R.id.title_left_img);
		iv.setImageResource(R.drawable.back);
		iv.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.title_left_txt);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		View left = findViewById(R.id.title_left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(listener);
	}

	/** Title in the middle of the title bar. */
	public void setCenterBtn(String text) {
		TextView tv = (TextView) findViewById(R.id.title_center_txt);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}

	/** Right title button showing text. */
	public void setRightBtn(String text, View.OnClickListener listener) {
		// the callers' onClick tells this button by its id, title_select_tv
		TextView tv = (TextView) findViewById(R.id.title_select_tv);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(listener);
		findViewById(R.id.title_right).setVisibility(View.VISIBLE);
	}

	/** Right title button showing an image. */
	public void setRightBtn(int drawableRes, View.OnClickListener listener) {
		ImageView iv = (ImageView) findViewById(R.id.title_right_img);
		iv.setImageResource(drawableRes);
		iv.setVisibility(View.VISIBLE);
		View right = findViewById(R.id.title_right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
	}
}
