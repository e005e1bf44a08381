/*
 * Serves a list of strings to a wheel by index and returns null for any index outside the list.
 * The reported maximum length is either the value fixed at construction or, with DEFAULT_LENGTH,
 * the length of the longest string.
 */
package com.brasavo.waimai_business.widget.WheelView;

import java.util.List;

/**
 * 字符适配
 *
 */
public class StringWheelAdapter implements WheelAdapter {

    /**
     * Passing -1 as stringLength makes getMaximumLength scan the list; an empty list then gives 0.
     */
    public static final int DEFAULT_LENGTH = -1;
	private int stringLength;
	
	private List<String> list;
	
	public StringWheelAdapter(List<String> list, int stringLength) {
		this.list = list;
		this.stringLength = stringLength;
	}	
	
	
	@Override
	public int getItemsCount() {
		return list.size();
	}

	/**
	 * 返回列表项
	 */
	@Override
	public String getItem(int index) {
		if (index>=0 && index<list.size()) {
			return list.get(index);
		}
		return null;
	}
	
	/**
	 * 返回最大字符长度
	 */
	@Override
	public int getMaximumLength() {
		if (stringLength != DEFAULT_LENGTH) {
			return stringLength;
		}
		
		int maxLength = 0;
		for (int i = 0; i < list.size(); i++) {
			String cur = list.get(i);
			int l = cur.length();
			if (maxLength < l) {
				maxLength = l;
			}			
		}
		return maxLength;
	}

}
