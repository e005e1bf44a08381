/*
 * Shows a merchant's account balance and links to settlement cards, payment password, withdrawal
 * records, balance details and the withdraw screen. Each onResume sends independent requests: the
 * balance summary, whether withdrawal is allowed along with a freeze notice, and, for store type 4
 * only, today's withdrawal count. Their callbacks fill alreadHaveCard, moneyTxt, isCanGetMoney and
 * todayAlreadyGetMoney. onClick reads these to decide whether the withdraw button opens a transfer
 * screen or shows a message. The loading dialog is closed only by the balance request, on success
 * or failure.
 */
package com.brasavo.waimai_business.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.drarilor.business.base.BaseActivity;
import com.drarilor.waimai_business.register_and_openshop.AddGetMoneyCardActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.store.CashRecordActivity;
import com.brasavo.waimai_business.activity.store.DebitCardActivity;
import com.brasavo.waimai_business.activity.store.FoundPayPassWordActivity;
import com.brasavo.waimai_business.activity.store.GoldIngotSettingActivity;
import com.brasavo.waimai_business.activity.store.TransferMoneyActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.common.ToastUtil;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.DataUtil;
import com.brasavo.waimai_business.utils.DialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.get_money)
	Button get_money;
	@Bind(R.id.fenqi_txt)
	TextView fenqi_txt;
	@Bind(R.id.pay_pass_ev)
	EntryView pay_pass_ev;
	@Bind(R.id.get_moeny_ev)
	EntryView get_moeny_ev;
	@Bind(R.id.account_balance_tv)
	TextView account_balance_tv;

	@Bind(R.id.my_buy_cards_ev)
	EntryView my_buy_cards_ev;
	/**
	 * One client instance is shared by all the requests sent from onResume.
	 */
	private BaseClient client = new BaseClient();
	/**
	 * Set from num_bankcard in the balance reply; it stays false until that reply is parsed.
	 */
	private boolean alreadHaveCard;
	private Context mContext;
	/**
	 * Holds the balance as the text of a double, e.g. 12.5 becomes "12.5". It is passed as the
	 * "money" extra to the transfer screen.
	 */
	private String moneyTxt;
	Dialog loadingDialog;

	@Override
	public void initView() {
		setTranslucentStatus();
		mContext = this;
		setLeftBack();
		setCenterTxt("余额");
		my_buy_cards_ev.setInfo("我的结算卡");
		setRightTxt("余额明细");
		setRightListener(this);
		pay_pass_ev.setInfo("付款密码");
		get_moeny_ev.setInfo("提现记录");
		// Store type 0 hides both the withdrawal record entry and the withdraw button, while types
		// 1 and 2 show them. Any other type, including 4, keeps the visibility set by the layout.
		if (App.user.getStoreType() == 4) {
			get_moeny_ev.setHint("注意：每天限提现一次");
		}

		if (App.user.getStoreType() == 0) {
			get_moeny_ev.setVisibility(View.GONE);
			get_money.setVisibility(View.GONE);
		} else if (App.user.getStoreType() == 1) {
			get_moeny_ev.setVisibility(View.VISIBLE);
			get_money.setVisibility(View.VISIBLE);
		} else if (App.user.getStoreType() == 2) {
			get_moeny_ev.setVisibility(View.VISIBLE);
			get_money.setVisibility(View.VISIBLE);
		}

		my_buy_cards_ev.setIcon(getResources().getDrawable(R.drawable.bankcard));
		pay_pass_ev.setIcon(getResources().getDrawable(R.drawable.icon_pay));
		get_moeny_ev.setIcon(getResources().getDrawable(R.drawable.record));
		// Dismissed only in updateViwe or in the failure callback of the balance request in
		// initData.
		loadingDialog = DialogUtil.createLoadingDialog(this, "请稍后");
		loadingDialog.show();
	}

	/**
	 * Stays false until fenqi gets a successful reply with withdrawAble true, so a withdraw tap
	 * before that reply shows the frozen-balance message.
	 */
	boolean isCanGetMoney = false;

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Views are compared by identity because the listener is attached to these exact views in
		// updateViwe; the title's right text is matched by id instead.
		if (v == my_buy_cards_ev) {
			if (alreadHaveCard) {
				startActivity(new Intent(this, DebitCardActivity.class));
			} else {
				startActivity(new Intent(this, AddGetMoneyCardActivity.class));
			}
		} else if (v == pay_pass_ev) {
			startActivity(new Intent(this, GoldIngotSettingActivity.class));
		} else if (v == get_moeny_ev) {
			startActivity(new Intent(this, CashRecordActivity.class));
		} else if (v == get_money) {
			if (!alreadHaveCard) {
				ToastUtil.show(this, "请先添加结算卡", false);
			} else if (!isCanGetMoney) {
				Toast.makeText(this, "余额小于被冻结的金额，无法提现", Toast.LENGTH_SHORT).show();
			} else if (App.user.getStoreType() == 4) {
				if (todayAlreadyGetMoney) {
					Toast.makeText(this, "老板，每天只能提现一次哦", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(this, TransferMoneyActivity.class).putExtra("money", moneyTxt));
				}
			} else {
				startActivity(new Intent(this, TransferMoneyActivity2.class).putExtra("money", moneyTxt));
			}
		} else if (id == R.id.title_right) {
			startActivity(new Intent(this, BalanceDetailListActivity.class));
		}

	}

	/**
	 * Requests the balance summary. A reply goes to updateViwe; a failure shows a toast and closes
	 * the loading dialog.
	 */
	private void initData() {
		LogUtils.i("initData--22--<<>>");
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("ids", "getMyMoneyMessage");
		params.put("userId", App.getUserId());
		client.httpRequest(this, "http://no1.shop.example/controller.do?execute", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				updateViwe(object.toString());
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.showToast(AccountBalanceActivity.this, "服务器异常" + strMsg);
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Item listeners are attached only here, so the four entries and the withdraw button ignore
	 * taps until the first balance reply arrives.
	 */
	private void updateViwe(String object) {
		my_buy_cards_ev.setOnClickListener(this);
		pay_pass_ev.setOnClickListener(this);
		get_moeny_ev.setOnClickListener(this);
		get_money.setOnClickListener(this);
		try {
			JSONObject obj = new JSONObject(object.toString());
			// getJSONArray and getJSONObject(0) throw when obj is missing or empty. The catch then
			// skips every update below, but the dialog is still dismissed after it.
			JSONArray arr = obj.getJSONArray("obj");
			JSONObject objArr = arr.getJSONObject(0);
			double money = objArr.optDouble("money", 0);
			moneyTxt = money + "";
			int num_bankcard = objArr.optInt("num_bankcard", 0);
			int pay_password_flag = objArr.optInt("pay_password_flag", 0);
			if (moneyTxt == null || moneyTxt.equals("null")) {
				account_balance_tv.setText("");
			} else {
				account_balance_tv.setText("¥" + DataUtil.getTwo(money));
			}
			// For example, num_bankcard 2 gives the hint "有2张结算卡" and lets a withdraw tap pass the
			// card check. A value of 0 or a missing key leaves the flag false.
			if (num_bankcard == 0) {
				alreadHaveCard = false;
				my_buy_cards_ev.setHint("有0张结算卡");
			} else {
				my_buy_cards_ev.setHint("有" + num_bankcard + "张结算卡");
				alreadHaveCard = true;
			}

			// A flag of 0, or a missing one, shows a prompt that opens password setup with
			// FROM=SETTING. Since onResume reloads this data, the prompt returns on every resume
			// until the server reports a password.
			if (pay_password_flag == 0) {
				pay_pass_ev.setHint("未设置");
				PublicDialogUitl.showDialog(mContext, "温馨提示", "为了您的账户安全，请设置付款密码", null, "去设置", new PublicDialogUitl.PublicDialogListener() {

					@Override
					public void DialogOption(boolean option) {
						startActivity(new Intent(mContext, FoundPayPassWordActivity.class).putExtra("FROM", "SETTING"));
					}
				}, true);

			} else {
				pay_pass_ev.setHint("已设置");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingDialog.dismiss();
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_account_balance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These requests go out together and may answer in any order; each callback writes only
		// its own fields.
		initData();
		if (App.user.getStoreType() == 4) {
			getTodayAreadyGetMoneyState();
		}
		fenqi();
	}

	/**
	 * Set to true when today's count is above zero, and never reset to false within this activity
	 * instance.
	 */
	private boolean todayAlreadyGetMoney = false;

	private void getTodayAreadyGetMoneyState() {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("userId", App.getUserId());
		client.httpRequest(this, "http://merchant-center.shop.example/merchantController.do?getTheDayWithdrawalCount", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					int count = json.optInt("obj", 0);
					// A count of 0, or a non-numeric value (read as 0), leaves the flag unchanged.
					// The button background then turns grey if the store withdrew today and blue
					// otherwise.
					if (count > 0) {
						todayAlreadyGetMoney = true;
					}
					if (todayAlreadyGetMoney) {
						get_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_grey_back_with_corlor_border));
					} else {
						get_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_back_with_corlor_border));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.showDebug(AccountBalanceActivity.this, strMsg);
			}
		});
	}

	// 查询是否可提现及冻结提示
	void fenqi() {
		// Updates isCanGetMoney and the freeze notice only when success is true and obj is
		// present; otherwise both keep their previous values. warnLine is rendered as HTML, so
		// markup in it appears formatted.
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("userId", App.getUserId());
		client.httpRequest(this, "http://no1.shop.example/ci/postBuyoutController.do?posFreezing", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsons = new JSONObject(object.toString());
					JSONObject obj = jsons.optJSONObject("obj");
					if (jsons.optBoolean("success") && obj != null) {
						isCanGetMoney = obj.optBoolean("withdrawAble");
						fenqi_txt.setText(Html.fromHtml(obj.optString("warnLine")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastUtil.showDebug(AccountBalanceActivity.this, strMsg);
			}
		});
	}

}
