/*
 * Handles "searchbook". The keyword and keyword_stats parameters go to a registered SearchListener
 * when one is set. Otherwise a search screen opens through SearchHelper with both values in a
 * Bundle. An empty keyword, or a null entity, does nothing, and both paths return 0.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.zone.search.SearchHelper;

import com.tencent.smtt.sdk.WebView;

public class SearchBookNdAction extends NdAction
{
    /**
     * Set by the hosting page through setListener; when it is null the search screen opens by
     * itself.
     */
    private SearchListener listener;

    @Override
    public final String getActionName()
    {
        return "searchbook";
    }

    @Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        super.handleView(wv, entity, handler);
        return handleEntity(entity, handler, true);
    }


    @Override
    protected final int handleEntity(Entity actionEntity, NdActionHandler handler, boolean hasUI)
    {
        super.handleEntity(actionEntity, handler, hasUI);
        if(actionEntity !=null){
        	String keyword = actionEntity.getParam("keyword");
        	String keyword_stats = actionEntity.getParam("keyword_stats");
        	// The listener takes precedence, and keyword_stats may be null when it is passed on.
        	if(!TextUtils.isEmpty(keyword) && listener != null) {
        		listener.onSearch(keyword, keyword_stats);
        		return 0;
        	}
        	// without a page's own listener (a link on a book's page) the search opens by itself
        	if (!TextUtils.isEmpty(keyword)) {
        		Bundle args = new Bundle();
        		args.putString("keyword", keyword);
        		args.putString("keyword_stats", keyword_stats);
        		SearchHelper.startSearch(getActivity(), args);
        	}
        }
        
        return 0;
    }

    public interface SearchListener {
    	void onSearch(final String keyword, final String keywordStats);
    }

    public final void setListener(SearchListener listener) {
		this.listener = listener;
	}
}
