/*
 * Filter screen that builds one titled group of buttons per option list, three buttons to a row,
 * and lets one button per group be chosen. The current choice of each group lives in temp, keyed
 * by the group's title. A click on an unchosen button highlights it, restores the group's previous
 * choice and shows all choices in a toast. The top-right button closes the screen with a result.
 */
package com.drarilor.business.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("ResourceAsColor")
public class ScreenActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll;
	private List<String> data1 = new ArrayList<String>();
	private List<String> data2 = new ArrayList<String>();
	private List<String> data3 = new ArrayList<String>();
	private List<String> data4 = new ArrayList<String>();
	/**
	 * Maps a group title to its highlighted button; each button's tag holds its title, which is
	 * how a click finds its group.
	 */
	private Map<String, Button> temp = new TreeMap<String, Button>();
	/**
	 * Titles in the order groups were added; the TreeMap would sort them instead, so getSelected
	 * walks this list.
	 */
	private List<String> tempTitle=new ArrayList<String>();;

	public void initData1() {
		for (int i = 0; i < 7; i++) {
			data1.add("项目" + i);
		}
	}

	public void initData2() {
		for (int i = 0; i < 20; i++) {
			data2.add("项目" + i);
		}
	}

	public void initData3() {
		for (int i = 0; i < 16; i++) {
			data3.add("项目" + i);
		}
	}

	public void initData4() {
		for (int i = 0; i < 5; i++) {
			data4.add("项目" + i);
		}
	}

	/**
	 * 
	 * @param title 标题名称
	 * @param list 数据列表
	 * @param select 默认选中的item
	 */
	public void addView(String title, List<String> list,String select) {
		if (list.size() == 0)//如果list为空就不显示该标题及按钮
			return;
		// The first row carries the title; later rows are new inflations of the same layout with
		// the title hidden.
		View view = LayoutInflater.from(this).inflate(R.layout.item_screen,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		tempTitle.add(title);
		tv_title.setText(title);
		for (int i = 0; i < list.size(); i++) {

			// Index i goes to slot i % 3 of the current row. A row is added to ll when its third
			// slot is filled or when i is the last index, so a partial final row is still shown.
			if (i % 3 == 0) {
				if (i != 0) {//相当于第一行的第一个按钮不用
					view = LayoutInflater.from(this).inflate(
							R.layout.item_screen, null);
					view.findViewById(R.id.title).setVisibility(View.GONE);
				}
				Button bnt1 = (Button) view.findViewById(R.id.first);
				bnt1.setText(list.get(i));
				bnt1.setTag(title);
				bnt1.setOnClickListener(this);
				if (list.get(i).equals(select)) {
					bnt1.setBackgroundResource(R.drawable.button_orange);
					bnt1.setTextColor(Color.WHITE);
					temp.put(title, bnt1);
				}
				if(i == (list.size()-1)){
					ll.addView(view);
				}
			} else if (i % 3 == 1) {
				Button bnt2 = (Button) view.findViewById(R.id.seccond);
				bnt2.setText(list.get(i));
				bnt2.setTag(title);
				bnt2.setOnClickListener(this);
				if (list.get(i).equals(select)) {
					bnt2.setBackgroundResource(R.drawable.button_orange);
					bnt2.setTextColor(Color.WHITE);
					temp.put(title, bnt2);
				}
				if(i == (list.size()-1)){
					ll.addView(view);
				}
			} else if (i % 3 == 2) {
				Button bnt3 = (Button) view.findViewById(R.id.third);
				bnt3.setText(list.get(i));
				bnt3.setTag(title);
				bnt3.setOnClickListener(this);
				if (list.get(i).equals(select)) {
					bnt3.setBackgroundResource(R.drawable.button_orange);
					bnt3.setTextColor(Color.WHITE);
					temp.put(title, bnt3);
				}
				ll.addView(view);

			}

		}
		// After the loop, view is the last row, and its unused slots lose their background and get
		// a numeric tag. With 7 items, 7 % 3 = 1, so slots two and three are blanked with tags 7
		// and 8; with 20 items, slot three gets tag 20.
		Button bnt2 = (Button) view.findViewById(R.id.seccond);
		Button bnt3 = (Button) view.findViewById(R.id.third);
		if (list.size() % 3 == 1) {

			bnt2.setBackgroundDrawable(null);
			bnt3.setBackgroundDrawable(null);
			bnt2.setTag(list.size());
			bnt3.setTag(list.size() + 1);

		} else if (list.size() % 3 == 2) {
			bnt3.setBackgroundDrawable(null);
			bnt3.setTag(list.size());
		}

	}

	@Override
	public void onClick(View v) {

		// Clicking the button already chosen in its group does nothing.
		if (!temp.containsValue(v)) {
			v.setBackgroundResource(R.drawable.button_orange);
			((Button) v).setTextColor(Color.WHITE);
			// A group with no earlier choice has no entry in temp, so get returns null and the
			// resulting exception is swallowed.
			try {
				temp.get(v.getTag().toString()).setBackgroundResource(
						R.drawable.button_white);
				temp.get(v.getTag().toString()).setTextColor(
						getResources().getColor(R.color.gray));
			} catch (Exception e) {
			}

			temp.put(v.getTag().toString(), ((Button) v));

			getSelected();
		}

	}
	private List<String> getSelected(){
		List<String> itemNames=new ArrayList<>();
		// Groups with no choice are skipped, so the result can be shorter than tempTitle.
		for(String key:tempTitle){
			if(temp.get(key)!=null){
				itemNames.add(temp.get(key).getText().toString());
			}
		}
		Toast.makeText(this, itemNames.toString(), Toast.LENGTH_SHORT).show();
		return itemNames;
	}

	@Override
	public void initView() {
		setLeftBack();
		setCenterTxt("筛选");
		setRightTxt("确定");
		setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					setResult(1,new Intent().putExtra("resultData", "筛选返回数据"));// 返回并给上一个activity传值
					finish();
			}
		});
		// ll must be set before addView appends rows to it. 项目23 and 项目35 match no item (data3
		// runs 项目0 to 项目15, data4 项目0 to 项目4), so those groups start with nothing chosen.
		ll = (LinearLayout) findViewById(R.id.ll);
		initData1();
		addView("哈哈", data1,"项目1");
		initData2();
		addView("呼呼", data2,"项目15");
		initData3();
		addView("呵呵", data3,"项目23");
		initData4();
		addView("呵", data4,"项目35");

	}

	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_screen;
	}
}
