/*
 * Wraps an xUtils HttpUtils instance for the app's server calls. The otherHttpRequest and
 * postHttpRequest methods send a request and forward the raw response body or error unchanged. The
 * httpRequest overloads first add the stored session key and check connectivity. Each then reads
 * the JSON reply in order: a state code of "01" becomes a failure carrying the msg field, a state
 * of "success" is delivered, and anything else is treated as an expired session. In that last case
 * getSessionKey logs in again, App stores the new key, and the request is sent once more. COUNT is
 * shared by every request on one instance and limits this to a single refresh retry.
 */
package com.brasavo.waimai_business.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brasavo.waimai_business.activity.App;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BaseClient extends HttpUtils {
	private static final String REQUEST_SUCCESS = "00";
	/**
	 * This state code turns an otherwise successful HTTP reply into a failure that carries the
	 * server's msg text.
	 */
	private static final String REQUEST_ERROR = "01";

	protected HttpUtils httpUtils;
	/**
	 * TIMES counts calls to getSessionKey and is only written to the log.
	 */
	private int TIMES;
	/**
	 * COUNT is the number of session refresh retries already made. At 0 a refresh is allowed.
	 * After a refresh it is 1, so a second non-success reply fails instead of looping. Success and
	 * failure paths reset it to 0.
	 */
	private int COUNT;

	public BaseClient() {
		// All requests go through this field, not through the HttpUtils this class extends.
		httpUtils = new HttpUtils();
		// A cache expiry of zero keeps earlier GET results from being served from the in-memory
		// cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// Socket read timeout of 30 000 ms.
		httpUtils.configSoTimeout(30 * 1000);
	}

	public void otherHttpRequest(HttpMethod method, String url,
			NetRequestParams params, final Response response) {

		// Discards the library's error text and reports a fixed user-facing network error message
		// instead.
		httpUtils.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				response.onFailure(exception, "网络异常！");

			}

			@Override
			public void onSuccess(ResponseInfo<String> object) {

				response.onSuccess(object.result);

			}
		});

	}

	public void otherHttpRequest(String url, NetRequestParams params,
			final Response response) {
		// GET variant. Unlike the overload above, it passes the library's error message through
		// unchanged.
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						response.onFailure(exception, strMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> object) {
						response.onSuccess(object.result);
					}
				});
	}

	/**
	 * <p>
	 * Title: postHttpRequest
	 * </p>
	 * <p>
	 * Description: 向服务器发出网络请求,并回调
	 * </p>
	 */
	public void postHttpRequest(String url, NetRequestParams params,
			final Response response) {
		// Plain POST with no session handling. The raw body is logged and then forwarded.
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						response.onFailure(exception, strMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> object) {
						Log.i("BaseClient", object.result);
						response.onSuccess(object.result);
					}
				});
	}

	/**
	 * <p>
	 * Title: httpRequest
	 * </p>
	 * <p>
	 * Description: 核心网络请求方法 自动判断session 是否过期 并回调
	 * </p>
	 */
	public HttpHandler<String> httpRequest(final Context mContext,
			final String url, final NetRequestParams params,
			final Response response) {
		final NetRequestParams param = params;
		params.putSessionKey();
		// When offline, the method shows a toast and returns null without invoking either
		// callback, so callers must handle both the null handler and the silence.
		if (!NetUtils.isNetworkConnected(mContext)) {
			ToastManager.makeToast(mContext, "请检查您的网络.....");
			return null;
		}

		HttpHandler<String> handler = httpUtils.send(HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// Resetting here lets the next request start with a fresh refresh
						// allowance.
						COUNT = 0;
						response.onFailure(exception, strMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> object) {
						Log.i("BaseClient", object.result);
						try {
							// The error state code is checked before the state field. For example,
							// a reply whose state code is "01" fails with its msg, and a reply
							// with state "success" is delivered; any other reply falls to the
							// session-refresh branch.
							if (JsonUtil.getStateCode(object.result).equals(
									REQUEST_ERROR)) {
								// This calls the callback's own onFailure, so COUNT is reset and
								// the exception passed on is null.
								onFailure(
										null,
										JsonUtil.getRootValueByAction(
												object.result, "msg")
												.toString());
							} else if (JsonUtil.getRootValueByAction(
									object.result, "state").equals("success")) {
								response.onSuccess(object.result);
								System.out.println(object.result);
								COUNT = 0;
							} else {

								// On the first non-success reply COUNT is 0, so a new key is
								// fetched, COUNT becomes 1 and the request is sent again. If the
								// retried request is also not a success, the else branch fails it
								// through onFailure, which resets COUNT.
								if (COUNT <= 0) {
									getSessionKey(new Response() {
										@Override
										public void onSuccess(Object t) {
											COUNT++;
											// The fresh key is added to the same params object,
											// and the recursive call then adds the stored key
											// again before sending.
											param.addBodyParameter("sessionkey",
													App.getSessionKey());
											httpRequest(mContext, url, param,
													response);
										}

										@Override
										public void onFailure(
												HttpException exception,
												String strMsg) {
											Log.e("aaa", strMsg);
											response.onFailure(exception, strMsg);
										}
									});
								} else {
									onFailure(null, "请求超时..");
								}
							}
						} catch (JSONException e) {
							// A malformed reply is reported through the same onFailure path as a
							// server error.
							Log.e("BaseClient", e.getMessage());
							onFailure(null, e.getMessage());
						}
					}
				});
		// This is the handler for the first attempt only; a retry started after a session refresh
		// gets its own handler, which is not returned.
		return handler;
	}

	/**
	 * Same flow as the overload above, except that the caller chooses the HTTP method and the
	 * retry reuses it.
	 */
	public HttpHandler<String> httpRequest(final Context mContext,
			final HttpMethod requestMethod, final String url,
			final NetRequestParams params, final Response response) {
		final NetRequestParams param = params;
		params.putSessionKey();
		if (!NetUtils.isNetworkConnected(mContext)) {
			ToastManager.makeToast(mContext, "请检查您的网络.....");
			return null;
		}

		HttpHandler<String> handler = httpUtils.send(requestMethod, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String strMsg) {

						COUNT = 0;
						response.onFailure(exception, strMsg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> object) {
						Log.i("baseClientstrMsg", object.toString());
						Log.i("BaseClient", object.result);
						try {
							if (JsonUtil.getStateCode(object.result).equals(
									REQUEST_ERROR)) {
								onFailure(
										null,
										JsonUtil.getRootValueByAction(
												object.result, "msg")
												.toString());
							} else if (JsonUtil.getRootValueByAction(
									object.result, "state").equals("success")) {
								response.onSuccess(object.result);
								System.out.println(object.result);
								COUNT = 0;
							} else {

								if (COUNT <= 0) {
									getSessionKey(new Response() {

										@Override
										public void onSuccess(Object t) {
											COUNT++;
											param.addBodyParameter("sessionkey",
													App.getSessionKey());
											httpRequest(mContext, requestMethod, url, param,
													response);
										}

										@Override
										public void onFailure(
												HttpException exception,
												String strMsg) {
											Log.e("aaa", strMsg);
											response.onFailure(exception, strMsg);
										}
									});
								} else {
									onFailure(null, "请求超时..");
								}
							}
						} catch (JSONException e) {
							Log.e("BaseClient", e.getMessage());
							onFailure(null, e.getMessage());
						}
					}
				});
		return handler;
	}

	/**
	 * <p>
	 * Title: httpRequest
	 * </p>
	 * <p>
	 * Description: 核心网络请求方法 自动判断session 是否过期 并回调,增加加载对话框
	 * </p>
	 */
	public HttpHandler<String> httpRequest(final Context mContext,
			final String url, final NetRequestParams params,
			final Response response, final Dialog dialog) {
		final NetRequestParams param = params;
		params.putSessionKey();

		if (!NetUtils.isNetworkConnected(mContext)) {
			ToastManager.makeToast(mContext, "请检查您的网络.....");
			// The dialog must be non-null; it is dismissed on the offline path and on every
			// failure path below.
			dialog.dismiss();
			return null;
		}

		HttpHandler<String> handler = httpUtils.send(HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String strMsg) {
						COUNT = 0;
						response.onFailure(exception, strMsg);
						dialog.dismiss();

					}

					@Override
					public void onSuccess(ResponseInfo<String> object) {
						Log.i("BaseClient", object.result);
						try {
							if (JsonUtil.getStateCode(object.result).equals(
									REQUEST_ERROR)) {
								onFailure(
										null,
										JsonUtil.getRootValueByAction(
												object.result, "msg")
												.toString());
							}

							else if (JsonUtil.getRootValueByAction(
									object.result, "state").equals("success")) {
								response.onSuccess(object.result);
								System.out.println(object.result);
								COUNT = 0;
							} else {

								if (COUNT <= 0) {
									getSessionKey(new Response() {

										@Override
										public void onSuccess(Object t) {
											COUNT++;
											param.addBodyParameter("sessionkey",
													App.getSessionKey());
											httpRequest(mContext, url, param,
													response, dialog);
										}

										@Override
										public void onFailure(
												HttpException exception,
												String strMsg) {

											Log.e("aaa", strMsg);
											response.onFailure(exception, strMsg);
											dialog.dismiss();

										}
									});
								} else if (COUNT > 0) {

									Toast.makeText(mContext, "请求超时..",
											Toast.LENGTH_LONG).show();
									COUNT = 0;
									response.onFailure(null, "请求超时..");
									dialog.dismiss();

								}
							}
						} catch (JSONException e) {
							Log.e("BaseClient", e.getMessage());
							// Goes through onFailure, so the dialog is dismissed here too.
							onFailure(null, e.getMessage());
						}

					}
				});
		return handler;
	}

	/**
	 * Logs in to obtain a new session key. The action is sent in the query string and the
	 * credentials in the body. The reply arrives asynchronously, after this method has already
	 * returned.
	 */
	private synchronized void getSessionKey(final Response response) {// 获取session

		TIMES++;

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("id", "getAccess");
		params.addBodyParameter("login_name", "LOGIN_NAME_PLACEHOLDER");
		params.addBodyParameter("password", "PASSWORD_PLACEHOLDER");

		httpUtils.send(HttpMethod.POST,
				"https://api.example/controller.do?login", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						response.onFailure(exception, strMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> object) {
						try {
							// The parsed key is stored in App before the callback runs, so both
							// putSessionKey and the retry read the new value.
							String session = JsonUtil.getSessionKey(object
									.result);
							App.setSessionKey(session);
							response.onSuccess(session);
						} catch (JSONException e) {

							e.printStackTrace();
							response.onFailure(null, e.getMessage());
						}
					}
				});

		Log.i("TIMES", TIMES + "");

	}

	/**
	 * Request parameters built on xUtils RequestParams, with typed put helpers and automatic
	 * session key insertion.
	 */
	public static class NetRequestParams extends RequestParams {
		Map<String, String> maps = new HashMap<String, String>();

		public static NetRequestParams getNetRequestParams() {

			NetRequestParams params = new NetRequestParams();
			return params;

		}

		/**
		 * keysAndValues 必须是 key在前 value在后
		 */
		public static NetRequestParams getNetRequestParams(Object... keysAndValues) {

			NetRequestParams params = new NetRequestParams();
			int len = keysAndValues.length;
			// An odd number of arguments throws. For example, ("page", 1, "size", 20) yields the
			// query parameters page=1 and size=20. Each value goes through String.valueOf, so a
			// null value becomes the text "null".
			if (len % 2 != 0) {

				throw new IllegalArgumentException("参数必须个数必须是偶数");

			}
			for (int i = 0; i < len; i += 2) {
				String key = String.valueOf(keysAndValues[i]);
				String val = String.valueOf(keysAndValues[i + 1]);

				params.put(key, val);
				params.putSessionKey();

			}
			return params;

		}

		/**
		 * Adds the key only when App holds one. Without a key the request is sent without it, and
		 * the server's reply then drives the refresh branch in httpRequest.
		 */
		public void putSessionKey() {
			if (App.getSessionKey() != null) {
				addBodyParameter("sessionkey", App.getSessionKey());
			}
		}

		/**
		 * Every put writes a query-string parameter, even for POST requests.
		 */
		public void put(String name, String value) {
			this.addQueryStringParameter(name, value);

		}

		/**
		 * The boxed overloads skip null values, so the key is left out entirely rather than sent
		 * as "null".
		 */
		public void put(String key, Long value) {
			if (value != null) {
				put(key, String.valueOf(value));
			}

		}

		public void put(String key, Double value) {
			if (value != null) {
				put(key, String.valueOf(value));
			}
		}

		public void put(String key, Integer value) {
			if (value != null) {
				put(key, String.valueOf(value));
			}
		}

		public void put(String key, Boolean value) {
			if (value != null) {
				put(key, String.valueOf(value));
			}
		}

		public void put(String key, Float value) {
			if (value != null) {
				put(key, String.valueOf(value));
			}
		}
	}
}
