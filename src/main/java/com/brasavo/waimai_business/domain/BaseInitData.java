package com.brasavo.waimai_business.domain;

/*
 *  数据回调接口
 */
public interface BaseInitData {
    /**
     * @param source ：预期返回的结果集
     */
    public void initData(Object source);
}
