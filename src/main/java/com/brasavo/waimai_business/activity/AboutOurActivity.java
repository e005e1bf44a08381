/*
 * Shows the app's own icon, label and version name under a title bar with a back button. onCreate
 * first sets the translucent status bar, then inflates the layout, then fills the views. The
 * static getLocalVersionName works with any Context.
 */
package com.brasavo.waimai_business.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

/**
 * "About us": the app's icon, name and version.
 */
public class AboutOurActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_about_our);
		// initView has to run after setContentView, because its findViewById calls need the
		// inflated layout.
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("关于我们");
		ImageView icon = (ImageView) findViewById(R.id.about_app_icon);
		icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
		TextView name = (TextView) findViewById(R.id.about_app_name);
		name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView version = (TextView) findViewById(R.id.about_app_version);
		// If the version cannot be read, getLocalVersionName returns "", so the label shows only
		// its prefix.
		version.setText("版本号：" + getLocalVersionName(this));
	}

	/**
	 * The versionName of this app's package, "" if it cannot be read.
	 */
	public static String getLocalVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A package with no versionName gives null here; it is mapped to "" so callers never
			// receive null.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
