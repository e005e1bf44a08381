/*
 * Shows the merchant's message list in a pull-to-refresh list with a footer. initView builds the
 * adapter on an empty list, shows the loading state and asks for the first page with a null
 * marker. Pulling down resets the start offset to 0 and asks again with the marker "down".
 * Reaching the last item is passed to ILstItemVisibleListener together with the list view. Each
 * request posts the user id, start and page size, and the parsed page goes to notifyDataSetChange
 * along with the same marker. A network failure or a JSON parse failure switches EptyLayout to its
 * error state.
 */
package com.brasavo.waimai_business.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.adapter.MineNewsAdapter;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.domain.MyMessage;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.ILstItemVisibleListener;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/*
 * 我的消息
 */
public class MineNewsActivity extends BaseActivity implements BaseInitData{
	private MyPullToRefreshView listview;
	private List<MyMessage> list;
	private EptyLayout layout;
	private MineNewsAdapter mineNewsAdapter;
	private int page=0;
	private final int SIZE=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minenews_activity);
        initView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
        	
        	
        });
        listview.addFooter();
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	        @Override
	        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	        	// The offset is reset before initData so that the refresh request starts again
	        	// from offset 0.
	        	listview.setStart(0);
	            initData("down");
	        }
        });
        listview.setOnLastItemVisibleListener(new ILstItemVisibleListener(this){

			@Override
			public void onLastItemVisible() {
				super.onLastItemVisible(listview);
			}
		});
    }
    @Override
	public void initView() {
    	setLeftBtn("我的消息");	
        listview=(MyPullToRefreshView)findViewById(R.id.mineNewsListBtn);
        list=new ArrayList<MyMessage>();
        mineNewsAdapter=new MineNewsAdapter(MineNewsActivity.this, list);
        listview.setAdapter(mineNewsAdapter);
        // EptyLayout wraps the list view and takes this activity as its BaseInitData. The loading
        // state is shown before the first request is sent.
        layout=new EptyLayout(this, listview,this);
        layout.showLoading();
        initData(null);
	}

	@Override
	public void onClick(View v) {
		
		
	}

	@Override
	public void initData(final Object obj) {
        BaseClient httpUtils = new BaseClient();
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("ids", "getMymessage");
        params.put("userId", App.getUserId());	
        // The start offset comes from the list view and depends on the marker: null on the first
        // load, "down" on a refresh.
        params.put("start",listview.getStart(obj));
        params.put("num",listview.getNum());
        httpUtils.httpRequest(MineNewsActivity.this, "http://waimai.example/controller.do?execute", params,new Response(){

			@Override
			public void onSuccess(Object object) {
				listview.onRefreshComplete();
				try {
					// Replacing this field does not change the list object the adapter was built
					// with. The new page is passed on explicitly in the next call.
					list=JsonUtil.getList(object.toString(), "getMymessage", new TypeToken<List<MyMessage>>(){});
					listview.notifyDataSetChange(obj, list, mineNewsAdapter,layout);
				} catch (JSONException e) {
					// A JSONException is logged and the layout shows its error state. The field
					// list keeps its old value and notifyDataSetChange is not called.
					e.printStackTrace();
					layout.showError(listview, obj);
				}
			}
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// A network failure also shows the error state, passing the list view and the same
				// marker.
				layout.showError(listview, obj);
			}
		});
    }
}
