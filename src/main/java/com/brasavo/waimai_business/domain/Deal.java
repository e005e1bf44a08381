package com.brasavo.waimai_business.domain;

import com.lidroid.xutils.exception.HttpException;

/*
 * 数据交流接口 
 * 
 */
abstract public interface Deal {

    /*
     *  得到数据并处理操作
     */
    public void onSuccess(Object source, int type, boolean isCache);

    /*
     *  处理失败时的行为
     */
    public void onFail(HttpException error, String msg);

}
