/*
 * Shows the details of a refund or a return for one order, chosen by the "state" extra. It fetches
 * the detail from the server, parses the "obj" field into a LogisticalBean and hands the bean to a
 * main-thread handler. The handler fills the text views and the photo grid, using the state as the
 * message code to pick which bean fields to show.
 */
package com.drarilor.waimai_business.flash_sales;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.PhotoAdapter;
import com.brasavo.waimai_business.domain.LogisticalBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货/退款详情
 */
public class RefundGoodsDetailsActivity extends BaseActivity {

	private TextView tv_goods_states, tv_refundMoney, tv_refundReason,
			tv_refundTitle;
	private LinearLayout ll_money;

	private GridView gv_photo;

	private List<String> list;

	private PhotoAdapter adapter;

	private BaseClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.refund_goods_details_activity);
		initView();
		getRefundGoodInfo();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		client = new BaseClient();
		tv_goods_states = (TextView) findViewById(R.id.tv_goods_states);
		tv_refundMoney = (TextView) findViewById(R.id.tv_refundMoney);
		tv_refundReason = (TextView) findViewById(R.id.tv_refundReason);
		tv_refundTitle = (TextView) findViewById(R.id.tv_refundTitle);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		list = new ArrayList<>();
		adapter = new PhotoAdapter(this, list);
		gv_photo.setAdapter(adapter);

		// The caller must pass a "state" extra. "1" shows the refund title, while "2" shows the
		// return title, hides the money row and relabels the reason line as a tracking number. Any
		// other value leaves the layout's defaults.
		String state = getIntent().getStringExtra("state");
		if (state.equals("1")) {
			setCenterBtn("退款详情");
		} else if (state.equals("2")) {
			setCenterBtn("退货详情");
			ll_money.setVisibility(View.GONE);
			tv_refundTitle.setText("快递单号:");
		}
		setLeftBtn("");

	}

	/**
	 * Sends the state and order id. On success the response's "obj" string is parsed with Gson and
	 * posted, with the state parsed to an int as the message code so the handler picks the
	 * matching branch. A JSON error is only printed, and a request failure is ignored, leaving the
	 * screen as laid out.
	 */
	public void getRefundGoodInfo() {
		BaseClient.NetRequestParams param = new BaseClient.NetRequestParams();

		param.put("state", getIntent().getStringExtra("state"));
		param.put("orderId", getIntent().getStringExtra("orderId"));
		String getlogistical = "http://no1.merchant.example/ci/orderController.do?getRefundDetail";
		client.httpRequest(this, getlogistical, param, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject object2 = new JSONObject(object.toString());
					String obj = object2.optString("obj");
					LogisticalBean logistical = (LogisticalBean) GsonUtil.fromJson(obj,
							new TypeToken<LogisticalBean>() {
							}.getType());

					Message msg = Message.obtain();
					msg.obj = logistical;
					msg.what = Integer.parseInt(getIntent().getStringExtra(
							"state"));
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});

	}

	/**
	 * Created as a field, so it runs on the main thread, where the views can be updated safely
	 * from the network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogisticalBean bean = (LogisticalBean) msg.obj;
			if (msg.what == 1) {
				tv_goods_states.setText(bean.getState());
				tv_refundReason.setText(bean.getRefund_reason());
				tv_refundMoney.setText(bean.getRefund_money());
				if (bean.getRefund_img().size() >= 0) {
					// The photo list is replaced, not appended, so a repeated response does not
					// duplicate images.
					list.clear();
					list.addAll(bean.getRefund_img());
				}

				adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				// For returns, the status and reason views are reused for the logistics company
				// name and tracking number, matching the relabel done in initView.
				tv_goods_states.setText(bean.getLogistics_name());
				tv_refundReason.setText(bean.getLogistics_number());
				if (bean.getLogistics_snapshot().size() >= 0) {
					list.clear();
					list.addAll(bean.getLogistics_snapshot());
				}

				adapter.notifyDataSetChanged();
			}

		};
	};

}
