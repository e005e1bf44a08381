package com.brasavo.waimai_business.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static final String TAG = "JsonUtil";

	/**
	 * With a head, that field is read as text and parsed again. A missing field gives "" from
	 * optString, which Gson maps to null.
	 */
	public static <T> T getList(String json, String head, TypeToken<T> token)
			throws JSONException {
		String gsonStr = null;
		if (head != null) {
			JSONObject obj = new JSONObject(json);
			gsonStr = obj.optString(head);
		} else {
			gsonStr = json;
		}
		Gson gson = new Gson();

		return gson.fromJson(gsonStr, token.getType());
	}

	public static <T> T getObj(JSONObject json, String head, TypeToken<T> token)
			throws JSONException {
		Gson gson = new Gson();

		return gson.fromJson(json.optString(head), token.getType());
	}

	public static String getStateCode(String json) throws JSONException {
		// Throws JSONException when stateCode is absent; a number is returned in its string form.
		String stateCode = getRootValueByAction(json, "stateCode").toString();
		return stateCode;
	}

	// 进行 两次json 解析
	public static <T> T getRootList(String json, TypeToken<T> token)
			throws JSONException {

		Gson gson = new Gson();
		T temp = gson.fromJson(getRootValueByAction(json, "obj").toString(),
				token.getType());
		return temp;
	}

	/**
	 * 根据头部标识解析对象
	 * 
	 * @param json
	 * @param head
	 * @param token
	 * @return
	 * @throws JSONException
	 */
	public static <T> T getRootList(String json, String head,
			TypeToken<T> token) throws JSONException {

		Gson gson = new Gson();
		T temp = gson.fromJson(new JSONObject(json).optString(head),
				token.getType());
		return temp;
	}

	/***
	 * 获取Json数据是否成功
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static boolean isSuccess(String json) throws JSONException {
		// The cast needs a JSON boolean; a string "true" or a number throws ClassCastException.
		boolean temp = (Boolean) getRootValueByAction(json, "success");
		return temp;
	}

	/**
	 * 针对复杂的json 数据获取对象
	 * 
	 * @param json
	 *            json字符串
	 * @param head
	 *            头部标识如："1|topInfo"
	 * @param token
	 *            泛型类
	 * @return 返回对象
	 * @throws JSONException
	 */
	public static <T> T getObj(String json, String head, TypeToken<T> token)
			throws JSONException {
		// Expects an arrayAjaxJson member holding a JSON object. Inside it, the head member holds
		// an obj array, and only the first element of that array is mapped.
		JSONObject jsonObject = new JSONObject(getArrayAjaxJson(json));
		Gson gson = new Gson();
		T temp;

		String objStr = getOneObj(jsonObject, head);
		// "[]" is the marker getOneObj returns for an empty obj array, so an empty array yields
		// null instead of a parse attempt.
		if (objStr.equals("[]")) {
			temp = null;
		} else {
			temp = gson.fromJson(objStr, token.getType());
		}
		return temp;
	}

	/**
	 * 获取数组中的子字数统一标识“1|”数据值
	 * 
	 * @param json
	 * @param head
	 * @return
	 * @throws JSONException
	 */
	public static String getOneValue(String json, String head)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(getArrayAjaxJson(json));
		JSONObject tempObj = new JSONObject(getOneObj(jsonObject, head));
		// Takes whichever key the iterator yields first. An empty obj array yields "[]", which
		// fails to parse as an object and throws.
		String key = tempObj.keys().next();
		// 获取键值
		String value = tempObj.getString(key);
		return value;
	}

	public static Map<String, Object> getValues(String json, String head)
			throws JSONException {
		Map<String, Object> valueMap = new HashMap<String, Object>();

		JSONObject jsonObject = new JSONObject(getArrayAjaxJson(json));

		String objStr = getOneObj(jsonObject, head);

		// An empty obj array yields "[]" here, so the JSONObject constructor throws.
		JSONObject tempObj = new JSONObject(objStr);
		Iterator<String> iterator = tempObj.keys();
		while (iterator.hasNext()) {

			String key = iterator.next();
			valueMap.put(key, tempObj.getString(key));
		}
		return valueMap;
	}

	/**
	 * 读取 obj数组第一个对象的所有键值
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> getRootValues(String json)
			throws JSONException {
		Map<String, Object> valueMap = new HashMap<String, Object>();

		JSONObject jObj = new JSONObject(json);
		JSONArray jArr = jObj.getJSONArray("obj");
		// Throws when obj is empty. The first element is re-parsed from its text, so it must be an
		// object.
		JSONObject ele_obj = new JSONObject(jArr.getString(0).toString());
		// 返回键
		Iterator<?> iterator = ele_obj.keys();
		while (iterator.hasNext()) {
			String key = iterator.next().toString();
			String values = jArr.getJSONObject(0).getString(key).trim();
			if (values == null || "".equals(values)) {
				Log.e(TAG, values);
			}

			// The map stores the untrimmed value; the trimmed copy only feeds the empty-value log.
			valueMap.put(key, jArr.getJSONObject(0).getString(key));
		}
		return valueMap;
	}

	/**
	 * 读取 obj数组第一个值对象
	 * 
	 * @param json
	 * @param token
	 * @return
	 * @throws JSONException
	 */
	public static <T> T getRootObj(String json, TypeToken<T> token)
			throws JSONException {
		String objString = getRootObjArray(new JSONObject(json));
		T temp;
		// "[]" means the obj array was empty, so null is returned instead of a Gson result.
		if (objString.equals("[]")) {
			temp = null;
		} else {
			Gson gson = new Gson();
			temp = gson.fromJson(objString, token.getType());
		}
		return temp;
	}

	/**
	 * 获取 sessionKey
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static String getSessionKey(String json) throws JSONException {
		JSONObject jObj = new JSONObject(json);
		return jObj.getString("sessionkey");
	}

	/**
	 * 根据action 名称获取其数据值
	 * 
	 * @param json
	 * @param action
	 * @return
	 */
	public static Object getRootValueByAction(String json, String action)
			throws JSONException {
		JSONObject object = new JSONObject(json);
		// get throws JSONException for a missing key, unlike the optString used by getList and
		// getObj.
		return object.get(action);
	}

	/**
	 * 根据 arrayAjaxJson 获取其值
	 * 
	 * @param json
	 * @return
	 */
	private static String getArrayAjaxJson(String json) throws JSONException {
		JSONObject jObj = new JSONObject(json);
		return jObj.getString("arrayAjaxJson");
	}

	/**
	 * 根据固定头部获取整条json数据
	 * 
	 * @param json
	 * @param head
	 * @return
	 * @throws JSONException
	 */
	private static String getObj(JSONObject json, String head)
			throws JSONException {
		JSONObject topObj = json.getJSONObject(head);
		JSONArray topArray = topObj.getJSONArray("obj");
		// Returns the whole obj array as text, or the "[]" marker when it is empty.
		return topArray.length() > 0 ? topArray.toString() : "[]";
	}

	/**
	 * 根据固定头部获取整条json数据 并获取其第一个元素
	 * 
	 * @param json
	 * @param head
	 * @return
	 * @throws JSONException
	 */
	private static String getOneObj(JSONObject json, String head)
			throws JSONException {
		JSONObject topObj = json.getJSONObject(head);
		JSONArray topArray = topObj.getJSONArray("obj");
		return topArray.length() > 0 ? topArray.get(0).toString() : "[]";
	}

	/**
	 * 读取 obj数组第一个值
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private static String getRootObjArray(JSONObject json) throws JSONException {
		JSONArray temp = json.getJSONArray("obj");
		return temp.length() > 0 ? temp.get(0).toString() : "[]";
	}

	public static <T> T getCustomObj(String strJson, TypeToken<T> token)
			throws Exception {

		// 多表联接取值
		String Activity = getArrayAjaxJsonToString(strJson, "obj");
		Gson gson1 = new Gson();
		return gson1.fromJson(Activity, token.getType());
	}

	/***
	 * 获取json中指定键的值并转为String
	 * 
	 * @param strJson
	 *            ：Json
	 * @param where
	 *            : 键名
	 * @return
	 */
	public static String getArrayAjaxJsonToString(String strJson, String where)
			throws Exception {
		// getMapForJson returns null on a parse failure, which is reported here as a JSONException.
		// get returns null for a missing key, which surfaces as a NullPointerException.
		Map<String, Object> jsonMap = getMapForJson(strJson);
		if (jsonMap == null) {
			throw new JSONException("Response is not a valid JSON object");
		}
		String ArrayAjaxJson = jsonMap.get(where).toString();
		return ArrayAjaxJson;
	}

	/***
	 * json 内容转Map，解析失败时返回null
	 * 
	 * @param jsonStr
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getMapForJson(String jsonStr)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			Iterator<?> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = null;
			valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
