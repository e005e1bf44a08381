/*
 * Builds a filter panel inside a LinearLayout: each of four option lists with more than one entry
 * becomes a titled group of buttons laid out three per row, with one button per group highlighted.
 * The map temp holds the highlighted button of each group, keyed by the group key that is also
 * stored as each button's tag. Clicks move the highlight and record the picked option key in the
 * temp_ fields. serarch then copies those picks into the static filter fields of StoreFragment2 or
 * InComeActivity, chosen by flag, and updateSelect redraws the groups with the highlight taken
 * from those same static fields.
 */
package com.drarilor.business.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilor.business.store.StoreFragment2.IncomeType;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.utils.BaseClient;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("ResourceAsColor")
public class ScreenVeiw {

	private Context context;
	private List<IncomeType> payType=null, incomeType=null,incomeState=null,shopAssistant=null;
	private LinearLayout ll;
	private Map<String, Button> temp = new TreeMap<String, Button>();
	private String temp_cashierId=null,temp_payType=null,temp_incomeState=null,temp_incomeType=null;
	private BaseClient client = new BaseClient();
	/**
	 * Name of the screen whose static filters serarch and updateSelect use; only "StoreFragment2"
	 * and "InComeActivity" have an effect.
	 */
	private String flag="";
	private boolean isChange = false;

	public ScreenVeiw(LinearLayout ll, List<IncomeType> payType2,
			List<IncomeType> incomeType2, List<IncomeType> incomeState2,
			List<IncomeType> shopAssistant2, Context context, String flag) {
		this.ll = ll;
		payType = payType2;
		incomeType = incomeType2;
		incomeState = incomeState2;
		shopAssistant = shopAssistant2;
		this.context = context;
		this.flag = flag;
		ininData();
	}

	/**
	 * Adds rows for one group; select is the index highlighted at start. A new row view is
	 * inflated every third item, with item 0 using the first view that carries the title. A row is
	 * attached to ll when its third button is filled or when the last item is placed. With 5
	 * items, row one holds items 0 to 2 and is added at i=2, and row two holds items 3 and 4 and
	 * is added at i=4.
	 */
	public void addView(String title,String key,List<IncomeType> items,int select) {
		if(items.size()==0){
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.item_screen,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText(title);
		Button bnt1 = null, bnt2 = null, bnt3 = null;
		for (int i = 0; i < items.size(); i++) {
			if (i % 3 == 0) {
				if (i != 0) {
					view = LayoutInflater.from(context).inflate(
							R.layout.item_screen, null);
					view.findViewById(R.id.title).setVisibility(View.GONE);
				}
				bnt1 = (Button) view.findViewById(R.id.first);
				bnt1.setText(items.get(i).getValue());
				bnt1.setTag(key);
				bnt1.setOnClickListener(new ButtonOnClick(key, items.get(i)));
				// Only the selected button enters temp, so a group starts with one highlighted
				// entry only when select is in range.
				if(i==select){
					bnt1.setBackgroundResource(R.drawable.button_orange);
					bnt1.setTextColor(Color.WHITE);
					temp.put(key, bnt1);
				}
				if (i == items.size() - 1) {
					ll.addView(view);
				}
			} else if (i % 3 == 1) {
				bnt2 = (Button) view.findViewById(R.id.seccond);
				bnt2.setText(items.get(i).getValue());
				bnt2.setTag(key);
				bnt2.setOnClickListener(new ButtonOnClick(key, items.get(i)));
				if(i==select){
					bnt2.setBackgroundResource(R.drawable.button_orange);
					bnt2.setTextColor(Color.WHITE);
					temp.put(key, bnt2);
				}
				if (i == items.size() - 1) {
					ll.addView(view);
				}
			} else if (i % 3 == 2) {
				bnt3 = (Button) view.findViewById(R.id.third);
				bnt3.setText(items.get(i).getValue());
				bnt3.setTag(key);
				bnt3.setOnClickListener(new ButtonOnClick(key, items.get(i)));
				if(i==select){
					bnt3.setBackgroundResource(R.drawable.button_orange);
					bnt3.setTextColor(Color.WHITE);
					temp.put(key, bnt3);
				}
				ll.addView(view);
			}
		}
		// Blank out the unused buttons in the last, partly filled row
		bnt2 = (Button) view.findViewById(R.id.seccond);
		bnt3 = (Button) view.findViewById(R.id.third);
		// At this point view is the last row. With 5 items, 5 % 3 is 2, so only the third button
		// is blanked and its tag becomes 5, a number rather than the group key.
		if (items.size() % 3 == 1) {
			bnt2.setBackgroundDrawable(null);
			bnt3.setBackgroundDrawable(null);
			bnt2.setTag(items.size());
			bnt3.setTag(items.size() + 1);
		} else if (items.size() % 3 == 2) {
			bnt3.setBackgroundDrawable(null);
			bnt3.setTag(items.size());
		}

	}

	/**
	 * Copies picks into the chosen screen's statics only after some click has happened; a group
	 * that was never clicked keeps its previous value because its temp_ field is still null.
	 */
	public void serarch() {
		if (isChange) {
			if (flag != null && flag.equals("StoreFragment2")) {
				if (temp_incomeState != null) {
					StoreFragment2.incomeState = temp_incomeState;
				}
				if (temp_payType != null) {
					StoreFragment2.payType = temp_payType;
				}
				if (temp_incomeType != null) {
					StoreFragment2.incomeType = temp_incomeType;
				}
				if (temp_cashierId != null) {
					StoreFragment2.cashierId = temp_cashierId;
				}
			}else if(flag != null && flag.equals("InComeActivity")){
				if (temp_incomeState != null) {
					InComeActivity.incomeState = temp_incomeState;
				}
				if (temp_payType != null) {
					InComeActivity.payType = temp_payType;
				}
				if (temp_incomeType != null) {
					InComeActivity.incomeType = temp_incomeType;
				}
				if (temp_cashierId != null) {
					InComeActivity.cashierId = temp_cashierId;
				}
			}
		}
	}

	class ButtonOnClick implements View.OnClickListener {

		IncomeType incomeType;
		String key;

		public ButtonOnClick(String key, IncomeType incomeType) {
			this.incomeType = incomeType;
			this.key = key;
		}

		@Override
		public void onClick(View v) {
			isChange = true;
			if(key.equals("incomeType")) {
				temp_incomeType = incomeType.getKey();
			}else if(key.equals("payType")){
				temp_payType =incomeType.getKey();
			}else if(key.equals("incomeState")){
				temp_incomeState = incomeType.getKey();
			}else if(key.equals("shopAssistant")){
				temp_cashierId = incomeType.getKey();
			}
			if (!temp.containsValue(v)) {
				v.setBackgroundResource(R.drawable.button_orange);
				((Button) v).setTextColor(Color.WHITE);
				try {
					temp.get(v.getTag().toString())
							.setBackgroundResource(R.drawable.button_white);
					temp.get(v.getTag().toString())
							.setTextColor(context.getResources().getColor(R.color.font_color_66));
				} catch (Exception e) {
				}
				temp.put(v.getTag().toString(), (Button) v);
			}
		}
	}

	/**
	 * Rebuilds the panel with the first option of each group highlighted; groups with one entry or
	 * none are left out.
	 */
	public void ininData() {
		ll.removeAllViews();
		if(incomeType!=null &&incomeType.size()>1){
			addView("类型", "incomeType",incomeType,0);
		}
		if(payType!=null &&payType.size()>1){
			addView("付款方式", "payType",payType,0);
		}
		if(incomeState!=null &&incomeState.size()>1){
			addView("到账状态", "incomeState",incomeState,0);
		}
		if(shopAssistant!=null&&shopAssistant.size()>1){
			addView("营业员", "shopAssistant",shopAssistant,0);
		}
	}

	/**
	 * Works like ininData, but each group's highlight comes from the static filter value of the
	 * screen named by flag, turned into an index by getSelectedItem; for any other flag it stays
	 * at 0.
	 */
	public void updateSelect() {
		int i;
		ll.removeAllViews();
		if(incomeType!=null &&incomeType.size()>1){
			i = 0;
			Log.i("Log", "incomeType-->"+StoreFragment2.incomeType);
			if (flag.equals("StoreFragment2")) {
				i = getSelectedItem(incomeType, StoreFragment2.incomeType);
			} else if(flag.equals("InComeActivity")){
				i = getSelectedItem(incomeType, InComeActivity.incomeType);
			}
			addView("类型", "incomeType",incomeType,i);
		}
		if(payType!=null &&payType.size()>1){
			i = 0;
			Log.i("Log", "payType-->"+StoreFragment2.payType);
			if (flag.equals("StoreFragment2")) {
				i = getSelectedItem(payType, StoreFragment2.payType);
			} else if(flag.equals("InComeActivity")){
				i = getSelectedItem(payType, InComeActivity.payType);
			}
			addView("付款方式", "payType",payType,i);
		}
		if(incomeState!=null &&incomeState.size()>1){
			i = 0;
			Log.i("Log", "incomeState-->"+StoreFragment2.incomeState);
			if (flag.equals("StoreFragment2")) {
				i = getSelectedItem(incomeState, StoreFragment2.incomeState);
			} else if(flag.equals("InComeActivity")){
				i = getSelectedItem(incomeState, InComeActivity.incomeState);
			}
			addView("到账状态", "incomeState",incomeState,i);
		}
		if(shopAssistant!=null&&shopAssistant.size()>1){
			i = 0;
			Log.i("Log", "shopAssistant-->"+StoreFragment2.cashierId);
			if (flag.equals("StoreFragment2")) {
				i = getSelectedItem(shopAssistant, StoreFragment2.cashierId);
			} else if(flag.equals("InComeActivity")){
				i = getSelectedItem(shopAssistant, InComeActivity.cashierId);
			}
			addView("营业员", "shopAssistant",shopAssistant,i);
		}
		Log.i("Log", "------------------------------");
	}

	/**
	 * Index of the first entry whose key equals selectedItem, or 0 when that value is null or
	 * absent; for keys ["a","b","c"] and "c" it returns 2.
	 */
	private int getSelectedItem(List<IncomeType> src, String selectedItem) {
		int n = 0;
		if (selectedItem == null) {
			return n;
		}
		for (int i = 0; i < src.size(); i++) {
			if (src.get(i).getKey().equals(selectedItem)) {
				n = i;
				break;
			}
		}
		return n;
	}

}
