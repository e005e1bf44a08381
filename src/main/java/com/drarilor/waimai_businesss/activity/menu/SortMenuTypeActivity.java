/*
 * Shows the merchant's goods categories in a drag-sortable list, loaded from the same list
 * endpoint that BaseMenuFragment pages through. Here one request sends only merchantId and num
 * 999, with no start or merchantSource. The adapter runs in "menuType" mode with this activity as
 * its BaseInitData. The finish button calls adapter.updata().
 */
package com.drarilor.waimai_businesss.activity.menu;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.drarilor.waimai_business.widget.DragListAdapter;
import com.drarilor.waimai_business.widget.DragListView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.StoreMenuTypeBean;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.GsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortMenuTypeActivity extends BaseActivity implements BaseInitData {

	private DragListView dragListView;
	private DragListAdapter adapter = null;
	private ArrayList<StoreMenuTypeBean> all_list = new ArrayList<StoreMenuTypeBean>();
	private BaseClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sort_menu_type);
		initView();
		initData(null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setCenterBtn("菜品");
		setLeftBtn("");
		// The finish listener is set before the adapter exists. This is fine because it only reads
		// the adapter when clicked.
		setRightBtn("完成",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.updata();
			}
		});
		client = new BaseClient();
		dragListView = (DragListView) findViewById(R.id.other_drag_list);
		// The adapter shares all_list, so refilling that list in initData updates what it shows.
		adapter = new DragListAdapter(this, all_list, "menuType", this);
		dragListView.setAdapter(adapter);
	}

	@Override
	public void initData(Object obj) {
		BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
		params.put("merchantId", App.user.getMerchantId());
		// Asks for up to 999 categories in one request.
		params.put("num",999);
		client.httpRequest(SortMenuTypeActivity.this,"http://api.example/ci/offerClassify.do?list", params, new Response() {

			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject jsonobj = new JSONObject(object.toString());
					// optString gives an empty string when "obj" is missing. Only a non-null
					// result replaces the list.
					List<StoreMenuTypeBean> list = GsonUtil.fromJson(jsonobj.optString("obj"),new TypeToken<List<StoreMenuTypeBean>>() {}.getType());
					if(list!=null){
						// The list is refilled in place because the adapter holds this same list
						// object.
						all_list.clear();
						all_list.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the list unchanged, with no message.
			@Override
			public void onFailure(HttpException exception, String strMsg) {

			}
		});
	}

}
