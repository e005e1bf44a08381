package com.brasavo.waimai_business.utils;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Small request builder over BaseClient.otherHttpRequest: set the url and parameters, the
 * callback, then get(). The body is handed to the callback as it came (no envelope check).
 */
public class HttpKit {

	private final BaseClient client = new BaseClient();
	private final BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
	private String url;
	private HttpCallBack<?> callBack;

	/** The context is not needed by the transport; the callers pass their screen. */
	public HttpKit(Context context) {
	}

	public HttpKit setUrl(String url) {
		this.url = url;
		return this;
	}

	public HttpKit setRequestParams(String key, String value) {
		params.put(key, value);
		return this;
	}

	public HttpKit setRequestParams(String key, int value) {
		params.put(key, String.valueOf(value));
		return this;
	}

	public HttpKit setHttpCallBack(HttpCallBack<?> callBack) {
		this.callBack = callBack;
		return this;
	}

	/** Sends the request as GET. */
	public void get() {
		final HttpCallBack<?> cb = callBack;
		client.otherHttpRequest(HttpMethod.GET, url, params, new Response() {
			@Override
			public void onSuccess(Object result) {
				if (cb != null) {
					cb.success(result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (cb != null) {
					cb.onFail(msg);
				}
			}
		});
	}

	/** Answer of a request: the response body, or the failure message. */
	public abstract static class HttpCallBack<T> {

		public abstract void onSuccess(T result);

		public abstract void onFail(Object error);

		@SuppressWarnings("unchecked")
		void success(Object result) {
			onSuccess((T) result);
		}
	}
}
