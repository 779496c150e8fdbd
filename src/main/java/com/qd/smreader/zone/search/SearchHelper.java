/*
 * Static entry points for search: reading and clearing the keyword history stored by
 * SearchHistoryDao, turning keyword arrays into SearchData rows for SearchAdapter, and opening
 * SearchActivity. Each history call creates its own DAO, opens the database, runs one operation
 * and closes it in a finally block, since the DAO constructor closes the connection it used to
 * create the table. Failures are logged and never thrown, so callers see null or no effect
 * instead.
 */
package com.qd.smreader.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qd.smreader.AbstractActivityGroup.ActivityHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.zone.SearchActivity;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

/**
 * 搜索工具类
 * 
 */
public final class SearchHelper
{
    public static void clearHistory()
    {
        SearchHistoryDao dao = null;
        try
        {
            dao = new SearchHistoryDao();
            dao.openDatabase();
            dao.deleteAll();
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.closeDatabase();
            }
        }
    }

    /**
     * Returns history from queryHistory: all keywords newest first for an empty keyword, otherwise
     * substring matches in ascending text order; null if the lookup fails.
     */
    public static String[] querySuggestions(String keyword)
    {
        String[] suggestions = null;
        SearchHistoryDao dao = null;
        try
        {
            dao = new SearchHistoryDao();
            dao.openDatabase();
            suggestions = dao.queryHistory(keyword);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            if (dao != null)
            {
                dao.closeDatabase();
            }
        }
        return suggestions;
    }

    /**
     * 基于 keyword 生成数据
     * 
     * @param type
     * @param keywords
     */
    public static ArrayList<SearchData> buildSearchData(int type, String[] keywords)
    {
        ArrayList<SearchData> items = null;
        // A null or empty array gives null, not an empty list.
        if (keywords != null && keywords.length > 0)
        {
            int count = keywords.length;
            items = new ArrayList<SearchData>(count);
            for (int i = 0; i < count; i++)
            {
                items.add(new SearchData(type, keywords[i]));
            }
        }
        return items;
    }

    /**
     * 填充至指定数量
     * 
     * @param sourceItems
     * @param refCount
     */
    public static ArrayList<SearchData> padItems(ArrayList<SearchData> sourceItems, int refCount)
    {
        // Filler rows are added only when the list is empty; a non-empty list is returned
        // unchanged even if shorter than refCount. With no items and refCount 5, five type 0 rows
        // with empty text are added.
        ArrayList<SearchData> items = sourceItems;
        if (items == null)
        {
            items = new ArrayList<SearchData>();
        }
        // 无数据时，进行填充
        if (items.size() == 0 && items.size() < refCount)
        {
            int diff = refCount - items.size();
            for (int i = 0; i < diff; i++)
            {
                items.add(new SearchData(0, ""));
            }
        }
        return items;
    }

    /**
     * 启动搜索
     * 
     * @param activity
     * @param args
     */
    public static void startSearch(Activity activity, Bundle args)
    {
        if (activity == null)
        {
            return;
        }

        // Only a BaseActivity that reports being in the ShuCheng group starts the search through
        // ActivityHelper; any other activity uses a plain intent.
        boolean isInShuChengActivityGroup =
                (activity instanceof BaseActivity) ? ((BaseActivity) activity).isInShuChengActivityGroup()
                        : false;
        if (isInShuChengActivityGroup)
        {
            ActivityHelper.startActivityForGroup(activity, SearchActivity.class, args,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            Intent intent = new Intent(activity, SearchActivity.class);
            // Extras are copied only when args is non-null.
            if (args != null)
            {
                intent.putExtras(args);
            }
            activity.startActivity(intent);
        }
    }
}
