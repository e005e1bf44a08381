package com.brasavo.waimai_business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

/**
 * A confirm screen shown as a dialog (dialog theme in the manifest). Extras: "msg" the text,
 * "cancel" whether a Cancel button is shown, "isOutTouchExits" whether a touch outside closes it.
 * OK finishes with RESULT_OK; Cancel, Back and a touch outside finish with RESULT_CANCELED.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		setResult(RESULT_CANCELED);

		String msg = getIntent().getStringExtra("msg");
		boolean showCancel = getIntent().getBooleanExtra("cancel", false);
		setFinishOnTouchOutside(getIntent().getBooleanExtra("isOutTouchExits", false));

		((TextView) findViewById(R.id.msg)).setText(msg == null ? "" : msg);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
