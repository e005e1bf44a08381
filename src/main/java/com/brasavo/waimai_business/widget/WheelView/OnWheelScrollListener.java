package com.brasavo.waimai_business.widget.WheelView;

/**
 * 每项滚轮监听
 */
public interface OnWheelScrollListener {
  //开始
  void onScrollingStarted(WheelView wheel);
  //结束
  void onScrollingFinished(WheelView wheel);
}
