package com.brasavo.waimai_business.utils;

import com.brasavo.waimai_business.domain.BaseInitData;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Loads the next page when a list's last row comes into view. Subclasses implement
 * onLastItemVisible() and call one of the helpers with their list; the helper moves the list's
 * paging position and asks the screen for the data with initData("up").
 */
public abstract class ILstItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

	private final BaseInitData baseInitData;

	public ILstItemVisibleListener(BaseInitData baseInitData) {
		this.baseInitData = baseInitData;
	}

	/** Offset paging (start/num): the next page starts num rows further. */
	public void onLastItemVisible(MyPullToRefreshView listView) {
		listView.setStart(listView.getStart(null) + listView.getNum());
		baseInitData.initData("up");
	}

	/** Page-number paging (page/pageNum): the next page is one further. */
	public void onLastItemVisible2(MyPullToRefreshView listView) {
		listView.setStart(listView.getStart(null) + 1);
		baseInitData.initData("up");
	}
}
