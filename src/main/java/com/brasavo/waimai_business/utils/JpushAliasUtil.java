/*
 * Registers this device's JPush alias, and through setTag its tags, by posting messages to a
 * Handler that calls JPushInterface.setAliasAndTags with one of two callbacks. On code 6002 a
 * callback reposts the same request after 60 seconds if the network is connected. A timed-out
 * request therefore keeps retrying until another code comes back or the network drops.
 */
package com.brasavo.waimai_business.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 第三方jpush别名与标签设置工具类
 */
public class JpushAliasUtil {
	/**
	 * These tell handleMessage whether msg.obj holds an alias String or a tag Set.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private static String TAG = JpushAliasUtil.class.getSimpleName();
	private Context mContext;

	public JpushAliasUtil(Context context) {
		this.mContext = context;
	}

	// 设置 userid
	public void setAlias(String userid) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userid));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(mContext)) {
					// 1000 * 60 = 60000 ms; the retry resends the alias the callback reported and
					// repeats for as long as each attempt times out while connected.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "Set tag and alias success";
				Log.i(TAG, logs);

				break;

			case 6002:

				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(mContext)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}

				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread constructing this
	 * object; that thread must have one, such as the main thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null,
						mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(mContext, null, (Set<String>) msg.obj,
						mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	// 设置标签
	private void setTag(String tag) {

		// Each comma-separated item must pass isValidTagAndAlias, and one invalid item abandons
		// the call with nothing sent. The LinkedHashSet drops repeats and keeps order, so "a,b,a"
		// becomes [a, b].
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) { 
				return;
			}
			tagSet.add(sTagItme);
		}

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
}
