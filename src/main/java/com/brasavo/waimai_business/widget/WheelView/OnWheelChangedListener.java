package com.brasavo.waimai_business.widget.WheelView;

/**
 * 监听滚轮改变的事件
 */
public interface OnWheelChangedListener {
    /**
     * 监听滚动
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
