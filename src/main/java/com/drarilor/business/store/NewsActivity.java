/*
 * Shows the merchant's message list by loading pages of messages from the server into a
 * pull-to-refresh list through NewsAdapter, which adds new items at the head. initView builds the
 * list, starts the first load and wires each pull to a further load. initData keeps pageNum,
 * pageSize and isFirst across calls, so the first response changes the paging used by every later
 * pull. An empty-state layout wraps the list for loading, empty and error screens. The title bar's
 * right icon fetches popup messages and shows them in a dialog.
 */
package com.drarilor.business.store;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.drarilor.business.base.BaseActivity;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.utils.BaseClient;
import com.brasavo.waimai_business.utils.JsonUtil;
import com.brasavo.waimai_business.utils.MultAdvertiseDialogUtil;
import com.brasavo.waimai_business.utils.Response;
import com.brasavo.waimai_business.widget.EptyLayout;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * “消息” 页面
 *
 */
public class NewsActivity extends BaseActivity implements BaseInitData {

	@Bind(R.id.lv_news)
	MyPullToRefreshView lv_news;
	private BaseClient client;
	private EptyLayout layout;
	private NewsAdapter adapter = null;
	private List<NewsModle> list = new ArrayList<NewsModle>();
	/**
	 * Stays true until the first response with data; while true, an empty response shows the empty
	 * screen instead of disabling further loads.
	 */
	private boolean isFirst = true;
	private int pageNum = 1;
	/**
	 * The first request asks for 4 messages; once the first data arrives, requests ask for 2.
	 */
	private int pageSize = 4;
	private View parent_view;

	@Override
	public int getContentViewId() {
		setTranslucentStatus();
		return R.layout.activity_news;
	}

	@Override
	public void initView() {
		setCenterTxt("消息中心");
		setLeftBack();
		setRightIco(R.drawable.warn);
		parent_view = findViewById(R.id.parent_view);
		setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMultiAdvPop();
			}
		});
		client = new BaseClient();
		layout = new EptyLayout(this, lv_news, this);
		layout.setOnEmptyOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.showLoading();
				// Retrying turns pulling back on, since a short or empty earlier response may have
				// disabled it, and it keeps the current paging state.
				lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				initData("down");
			}
		});

		lv_news.addFooter();
		lv_news.setPullLabel("下拉加载");
		lv_news.setRefreshingLabel("加载更多");
		lv_news.setReleaseLabel("放开加载更多");
		adapter = new NewsAdapter(this, list);
		lv_news.setAdapter(adapter);
		// The first load starts before the refresh listener is attached. Each later pull requests
		// the next page with the tag "more", which is only passed on to the error screen.
		initData("down");
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData("more");
			}
		});
	}

	@Override
	public void initData(final Object obj) {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("userId", App.getUserId());
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		client.otherHttpRequest("http://merchant-center.shop.example/messageController.do?getMessageListByUserId", params, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					lv_news.onRefreshComplete();
					List<NewsModle> addList = JsonUtil.getRootList(object.toString(), new TypeToken<List<NewsModle>>() {});
					layout.showContext();
					// Items not already in the list are inserted at its head before the empty
					// check, so a null or empty response leaves the list unchanged.
					adapter.notifyDataSetChanged(addList);
					if (isFirst && (addList == null || (addList != null && addList.size() == 0))) {
						layout.showEmpty();
						lv_news.footerStatus(2);
					} else if (addList != null) {
						// Counts the page just received; on the first response the values set
						// below override it.
						pageNum++;
						if (isFirst) {
							lv_news.getRefreshableView().setSelection(130);
							if (addList.size() < 4) {
								lv_news.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							// Switches to 2-item pages starting at page 3: counting pages from 1
							// as the first request does, page 3 of 2 items begins at item 5, right
							// after the first 4.
							pageSize = 2;
							pageNum = 3;
							isFirst = false;
						} else {
							// One or zero items means there is nothing more to load, so pulling is
							// disabled; two items keep it enabled for the next pull.
							if (addList.size() == 1) {
								lv_news.getRefreshableView().setSelection(2);
								lv_news.setMode(PullToRefreshBase.Mode.DISABLED);
							} else if (addList.size() == 2) {
								lv_news.getRefreshableView().setSelection(3);
							} else if (addList.size() == 0) {
								lv_news.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
					} else {
						if (addList == null) {
							lv_news.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or display failure falls back to the error screen, which receives
					// the request tag obj.
					layout.showError(lv_news, obj);
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				if (lv_news != null) {
					layout.showError(lv_news, obj);
				}
			}
		});
	}

	private void showMultiAdvPop() {
		final BaseClient multAdvBc = new BaseClient();
		BaseClient.NetRequestParams nrp = BaseClient.NetRequestParams.getNetRequestParams();
		nrp.put("userId", App.getUserId());
		multAdvBc.httpRequest(this, HttpRequest.HttpMethod.GET, "http://merchant-center.shop.example/messageController.do?getBombMessageList", nrp, new Response() {
			@Override
			public void onSuccess(Object object) {
				try {
					List<NewsModle> advList = JsonUtil.getRootList(object.toString(), new TypeToken<List<NewsModle>>() {});
					if (advList == null || advList.size() == 0) {
						Toast.makeText(NewsActivity.this, "老板，暂时没有惊喜哟！", Toast.LENGTH_SHORT).show();
						return;
					}
					MultAdvertiseDialogUtil.showMultAdvPop(NewsActivity.this, parent_view, (ArrayList<NewsModle>) advList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				Toast.makeText(NewsActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
