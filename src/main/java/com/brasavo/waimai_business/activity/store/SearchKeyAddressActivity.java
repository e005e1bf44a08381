/*
 * Lets the merchant search addresses by name near the store and return one to the calling screen.
 * On start it fetches the merchant's latitude and longitude, and only that request's success sends
 * the first search. Each later edit, pull-to-refresh or load-more calls GetOrderInit, which sends
 * the current text, page and coordinates. The shared curpage and olist decide whether a reply
 * replaces or extends the list. Tapping a row ends the activity with the chosen name and
 * coordinates as its result.
 */
package com.brasavo.waimai_business.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.SearchKeyAddressAdapter;
import com.brasavo.waimai_business.domain.SearchKeyAddressBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.ScrollerListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeyAddressActivity extends BaseActivity implements ScrollerListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private BaseClient client;
	private Context context;
	private Button btncancel;
    private ScrollerListView lv_search_key_address;
	private EditText edit_search_key;
	private List<SearchKeyAddressBean> olist;
	private SearchKeyAddressAdapter adpater;
	/**
	 * Page number sent to the server, starting at 1; new text or a refresh resets it to 1,
	 * load-more raises it, and a failed later page lowers it again.
	 */
	private int curpage = 1;
	/**
	 * Rows asked for per page; a reply with fewer rows than this is taken as the last page.
	 */
	private int pageSize = 30;
	/**
	 * Merchant coordinates, empty until getMearchLocation succeeds, so any search sent before then
	 * carries empty strings.
	 */
	private String now_latitude="";
	private String now_lontitude="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_key_address);
		context = this;
		client = new BaseClient();
		lv_search_key_address=(ScrollerListView) findViewById(R.id.lv_search_key_address);
		edit_search_key=(EditText) findViewById(R.id.edit_search_key);
		btncancel=(Button) findViewById(R.id.btncancel);
		btncancel.setOnClickListener(this);
		edit_search_key.addTextChangedListener(new EditChangedListener());
		olist=new ArrayList<SearchKeyAddressBean>();
		adpater=new SearchKeyAddressAdapter(context,olist);
		lv_search_key_address.setAdapter(adpater);
		lv_search_key_address.setOnItemClickListener(this);
		lv_search_key_address.setPullLoadEnable(true);
		lv_search_key_address.setXListViewListener(this);
		// The first search is only sent from this request's success callback, so the coordinates
		// are filled in before it goes out.
		getMearchLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btncancel:
			finish();
			break;
		}
	}

	public void initView() {
	}
	//获取商家所在位置的经纬度
	public void getMearchLocation(){
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams
				.getNetRequestParams();
		params.put("id", App.user.getMerchantId());
		client.httpRequest(context, "http://backend.example/ci/merchantOrderController.do?getMerchantAddress", params,
				new Response() {

					@Override
					public void onSuccess(Object object) {
						JSONObject json;
						try {
							json = new JSONObject(object.toString());
							// The obj value is read as text and parsed a second time to get the
							// object holding longitude and latitude.
							String str_obj=json.getString("obj");
							JSONObject ele_obj=new JSONObject(str_obj);
							 now_lontitude=ele_obj.getString("longitude");
							 now_latitude=ele_obj.getString("latitude");
							GetOrderInit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						// Stops any refresh or load-more spinner left running, since no search
						// follows a failed location request.
						lv_search_key_address.stopLoadMore();
						lv_search_key_address.stopRefresh();
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	private void GetOrderInit() {  //按名称查询地址
		BaseClient.NetRequestParams params2 = BaseClient.NetRequestParams
				.getNetRequestParams();
		params2.put("page", curpage);
		params2.put("rows", pageSize);
		params2.put("precision", 30);
		params2.put("latitude", now_latitude);
		params2.put("longitude", now_lontitude);
		// The query text is captured at send time so that both callbacks can compare it with the
		// box's current text.
		final String name = edit_search_key.getText().toString();
		params2.put("name", name);
		client.httpRequest(context, "http://backend.example/ci/merchantOrderController.do?getAddressByName", params2,
				new Response() {
					@Override
					public void onSuccess(Object object) {
						// Drops replies for text the user has since changed, e.g. a reply for "ab"
						// arriving after the box reads "abc", so stale results never overwrite
						// newer ones.
						if (!name.equals(edit_search_key.getText().toString())) {
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(object.toString());
							if (json != null) {
								List<SearchKeyAddressBean> list = GsonUtil.fromJson(
										json.optString("obj"),
										new TypeToken<List<SearchKeyAddressBean>>() {
										}.getType());
								if (list != null && list.size() != 0) {
									// Page 1 replaces the list; later pages are appended.
									if (curpage == 1) {
										olist.clear();
									}
									olist.addAll(list);
									adpater.notifyDataSetChanged();

									// A full page of 30 rows keeps the load-more footer; a page of
									// 12 rows means nothing more follows, so the footer is hidden.
									if (list.size() < pageSize) {
										lv_search_key_address.hideFoort();
									} else {
										lv_search_key_address.showFoort();

									}
								} else if (curpage == 1) {
									lv_search_key_address.hideFoort();
								} else {
									lv_search_key_address.hideFoort();
								}
								lv_search_key_address.stopLoadMore();
								lv_search_key_address.stopRefresh();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						if (!name.equals(edit_search_key.getText().toString())) {
							return;
						}
						lv_search_key_address.stopLoadMore();
						lv_search_key_address.stopRefresh();
						// Undoes the increment from onLoadMore so the next load-more asks for the
						// same page again; page 1 is never lowered.
						if (curpage > 1) {
							curpage--;
						}
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onRefresh() {
		curpage = 1;
		// Searches at once with the stored coordinates, then refetches them; that fetch's success
		// sends a second page-1 search with the new values.
		GetOrderInit();
		getMearchLocation();
	}

	@Override
	public void onLoadMore() {
		curpage++;
		GetOrderInit();
	}

	/**
	 * 输入内容变化时执行搜索
	 */
	class EditChangedListener implements TextWatcher {

		private CharSequence temp;//监听前的文本
		private int editStart;//光标开始位置
		private int editEnd;//光标结束位置
		private final int charMaxNum = 10;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, clearing the box included, restarts at page 1 and sends a new query;
			// replies still in flight for older text are then dropped by the text check.
			curpage = 1;
			GetOrderInit();//输入改变时向服务器查询数据
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is taken from the list's own adapter at the given position, not from olist by
		// index.
		SearchKeyAddressBean sab=(SearchKeyAddressBean) parent.getAdapter().getItem(position);
		 Intent myintent=new Intent();
		myintent.putExtra("Address", sab.getName());
		myintent.putExtra("longitude", sab.getLongitude());
		myintent.putExtra("latitude", sab.getLatitude());
        // Hands the chosen name and coordinates back to the caller under Address, longitude and
        // latitude with RESULT_OK.
        setResult(RESULT_OK, myintent);
		finish();  //跳回之前的页面
	}
}
