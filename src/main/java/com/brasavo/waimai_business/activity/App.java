package com.brasavo.waimai_business.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brasavo.waimai_business.domain.User;
import com.brasavo.waimai_business.utils.AppDataUtil;
import com.brasavo.waimai_business.utils.ImageLoaders;
import com.drarilor.business.util.BaiduLocationManager;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.DbUtils;

/**
 * Process-wide state of the app: the logged-in user, a small key/value store over
 * SharedPreferences, the session key and a few flags shared between screens.
 * The Application object itself is the nested {@link Instance}.
 */
public class App {

	/** Preferences file that holds everything saved with saveData. */
	private static final String PREFS_NAME = "app_data";
	/** Key under which LoginActivity saves the logged-in user as JSON (AppDataUtil.saveData). */
	private static final String USER_KEY = "user_a";

	/** The logged-in user, null while nobody is logged in. */
	public static User user;
	/** Set by a screen that changed orders/income so that the lists reload on resume. */
	public static boolean dataIsChange;
	/** Set by UpdateManager when a newer version was found. */
	public static boolean isUpdate;
	/** Number of opening-time spans the store has (OperationStatusUpdateActivity). */
	public static int openTimeCount;

	private static Context context;
	private static String sessionKey;
	private static DbUtils db;

	public static int getMerchantId() {
		return user == null ? 0 : user.getMerchantId();
	}

	public static int getUserId() {
		return user == null ? 0 : user.getUserId();
	}

	public static int getStoreType() {
		return user == null ? 0 : user.getStoreType();
	}

	/** The supplier's user type (1012, 1013 ...), sent by the server as text; 0 if unknown. */
	public static int getSupplyUserType() {
		if (user == null || user.getSupplyUserType() == null) {
			return 0;
		}
		try {
			return Integer.parseInt(user.getSupplyUserType().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void saveData(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/** The saved value, or "" when nothing was saved under the key. */
	public static String getData(String key) {
		return prefs().getString(key, "");
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String key) {
		sessionKey = key;
	}

	/** Forgets the logged-in user, so that the next start shows the login screen. */
	public static void logout() {
		user = null;
		prefs().edit().remove(USER_KEY).apply();
	}

	public static DbUtils getDb() {
		if (db == null) {
			db = DbUtils.create(context);
		}
		return db;
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Reads back the user that LoginActivity saved with AppDataUtil.saveData("user_a", user). */
	private static User loadSavedUser() {
		try {
			return AppDataUtil.loadData(USER_KEY, User.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * The Application (manifest name ".activity.App$Instance"): keeps the context for App and
	 * restores the saved login, so LoginActivity can skip the login screen.
	 */
	public static class Instance extends Application {
		@Override
		public void onCreate() {
			super.onCreate();
			context = this;
			user = loadSavedUser();
			ImageLoaders.init(this);
			BaiduLocationManager.init(this);
		}
	}
}
