package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

public class SearchBookNdAction extends NdAction
{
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
        	if(!TextUtils.isEmpty(keyword) && listener != null) {
        		listener.onSearch(keyword, keyword_stats);
        		return 0;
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
