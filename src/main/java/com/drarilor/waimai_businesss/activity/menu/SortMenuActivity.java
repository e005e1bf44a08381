/*
 * Shows every dish in the category named by the "typeId" extra in a drag-sortable list, titled
 * with the "storeMenuName" extra. The adapter is built in "menu" mode with this activity as its
 * BaseInitData. The finish button calls adapter.updata(). The loaded dishes are copied into the
 * same list the adapter holds, so the adapter shows them without being replaced.
 */
package com.drarilor.waimai_businesss.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.widget.DragListAdapter;
import com.drarilor.waimai_business.widget.DragListView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.MenuBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortMenuActivity extends BaseActivity implements BaseInitData {

	private DragListView dragListView;
	private DragListAdapter adapter = null;
	private ArrayList<MenuBean> all_list = new ArrayList<MenuBean>();
	private BaseClient client;
	/**
	 * Both are overwritten in initView by the intent extras and can become null if an extra is
	 * missing.
	 */
	private String typeId="", storeMenuName = "";                  //要知道你要排序的是哪个分类id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sort_menu);
		initView();
		// initView must run first, because it creates the client and the adapter that initData
		// uses.
		initData(null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		Intent intent=getIntent();
		typeId=intent.getStringExtra("typeId");
		storeMenuName=intent.getStringExtra("storeMenuName");
		client = new BaseClient();
		dragListView = (DragListView) findViewById(R.id.other_drag_list);
		// The adapter shares all_list, so the clear and addAll in initData change what it shows.
		adapter = new DragListAdapter(this, all_list, "menu", this);
		dragListView.setAdapter(adapter);
		setCenterBtn(storeMenuName);
		setLeftBtn("");
		setRightBtn("完成",new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 adapter.updata();
			}
		});
	}

	@Override
	public void initData(Object obj) {
		BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
		params.put("merchantId", App.getMerchantId());
		params.put("merchantSource", App.user.getMerchantSource());
		params.put("typeId", typeId);
		// One request from offset 0 asks for up to 999 dishes, with no further paging.
		params.put("start", 0);
		params.put("num",999);
		client.httpRequest(SortMenuActivity.this,"http://api.example/ci/menupackage.do?dishesList", params, new Response() {
			
			@Override
			public void onSuccess(Object o) {
				try {
					JSONObject jsonobj=new JSONObject(o.toString());
					// optString gives an empty string when "obj" is missing, and a null result
					// leaves the current list untouched.
					List<MenuBean> list=GsonUtil.fromJson(jsonobj.optString("obj"), new TypeToken<List<MenuBean>>(){}.getType());
					if(list!=null){
						// The list is cleared and refilled instead of reassigned, because the
						// adapter keeps a reference to this same object.
						all_list.clear();
						all_list.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failed request leaves the list as it was, with no message.
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				
			}
		});
	}

}
