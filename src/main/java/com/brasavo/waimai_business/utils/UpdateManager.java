/*
 * Asks the server for version data and, by comparing it with the installed version code, shows an
 * optional or a mandatory update dialog. update() posts a query, parses the "getVersionCode"
 * object into a Version, and stores its download URL and message in fields that both dialog
 * builders read. The optional dialog can simply be closed. The forced dialog offers only quitting
 * or opening the download URL, and both of those finish the activity. Both dialogs cast the
 * context to Activity, so the context given must be one.
 */
package com.brasavo.waimai_business.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.Version;
import com.lidroid.xutils.exception.HttpException;

public class UpdateManager {
	private Context mContext;
	private BaseClient client;
	private String url;
	/**
	 * Set from the server reply before either dialog is built, so the dialog always shows the
	 * latest fetched text.
	 */
	private String message;
	/**
	 * Holds the dialog last built; each click handler dismisses through this field, so a new
	 * dialog replaces the reference to the old one.
	 */
	private Dialog mDialog;

	private onUpdateListener mListener;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the optional prompt. The left button only closes it. The right button calls
	 * App.logout(), opens url with ACTION_VIEW and finishes the activity. Because the dialog is
	 * not cancelable, the back key cannot close it.
	 */
	private void showUpdateDialog() {
		mDialog = new Dialog(mContext, R.style.Dialog);
		View v = View.inflate(mContext, R.layout.update_page, null);

		Button btn_left = (Button) v.findViewById(R.id.btn_left);
		Button btn_right = (Button) v.findViewById(R.id.btn_right);

		TextView msg = (TextView) v.findViewById(R.id.update_message);

		mDialog.setContentView(v);

		msg.setText(message);

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.logout();
				Intent intent = new Intent("android.intent.action.VIEW", Uri
						.parse(url));
				mContext.startActivity(intent);
				mDialog.dismiss();
				((Activity) mContext).finish();
			}
		});
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * Reuses the update layout but overrides the title and the left button's text. Neither button
	 * returns the user to the current screen, since both finish the activity.
	 */
	private void showForceDialog() {
		mDialog = new Dialog(mContext, R.style.Dialog);
		View v = View.inflate(mContext, R.layout.update_page, null);

		Button btn_left = (Button) v.findViewById(R.id.btn_left);
		Button btn_right = (Button) v.findViewById(R.id.btn_right);

		TextView msg = (TextView) v.findViewById(R.id.update_message);
		TextView title = (TextView) v.findViewById(R.id.update_title);
		mDialog.setContentView(v);

		msg.setText(message);
		title.setText("您的版本已经不支持");
		btn_left.setText("退出应用");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				((Activity) mContext).finish();
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri
						.parse(url));
				mContext.startActivity(intent);
				mDialog.dismiss();
				((Activity) mContext).finish();
			}
		});
		mDialog.setCancelable(false);
		mDialog.show();
	}

	public void update() {
		update(null);
	}

	/**
	 * The optional dialog acts as a progress indicator: it is shown before the request and
	 * dismissed on both success and failure. A failed request does nothing else.
	 */
	public void update(final Dialog dialog) {
		if (dialog != null)
			dialog.show();
		Log.e("版本控制：", "进入更新函数：");
		BaseClient mClient = new BaseClient();
		BaseClient.NetRequestParams mRequestParams = BaseClient.NetRequestParams
				.getNetRequestParams();
		mRequestParams.put("ids", "getVersionCode");
		mRequestParams.put("type", "2");
		mClient.httpRequest(mContext,
				"https://api.example/controller.do?execute", mRequestParams,
				new Response() {

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						if (dialog != null)
							dialog.dismiss();
					}

					@Override
					public void onSuccess(Object object) {
						if (dialog != null)
							dialog.dismiss();
						try {
							Log.e("版本控制：", "获取成功：" + object.toString());
							Version version = JsonUtil.getObj(object
									.toString(), "getVersionCode",
									new TypeToken<Version>() {
									});
							url = version.getDownload_url();
							Log.e("版本控制：", "下载地址：" + url);
							// turn literal "\n" sequences from the server into line breaks
							message = version.getMessage()
									.replaceAll("\\\\n", "\\\n");
							// A NameNotFoundException here is caught below, which skips the
							// dialogs and the listener.
							int ver = getVerCode();
							Log.e("版本控制：", "本地版本号：" + ver);
							Log.e("版本控制：", "服务器版本号："
									+ version.getMin_version());
							// Example with a local version of 5: a server minimum of 6 gives the
							// forced dialog. A minimum of 4 with a current version of 6 gives the
							// forced dialog when forceupdate is 1 and the optional one otherwise.
							// A current version of 5 shows nothing and clears App.isUpdate. The
							// forceupdate branch leaves App.isUpdate unchanged.
							if (version.getMin_version() > ver) {
								App.isUpdate = true;
								showForceDialog();
							} else if (version.getCurrent_version() > ver) {
								
								if (version.getForceupdate() == 1) {
									showForceDialog();
								} else {
									App.isUpdate = true;
									showUpdateDialog();	
								}
								
								
							} else {
								App.isUpdate = false;
								LogUtils.setLog("已经是最新版本");								
							}
							// Runs after any of the three branches, including when no update is
							// needed, but not after a request failure or an exception.
							if (mListener != null) {
								mListener.onUpdate();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("版本控制：", "获取失败：");
						}
					}
				});
	}

	/**
	 * Returns the versionCode of this app's own package, the integer compared against the server's
	 * minimum and current versions.
	 */
	private int getVerCode() throws PackageManager.NameNotFoundException {
		int verCode;
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(mContext
				.getPackageName(), 0);
		verCode = packInfo.versionCode;
		return verCode;
	}

	public onUpdateListener getmListener() {
		return mListener;
	}

	public void setmListener(onUpdateListener mListener) {
		this.mListener = mListener;
	}

	public interface onUpdateListener {
		void onUpdate();

	}

}
