/*
 * Shows one store opening period as a start and end time and lets the user change it with four
 * cyclic hour and minute wheels. initView wires up the wheels and buttons, then getStoreTime loads
 * the first period from the server, fills the labels, positions the wheels and stores the id and
 * the hour and minute strings. Each wheel writes its own string field when scrolling finishes, and
 * updateTime reads those shared fields. Tapping either time label opens the hidden picker panel;
 * the confirm button sends the picked period and the cancel button only hides the panel.
 */
package com.drarilor.business.store;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.timepicture.widget.adapter.AbstractWheelTextAdapter;
import com.brasavo.waimai_business.timepicture.widget.adapter.OnWheelScrollListeners;
import com.brasavo.waimai_business.timepicture.widget.adapter.Operation;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationStatusUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	@Bind(R.id.data_layout)
	View data_layout;
	@Bind(R.id.data_no)
	View data_no;
	@Bind(R.id.aab_start)
	TextView add_time_txt;
	@Bind(R.id.aab_end)
	TextView end_time_txt;
	@Bind(R.id.end_minute)
	Operation end_minute;
	@Bind(R.id.start_minute)
	Operation start_minute;
	@Bind(R.id.end_hour)
	Operation end_hour;
	@Bind(R.id.data_ok)
	View data_ok;

	@Bind(R.id.start_hour)
	Operation start_hour;
	private BaseClient client;
	private View view = null;
	StringWheelTextAdapter start_hour_adapter;
	StringWheelTextAdapter start_minute_adapter;
	StringWheelTextAdapter end_hour_adapter;
	StringWheelTextAdapter end_minute_adapter;
	/**
	 * Two-digit texts of the current wheel choices; they stay null until loaded or picked, and
	 * updateTime sends nothing while any of them is null.
	 */
	String start_hour_str, start_minute_str, end_hour_str, end_minute_str;
	/**
	 * Id of the loaded period, sent back in the update; it stays null when the server list was
	 * empty, which blocks updateTime.
	 */
	String time_id;
	private boolean isMonthSetted = false;
	private boolean isDaySetted = false;

	@Override
	public int getContentViewId() {
		return R.layout.operation_status_update_layout;
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		client = new BaseClient();
		setLeftBack();
		setLeftTxt("店铺");
		setCenterTxt("营业时间");

		Calendar calendar = Calendar.getInstance();
		add_time_txt.setOnClickListener(this);
		end_time_txt.setOnClickListener(this);

		// The hour wheel holds 24 entries, 00 to 23.
		start_hour_adapter = new StringWheelTextAdapter(this, 0, 24);
		start_hour.setViewAdapter(start_hour_adapter);
		start_hour.setCyclic(true);
		start_hour.addScrollingListener(new OnWheelScrollListeners() {
			@Override
			public void onScrollingStarted(Operation wheel) {

			}

			@Override
			public void onScrollingFinished(Operation wheel) {
				// Maps the wheel index to its padded text, e.g. index 7 gives "07", and keeps it
				// for updateTime.
				start_hour_str = start_hour_adapter.getObjectValue(wheel
						.getCurrentItem());
			}
		});
		// The minute wheel holds 60 entries, 00 to 59.
		start_minute_adapter = new StringWheelTextAdapter(this, 0, 60);
		start_minute.setViewAdapter(start_minute_adapter);
		start_minute.setCyclic(true);
		start_minute.addScrollingListener(new OnWheelScrollListeners() {
			@Override
			public void onScrollingStarted(Operation wheel) {
			}

			@Override
			public void onScrollingFinished(Operation wheel) {
				start_minute_str = start_minute_adapter.getObjectValue(wheel
						.getCurrentItem());
			}
		});

		end_hour_adapter = new StringWheelTextAdapter(this, 0, 24);
		end_hour.setViewAdapter(end_hour_adapter);
		end_hour.setCyclic(true);
		end_hour.addScrollingListener(new OnWheelScrollListeners() {
			@Override
			public void onScrollingStarted(Operation wheel) {
			}

			@Override
			public void onScrollingFinished(Operation wheel) {
				end_hour_str = end_hour_adapter.getObjectValue(wheel
						.getCurrentItem());
			}
		});
		end_minute_adapter = new StringWheelTextAdapter(this, 0, 60);
		end_minute.setViewAdapter(end_minute_adapter);
		end_minute.setCyclic(true);
		end_minute.addScrollingListener(new OnWheelScrollListeners() {
			@Override
			public void onScrollingStarted(Operation wheel) {
			}

			@Override
			public void onScrollingFinished(Operation wheel) {
				end_minute_str = end_minute_adapter.getObjectValue(wheel
						.getCurrentItem());
			}
		});

		// The picker panel starts hidden; tapping a time label shows it.
		data_layout.setVisibility(View.GONE);
		data_ok.setOnClickListener(this);
		data_no.setOnClickListener(this);
		getStoreTime();
	}

	/**
	 * Asks the server for the merchant's time list and uses only its first entry.
	 * App.openTimeCount receives the list length even when it is zero, and the rest runs only when
	 * at least one entry exists.
	 */
	public void getStoreTime() {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", Integer.valueOf(App.user.getMerchantId()));
		client.httpRequest(this,
				"http://api.example/ci/merchantController.do?findTimeList", params, new Response() {

					@Override
					public void onSuccess(Object object) {
						Log.e("获取的时间段", object.toString());
						try {
							JSONObject obj = new JSONObject(object.toString());
							JSONArray array = new JSONArray(obj
									.optString("obj"));
							App.openTimeCount = array.length();
							if (App.openTimeCount > 0) {
								JSONObject jsonObject = array.getJSONObject(0);
								String id = jsonObject.getString("id");
								String obj_startTime = jsonObject
										.getString("startTime");
								String obj_endTime = jsonObject
										.getString("endTime");
								Log.e("devlog", "obj_startTime=" + obj_startTime
										+ ", obj_endTime=" + obj_endTime);
								time_id = id;
								if (obj_startTime != null) {
									// A time such as "08:30:00" splits into three parts, so the
									// label shows "08:30" and the wheels move to items 8 and 30.
									// Any other shape is shown raw, and the strings are nulled so
									// updateTime will not submit it.
									String[] strs = obj_startTime.split(":");
									if (strs != null && strs.length == 3) {
										add_time_txt.setText(strs[0]
												+ ":" + strs[1]);
										start_hour
										.setCurrentItem(Integer
												.parseInt(strs[0]));
										start_minute
										.setCurrentItem(Integer
												.parseInt(strs[1]));
										start_hour_str = strs[0];
										start_minute_str = strs[1];
									} else {
										add_time_txt.setText(obj_startTime);
										start_hour_str = null;
										start_minute_str = null;
									}
								}
								if (obj_endTime != null) {
									String[] strs = obj_endTime.split(":");
									if (strs != null && strs.length == 3) {
										end_time_txt.setText(strs[0]
												+ ":" + strs[1]);
										end_hour.setCurrentItem(Integer
												.parseInt(strs[0]));
										end_minute.setCurrentItem(Integer
												.parseInt(strs[1]));
										end_hour_str = strs[0];
										end_minute_str = strs[1];
									} else {
										end_time_txt.setText(obj_endTime);
										end_hour_str = null;
										end_minute_str = null;
									}
								}
							}
						} catch (JSONException e) {
							// A malformed reply is only printed, so the fields keep whatever was
							// set before the exception.
							e.printStackTrace();
						}
					}

					// A network failure leaves the screen in its initial state with the panel
					// hidden.
					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}

	public void deleteStoreOpenTime(int i) {
	}

	public void showTimePicture() {

	}

	@Override
	public void onClick(View v) {
		// Both time labels open the same panel, which edits start and end together; cancel hides
		// it and confirm submits.
		switch (v.getId()) {
		case R.id.aab_start:
			data_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.aab_end:
			data_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.data_no:
			data_layout.setVisibility(View.GONE);
			break;
		case R.id.data_ok:
			updateTime();
			break;
		}

	}

	/**
	 * Submits the picked period as a one-element JSON array. It returns without a request when any
	 * time part or the period id is missing, or when the end hour is not greater than the start
	 * hour. Minutes take no part in that check, so 09:00 to 09:45 is refused with a toast while
	 * 09:45 to 10:00 passes.
	 */
	private void updateTime() {
		if (start_hour_str == null || start_minute_str == null
				|| end_hour_str == null || end_minute_str == null
				|| time_id == null) {
			return;
		}
		try {
			int start = Integer.parseInt(start_hour_str);
			int end = Integer.parseInt(end_hour_str);
			if (end <= start) {
				ToastUtil.showDebug(OperationStatusUpdateActivity.this, "输入有误");
				return;
			}
		} catch (Exception e) {
			// Hour text that cannot be parsed also ends the method without sending.
			e.printStackTrace();
			return;
		}

		JSONArray jsonArray = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("merchantId", App.getMerchantId());
			// Seconds are fixed at 00, giving for example "08:30:00", the same three-part form
			// that getStoreTime parses.
			obj.put("startTime", start_hour_str + ":" + start_minute_str
					+ ":00");
			obj.put("endTime", end_hour_str + ":" + end_minute_str + ":00");
			obj.put("id", time_id);
			jsonArray.put(obj);

			BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
			// The whole array is sent as one string under the key params.
			params.put("params", jsonArray.toString());

			client.httpRequest(this,
					"http://api.example/ci/merchantController.do?saveOpenTime", params, new Response() {

						@Override
						public void onSuccess(Object object) {
							JSONObject obj;
							try {
								obj = new JSONObject(object.toString());
								// The labels change only after the server answers, and the toast
								// shows its msg field; a reply that is not JSON leaves the labels
								// and panel untouched.
								add_time_txt.setText(start_hour_str + ":"
										+ start_minute_str);
								end_time_txt.setText(end_hour_str + ":"
										+ end_minute_str);
								data_layout.setVisibility(View.GONE);
								ToastUtil.showDebug(OperationStatusUpdateActivity.this,
										obj.optString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wheel adapter over zero-padded numbers from start to end minus one; the item text and
	 * getObjectValue return the same string.
	 */
	private class StringWheelTextAdapter extends AbstractWheelTextAdapter {

		String times[];

		protected StringWheelTextAdapter(Context context, int start, int end) {
			super(context);
			times = new String[end - start];

			for (int i = start; i < end; i++) {

				// Pads single digits, so 5 shows as "05", matching the two-digit parts read from
				// server times.
				if (i < 10) {
					times[i] = "0" + i;
				} else {
					times[i] = "" + i;
				}
			}
		}

		@Override
		public int getItemsCount() {
			return times.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return times[index];
		}

		public String getObjectValue(int index) {
			return times[index];
		}
	}
}
