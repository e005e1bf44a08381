/*
 * Edits the shop announcement: it shows the text passed in the notice extra, counts down the
 * characters left out of 100 as the user types, and on confirm posts the text with the merchant id
 * to the save endpoint. On a success reply it returns the new text as the notice result extra with
 * RESULT_OK and closes.
 */
package com.drarilor.business.store;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private EditText notice_edit;
	private TextView announcement_confirm;
	private String notice;
	private BaseClient clinet;
	private TextView tv_tip;

	@Override
	public int getContentViewId() {
		return R.layout.announcement_layout;
	}

	@Override
	public void initView() {
		setTranslucentStatus();
		clinet = new BaseClient();

		setLeftBack();
		setLeftTxt("店铺");
		setCenterTxt("设置公告");

		// A notice extra is required, because its length is read below and a null value would fail
		// there.
		notice = getIntent().getStringExtra("notice");

		notice_edit = (EditText) findViewById(R.id.notice_edit);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		announcement_confirm = (TextView) findViewById(R.id.announcement_confirm);
		announcement_confirm.setOnClickListener(this);
		notice_edit.setText(notice);
		notice_edit.addTextChangedListener(this);
		// Remaining characters, floored at 0: 30 characters show 70, and 120 show 0.
		int value = 100 - notice.length();
		if (value < 0) {
			value = 0;
		}
		tv_tip.setText(value + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.announcement_confirm:

			final String str_announcement = notice_edit.getText().toString();

			announcement_confirm(str_announcement);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交店铺公告
	 * @param str_announce
	 */
	public void announcement_confirm(final String str_announce) {
		// Text over 100 characters only shows a warning toast, and nothing is sent.
		if (str_announce.length() > 100 && str_announce.length() > 0) {
			Toast.makeText(this, "Tip:公告长度0-100之间!", Toast.LENGTH_SHORT).show();
		} else {
			BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
			params.put("id", App.user.getMerchantId());
			params.put("notice", str_announce);
			clinet.httpRequest(NoticeActivity.this, "http://no1.shop.example/ci/merchantController.do?save", params, new Response() {
				@Override
				public void onSuccess(Object object) {
					try {
						JSONObject obj = new JSONObject(object.toString());
						// The server's msg is shown whether or not the save succeeded; a reply
						// that is not JSON is only logged.
						Toast.makeText(NoticeActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
						if (obj.optBoolean("success")) {
							Intent intent = new Intent();
							intent.putExtra("notice", str_announce);
							NoticeActivity.this.setResult(Activity.RESULT_OK, intent);
							NoticeActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Network failures are ignored, which leaves the screen open with no message.
				@Override
				public void onFailure(HttpException exception, String strMsg) {
				}
			});
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Recomputed after every edit with the same floor as in initView, so the counter never
		// goes below 0.
		int value = 100 - s.length();
		if (value < 0) {
			value = 0;
		}
		tv_tip.setText(value + "");
	}

}
