/*
 * Holds one suggestion row: its kind, read by SearchAdapter as 0 filler, 1 or 2 icon row, 3
 * centred row, and its text.
 */
package com.qd.smreader.zone.search;

/**
 * 搜索提示的数据封装
 * 
 */
public final class SearchData
{
    public int type;
    public String keyword;

    public SearchData(int type, String keyword)
    {
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    public final String toString()
    {
        return "SearchData [type=" + type + ", keyword=" + keyword + "]";
    }

}
