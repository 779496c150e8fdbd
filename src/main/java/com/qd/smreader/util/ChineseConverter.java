/*
 * Lazily creates a single ChineseConverter. The first getInstance call first requests
 * ZHConverter's simplified and traditional instances, and init just triggers that first call
 * early.
 */
package com.qd.smreader.util;

import com.spreada.utils.chinese.ZHConverter;

/**
 * 繁简体转换封装
 * 本工具类由于内部依赖第三方工具 仅作封装用
 */
public final class ChineseConverter {
    /**
     * 单例实例
     */
    private static ChineseConverter instance;

    /**
     * 获取实例
     * @return 返回实例
     */
    public static ChineseConverter getInstance() {
        if (ChineseConverter.instance == null) {
            // The returned converter instances are discarded here; only the calls themselves
            // matter.
            ZHConverter.getInstance(ZHConverter.SIMPLIFIED);
            ZHConverter.getInstance(ZHConverter.TRADITIONAL);
            ChineseConverter.instance = new ChineseConverter();
        }
        return ChineseConverter.instance;
    }


    /** Loads both conversion tables. */
    public static void init() {
        getInstance();
    }

    /**
     * 私有化默认构造
     */
    private ChineseConverter() {
    }
}
