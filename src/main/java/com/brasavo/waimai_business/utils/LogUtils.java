package com.brasavo.waimai_business.utils;

import android.util.Log;

public class LogUtils {
	/**
	 * Log.i()方法打印日志信息
	 * @param log 日志信息
	 */
	public static void setLog(String log){
		
			// Every message goes out at info level under the fixed tag "System".
			Log.i("System", log);
		
	}
}
