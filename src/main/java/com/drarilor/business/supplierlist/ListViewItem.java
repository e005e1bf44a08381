package com.drarilor.business.supplierlist;

import android.content.Context;
import android.util.AttributeSet;

import com.brasavo.waimai_business.widget.CustomListView;

/**
 * ListView that is as tall as all its rows, for use inside a ScrollView.
 */
public class ListViewItem extends CustomListView {

	public ListViewItem(Context context) {
		super(context);
	}

	public ListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
