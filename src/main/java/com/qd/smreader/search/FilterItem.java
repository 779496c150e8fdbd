package com.qd.smreader.search;

/**
 * 筛选项
 * 
 */
public final class FilterItem {
    public String href;// 具体的筛选条件(搜索时需传给后台)
    public String name;// 名称
    /**
     * Only the value 1 counts as selected; any other value is unselected.
     */
    public int selected; // 0不选中 &nbsp &nbsp 1选中
}
