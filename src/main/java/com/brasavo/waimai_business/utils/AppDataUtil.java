/*
 * Serializes objects to JSON with one shared Gson instance and stores them through App under a
 * string key. It also parses JSON strings back into single objects or into typed lists.
 */
package com.brasavo.waimai_business.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AppDataUtil {
	public static Gson gson =new Gson();

	public static void saveData(String key,Object obj){
		String data = gson.toJson(obj);
		com.brasavo.waimai_business.activity.App.saveData(key, data);
	}
	public static <T>T loadData(String key,Class<T> t){
		
		String data = com.brasavo.waimai_business.activity.App.getData(key);
		// A key with nothing stored yields null without calling Gson.
		if (data == null) {
			return null;
		}
		T obj = gson.fromJson(data, t);
		return obj;
	}
	
	public static<T> T getObj(String str, Class<T> c){
		return gson.fromJson(str, c);
	}
	
	public static<T> List<T> getList(String str, Class<T> c){
		// TypeToken builds List<c> at runtime, so Gson creates elements of class c instead of
		// generic maps.
		return gson.fromJson(str, TypeToken.getParameterized(List.class, c).getType());
	}
}
