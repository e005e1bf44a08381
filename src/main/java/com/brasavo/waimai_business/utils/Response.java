/*
 * Abstract callback for an HTTP request: subclasses must handle success and failure, while cached
 * results and loading progress default to no-ops.
 */
package com.brasavo.waimai_business.utils;

import com.lidroid.xutils.exception.HttpException;

public abstract class Response {
	
	public void onCache(Object result) {    }

	public abstract void onSuccess(Object result);

	public abstract void onFailure(HttpException error, String msg);

	/**
	 * @param total
	 *            总数
	 * @param current
	 *            当前数
	 */
	public void onLoading(long total, long current) {
	}
}
