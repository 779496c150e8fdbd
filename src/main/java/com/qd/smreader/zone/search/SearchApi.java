package com.qd.smreader.zone.search;

import com.qd.smreader.ApplicationInit;

/**
 * Search 相关的接口请求信息
 * 
 */
public interface SearchApi
{
    /**
     * 请求的基础地址
     * 
     */
    public static final String API_URL = ApplicationInit.channelId + "Service/Api.ashx?act=";
}
