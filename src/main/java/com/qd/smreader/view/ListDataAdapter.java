/*
 * Base adapter backed by a list given through setItems. A null list counts as empty, and each
 * item's id is its position, so subclasses only supply getView.
 */
package com.qd.smreader.view;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 提供通用集合适配器实现
 * 
 * @param <E> 元素类型
 */
public abstract class ListDataAdapter<E> extends BaseAdapter {

    private List<E> items;

    /**
     * 设置集合
     * 
     * @param items 集合数据
     */
    public final void setItems(List<E> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public E getItem(int position) {
        // With a list set, an out-of-range position throws from List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
