/*
 * Lists the banks passed in the "banks" extra, each with a logo and a name. Tapping a row finishes
 * with result code 104 and that row's position in "bank_position". The caller maps the position
 * back to an entry in its own bank list, so the order of that list must not change while this
 * screen is open. BankAdapter reads the activity's banks field directly.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.Banks;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the bank of a new settlement card from the list AddDebitCardActivity passes in
 * ("banks"); returns result code 104 with the chosen row as "bank_position".
 */
public class ChooseDebitCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final int RESULT_BANK_CHOSEN = 104;

	private List<Banks> banks;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_choose_debitcard);
		Object extra = getIntent().getSerializableExtra("banks");
		// A missing extra, or anything that is not a List, becomes an empty list, so the adapter
		// never sees null and the empty view is shown. The cast is unchecked: the elements are
		// taken to be Banks.
		banks = extra instanceof List ? (List<Banks>) extra : new ArrayList<Banks>();
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("选择银行");
		ListView listView = (ListView) findViewById(R.id.lv_choose_bank);
		listView.setEmptyView(findViewById(R.id.choose_bank_empty));
		listView.setAdapter(new BankAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The list has no header rows, so the position is the index into banks; for example,
		// tapping the third bank returns 2.
		data.putExtra("bank_position", position);
		setResult(RESULT_BANK_CHOSEN, data);
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	private class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return banks.size();
		}

		@Override
		public Banks getItem(int position) {
			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and a new row is inflated only when none is offered.
			// Passing false leaves attaching the row to the ListView.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.choose_debitcard_item, parent, false);
			}
			Banks bank = getItem(position);
			ImageView logo = (ImageView) convertView.findViewById(R.id.choose_bank_logo);
			TextView name = (TextView) convertView.findViewById(R.id.choose_bank_name);
			name.setText(bank.getName());
			if (bank.getLogo_url() != null) {
				ImageLoaders.display(ChooseDebitCardActivity.this, logo, bank.getLogo_url(), R.drawable.gongshang_bank);
			} else {
				logo.setImageResource(R.drawable.gongshang_bank);
			}
			return convertView;
		}
	}
}
