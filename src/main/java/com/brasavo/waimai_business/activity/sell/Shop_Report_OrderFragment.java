/*
 * Shows three counts of the store's orders: exceptional, timed out and refunded. onCreateView
 * keeps the three TextViews in fields so that the asynchronous response can fill them later. Each
 * onResume sends a fresh pad/order_list_count request, so the numbers are reloaded every time the
 * page comes back into view.
 */
package com.brasavo.waimai_business.activity.sell;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.net.BaseHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order report page of the pad module: how many of the store's orders are exceptional, timed
 * out or refunded (pad/order_list_count), reloaded each time the page is shown.
 */
public class Shop_Report_OrderFragment extends Fragment {

	private TextView tv_exception_count;
	private TextView tv_timeout_count;
	private TextView tv_refund_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_report_orderfragment, container, false);
		tv_exception_count = (TextView) view.findViewById(R.id.tv_exception_count);
		tv_timeout_count = (TextView) view.findViewById(R.id.tv_timeout_count);
		tv_refund_count = (TextView) view.findViewById(R.id.tv_refund_count);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initReport();
	}

	private void initReport() {
		RequestParams rps = new RequestParams();
		// App.getMerchantId gives 0 when nobody is logged in, so the request is still sent, with
		// merchant_id "0".
		rps.put("merchant_id", App.getMerchantId() + "");
		BaseHttpClient.get(getActivity(), "pad/order_list_count", rps, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The response can arrive after the fragment's view is destroyed. getView() is
				// then null, and the callback returns instead of writing to views that are no
				// longer shown.
				if (getView() == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					// A missing field shows "0". If the body is not valid JSON, the counts from
					// the last load stay on screen and only the stack trace is printed.
					tv_exception_count.setText(json.optString("exception_count", "0"));
					tv_timeout_count.setText(json.optString("timeout_count", "0"));
					tv_refund_count.setText(json.optString("refund_count", "0"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
