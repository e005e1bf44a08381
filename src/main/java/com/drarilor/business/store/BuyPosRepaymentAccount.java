/*
 * Shows a merchant's instalment repayment records for a POS purchase as a list. initView sets up
 * the title bar, shows a loading dialog and calls getData, which sends a GET request with the user
 * id and a state of 1. On success the JSON body is parsed into the shared list field, and an
 * adapter is attached only after that. The adapter reads that same list and turns each record's
 * due time into a year-month heading and a month-day-time line, using the two formatters.
 */
package com.drarilor.business.store;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

/**
 * 分期还款界面--购买pos机
 */
public class BuyPosRepaymentAccount extends BaseActivity {
	
	@Bind(R.id.buy_pos_repayment_lv)
	ListView buy_pos_repayment_lv;
	
	private RepaymentAccountAdapter raa;
	/**
	 * Formatter for the year-month heading on each row.
	 */
	private SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Formatter for the month-day and time text on each row.
	 */
	private SimpleDateFormat df2 = new SimpleDateFormat("MM-dd HH:mm:ss");
	/**
	 * Filled by getData's success callback and read directly by the adapter, so it must be
	 * non-null before an adapter is set.
	 */
	private ArrayList<RepaymentAccountBean> list;
	private Dialog loadingDialog;
	
	@Override
	public void initView() {
		setTranslucentStatus();
		setLeftBack();
		setCenterTxt("分期还款记录");
		loadingDialog = DialogUtil.createLoadingDialog(this, "加载中...");
		// The dialog is shown before the request starts and is dismissed in both the success and
		// the failure callback.
		loadingDialog.show();
		getData();
	}
	
	private void getData() {
		BaseClient bc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("userId", App.getUserId());
		nrp.put("state", 1);
		bc.httpRequest(this, HttpRequest.HttpMethod.GET, "http://merchant-api.example/ci/postBuyoutController.do?getBuyoutLogs", nrp, new Response() {
			
			@Override
			public void onSuccess(Object object) {
				try {
					list = JsonUtil.getRootList(
							object.toString(), new TypeToken<ArrayList<RepaymentAccountBean>>() {});
					// The adapter's getCount calls list.size(), so the adapter is attached only
					// once parsing produced a list; a null result shows the failure toast instead.
					if (list != null) {
						raa = new RepaymentAccountAdapter();
						buy_pos_repayment_lv.setAdapter(raa);
					} else {
						Toast.makeText(BuyPosRepaymentAccount.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(BuyPosRepaymentAccount.this, "加载失败", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs after a parse failure as well, so the loading dialog is closed once any
					// response has arrived.
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				loadingDialog.dismiss();
				// The message handed over by the network layer is shown as is.
				Toast.makeText(BuyPosRepaymentAccount.this, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Expects a decimal string of milliseconds since the epoch; Long.parseLong throws
	 * NumberFormatException on anything else, including null or an empty string. The Calendar uses
	 * the device's default time zone, so the same value can fall in a different month on devices
	 * in other zones.
	 */
	public String getYearAndMonthFromTimeMillis(String timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(timeMillis));
		return df1.format(calendar.getTime());
	}
	
	/**
	 * Same input rules and time zone as getYearAndMonthFromTimeMillis, but formatted with df2.
	 */
	public String getMonthAndDateFromTimeMillis(String timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(timeMillis));
		return df2.format(calendar.getTime());
	}
	
	class RepaymentAccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups run only when a row is first inflated.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(BuyPosRepaymentAccount.this).inflate(R.layout.adapter_repayment_account_layout, null);
				vh.repayment_month_tv = (TextView) convertView.findViewById(R.id.repayment_month_tv);
				vh.repayment_name_tv = (TextView) convertView.findViewById(R.id.repayment_name_tv);
				vh.repayment_date_tv = (TextView) convertView.findViewById(R.id.repayment_date_tv);
				vh.repayment_count_tv = (TextView) convertView.findViewById(R.id.repayment_count_tv);
				vh.repayment_money = (TextView) convertView.findViewById(R.id.repayment_money);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			RepaymentAccountBean rab = list.get(position);
			// the server sends seconds, the formatters expect milliseconds
			String dataStr = new StringBuilder(String.valueOf(Long.parseLong(rab.getNeedPayTime())*1000)).toString();
			vh.repayment_month_tv.setText(getYearAndMonthFromTimeMillis(dataStr));
			vh.repayment_name_tv.setText(rab.getTitle());
			vh.repayment_count_tv.setText(rab.getDescLine());
			vh.repayment_date_tv.setText(getMonthAndDateFromTimeMillis(dataStr));
			vh.repayment_money.setText(rab.getNumber());
			return convertView;
		}
		
		class ViewHolder {
			public TextView repayment_count_tv;
			public TextView repayment_date_tv;
			public TextView repayment_money;
			public TextView repayment_month_tv;
			public TextView repayment_name_tv;
		}
	}
	
	/**
	 * One repayment record parsed from the response through a Gson TypeToken, so the field names
	 * are matched against the JSON keys.
	 */
	class RepaymentAccountBean {
		/**
		 * Due time as a string of seconds since the epoch; getView multiplies it by 1000 before
		 * formatting.
		 */
		private String needPayTime;
		private String realPayTime;
		private String title;
		private String descLine;
		/**
		 * Shown unchanged as the row's amount text.
		 */
		private String number;
		private int state;
		
		public String getNeedPayTime() {
			return needPayTime;
		}
		public void setNeedPayTime(String needPayTime) {
			this.needPayTime = needPayTime;
		}
		public String getRealPayTime() {
			return realPayTime;
		}
		public void setRealPayTime(String realPayTime) {
			this.realPayTime = realPayTime;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDescLine() {
			return descLine;
		}
		public void setDescLine(String descLine) {
			this.descLine = descLine;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_buy_pos_repayment_account_layout;
	}
}
