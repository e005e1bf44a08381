package com.brasavo.waimai_business.utils;

import java.lang.reflect.Type;

/**
 * JSON to objects with the app's Gson (AppDataUtil.gson).
 */
public class GsonUtil {

	/** e.g. fromJson(json, new TypeToken<List<X>>(){}.getType()) or fromJson(json, X.class). */
	public static <T> T fromJson(String json, Type type) {
		return AppDataUtil.gson.fromJson(json, type);
	}
}
