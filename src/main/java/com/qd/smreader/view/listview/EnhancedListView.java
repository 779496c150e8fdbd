package com.qd.smreader.view.listview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qd.smreader.view.ViewFactory;

/**
 * 提供扩展的ListView
 */
public interface EnhancedListView extends ViewFactory<ListView> {

    /**
     * 添加头视图
     * 
     * @param view 头视图
     */
    void addHeader(View view);

    /**
     * 移除头视图
     * 
     * @param view 头视图
     */
    void removeHeader(View view);

    /**
     * 添加尾视图
     * 
     * @param view 尾视图
     */
    void addFooter(View view);

    /**
     * 移除分割线
     */
    void removeDivider();

    /**
     * 清除分割线高度
     */
    void clearDividerHeight();

    /**
     * 清除选中项
     */
    void clearSelection();

    /**
     * 设置点击监听器
     * 
     * @param listener 监听器
     */
    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    /**
     * 设置列表适配器
     * 
     * @param adapter 适配器
     */
    void setAdapter(ListAdapter adapter);
}
