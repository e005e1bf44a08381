/*
 * Shows the merchant's account balance with entries for settlement cards, payment password and
 * withdrawal records, plus a withdraw button. onCreate sets up the views through initView, then
 * initData requests getMyMoneyMessage; the reply fills the balance, the bound card count and the
 * password status. When no password is set, it offers a dialog to set one. moneyTxt links the
 * reply to onClick: it stays null until a reply succeeds and is passed as the money extra to the
 * transfer screen. Store type 4 picks a different transfer screen and shows a once-a-day
 * withdrawal hint.
 */
package com.drarilor.business.suplierusercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.account.TransferMoneyActivity2;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.activity.store.CashRecordActivity;
import com.brasavo.waimai_business.activity.store.DebitCardActivity;
import com.brasavo.waimai_business.activity.store.FoundPayPassWordActivity;
import com.brasavo.waimai_business.activity.store.GoldIngotSettingActivity;
import com.brasavo.waimai_business.activity.store.TransferMoneyActivity;
import com.brasavo.waimai_business.common.PublicDialogUitl;
import com.brasavo.waimai_business.ui.EntryView;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

public class SupplierAccountBalanceActivity extends BaseActivity {

	private TextView account_balance_tv;
	private EntryView my_buy_cards_ev, pay_pass_ev, get_moeny_ev;
	private Button get_money;
	private String moneyTxt;
	private BaseClient client = new BaseClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_supplier_account_balance);
		initView();
		initData();
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("账户余额（元）");
		account_balance_tv = (TextView) findViewById(R.id.account_balance_tv);
		my_buy_cards_ev = (EntryView) findViewById(R.id.my_buy_cards_ev);
		pay_pass_ev = (EntryView) findViewById(R.id.pay_pass_ev);
		get_moeny_ev = (EntryView) findViewById(R.id.get_moeny_ev);
		get_money = (Button) findViewById(R.id.get_money);

		my_buy_cards_ev.setInfo("我的结算卡");
		pay_pass_ev.setInfo("付款密码");
		get_moeny_ev.setInfo("提现记录");
		// The same store type test in onClick picks the transfer screen.
		if (App.user.getStoreType() == 4) {
			get_moeny_ev.setHint("每天限提现一次");
		}

		my_buy_cards_ev.setIcon(getResources().getDrawable(R.drawable.bankcard));
		pay_pass_ev.setIcon(getResources().getDrawable(R.drawable.icon_pay));
		get_moeny_ev.setIcon(getResources().getDrawable(R.drawable.record));

		// The activity handles every click itself; onClick tells the views apart by reference.
		my_buy_cards_ev.setOnClickListener(this);
		pay_pass_ev.setOnClickListener(this);
		get_moeny_ev.setOnClickListener(this);
		get_money.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == my_buy_cards_ev) {
			startActivity(new Intent(this, DebitCardActivity.class));
		} else if (v == pay_pass_ev) {// 付款密码
			startActivity(new Intent(this, GoldIngotSettingActivity.class));
		} else if (v == get_moeny_ev) {
			startActivity(new Intent(this, CashRecordActivity.class));
		} else if (v == get_money) {
			// moneyTxt is still null here if the balance request failed or has not yet returned.
			if (App.user.getStoreType() == 4) {
				startActivity(new Intent(this, TransferMoneyActivity.class)
						.putExtra("money", moneyTxt));
			} else {
				startActivity(new Intent(this, TransferMoneyActivity2.class)
						.putExtra("money", moneyTxt));
			}

		}

	}

	private void initData() {
		LogUtils.i("initData--22--<<>>");
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams
				.getNetRequestParams();
		// ids names the server action, and the reply is read back under the same key in getValues.
		params.put("ids", "getMyMoneyMessage");
		params.put("userId", App.getUserId());
		client.httpRequest(this, "http://server.example/controller.do?execute", params,
				new Response() {

					// Failures are ignored, so the balance stays blank and moneyTxt stays null.
					@Override
					public void onFailure(HttpException exception,
							String strMsg) {

					}

					@Override
					public void onSuccess(Object s) {
						// Any exception while reading the reply, such as a value that is not a
						// String, is printed and the remaining updates are skipped.
						try {
							if (s != null) {
								Map<String, Object> map = JsonUtil
										.getValues((String) s,
												"getMyMoneyMessage");
								String incomeMonth = (String) map
										.get("incomeMonth");
								moneyTxt = (String) map.get("money");
								String num_bankcard = (String) map
										.get("num_bankcard");
								String pay_password_flag = (String) map
										.get("pay_password_flag");

								// The literal text null from the server counts as a missing value.
								if (moneyTxt != null
										&& !moneyTxt.equals("null")) {
									account_balance_tv.setText("¥" + moneyTxt);
								} else {
									account_balance_tv.setText("");
								}

								// A missing count shows as zero bound cards.
								if (num_bankcard != null
										&& !num_bankcard.equals("null")) {
									my_buy_cards_ev.setHint("已绑定"
											+ num_bankcard + "张");
								} else {
									my_buy_cards_ev.setHint("已绑定0张");
								}
								// Flag 0 means no password: the hint says so and a dialog offers
								// the password screen with FROM=SETTING. A null flag throws here
								// and lands in the catch; values other than 0 and 1 leave the hint
								// unchanged.
								if (pay_password_flag.equals("0")) {
									pay_pass_ev.setHint("未设置");
									PublicDialogUitl
											.showDialog(
													SupplierAccountBalanceActivity.this,
													"温馨提示",
													"付款密码未设置,您要设置吗？",
													"取消",
													"确定",
													new PublicDialogUitl.PublicDialogListener() {

														@Override
														public void DialogOption(
																boolean option) {
															if (option) {
																startActivity(new Intent(
																		SupplierAccountBalanceActivity.this,
																		FoundPayPassWordActivity.class)
																		.putExtra(
																				"FROM",
																				"SETTING"));
															}
														}
													});

								} else if (pay_password_flag.equals("1")) {
									pay_pass_ev.setHint("已设置");
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

}
