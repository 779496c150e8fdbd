/*
 * Base for the list proxies, supplying one shared helper that wraps views into entries.
 */
package com.qd.smreader.view.listview;

import android.view.View;

import java.util.ArrayList;

/**
 * 提供扩展的ListView
 */
public abstract class EnhancedListViewBase implements EnhancedListView {

    /**
     * 添加View到集合中
     * 
     * @param v View实例
     * @param list View集合
     */
    protected static void addToList(View v, ArrayList<FooterEntry> list) {
        // A null list drops the view silently and keeps no entry.
        if (list != null) {
            list.add(new FooterEntry(v));
        }
    }
}
