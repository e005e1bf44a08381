/*
 * Abstract typed list adapter whose constructor hands the context and item list straight to
 * BaseGenericAdapter, adding nothing of its own.
 */
package com.brasavo.waimai_business.utils;

import android.content.Context;

import com.brasavo.waimai_business.adapter.BaseGenericAdapter;

import java.util.List;

/**
 * Generic list adapter; subclasses write getView.
 */
public abstract class CommonAdapter<T> extends BaseGenericAdapter<T> {

	public CommonAdapter(Context context, List<T> list) {
		super(context, list);
	}
}
