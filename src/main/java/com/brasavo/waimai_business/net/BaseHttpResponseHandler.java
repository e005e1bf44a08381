package com.brasavo.waimai_business.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Response handler type of BaseHttpClient's requests; callers override the loopj callbacks
 * (onSuccess(String), onFailure ...).
 */
public class BaseHttpResponseHandler extends AsyncHttpResponseHandler {
}
