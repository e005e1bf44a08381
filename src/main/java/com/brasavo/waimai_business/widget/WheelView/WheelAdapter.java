package com.brasavo.waimai_business.widget.WheelView;

/**
 * 滚轮适配器
 *
 */
public interface WheelAdapter {
	/**
	 * 返回项的总数
	 * 
	 */
	public int getItemsCount();
	
	/**
	 * 返回给定索引的项
	 * 
	 */
	public String getItem(int index);
	
	/**
	 * 返回项的最大长度
	 */
	public int getMaximumLength();
}
