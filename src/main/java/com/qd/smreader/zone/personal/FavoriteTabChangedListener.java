/*
 * Records which favorites tab is selected when the tab group changes, then clears the loaded
 * favorite data and resets the tab panel.
 */
package com.qd.smreader.zone.personal;

import com.qd.smreader.common.view.TabGroup;

class FavoriteTabChangedListener extends TabGroup.OnTabChangedListener
{
    final FavoriteMetaDetail detail;

    FavoriteTabChangedListener(FavoriteMetaDetail detail)
    {
        super();
        this.detail = detail;
    }
    
    @Override
    public void onTabChanged(TabGroup tabGroup, int index)
    {
        // The index constants map to tab numbers 1 to 4, which the long-click listener turns into
        // a resource type; an unknown index leaves all state unchanged.
        switch (index)
        {
            case FavoriteMetaDetail.TAG_TAB_FRIST:
                this.detail.tab = 1;
                this.detail.ndFavoriteData = null;
                this.detail.resetTabPanel();
                break;
            case FavoriteMetaDetail.TAG_TAB_SECOND:
                this.detail.tab = 2;
                this.detail.ndFavoriteData = null;
                this.detail.resetTabPanel();
                break;
            case FavoriteMetaDetail.TAG_TAB_THIRD:
                this.detail.tab = 3;
                this.detail.ndFavoriteData = null;
                this.detail.resetTabPanel();
                break;
            case FavoriteMetaDetail.TAG_TAB_FORTH:
                this.detail.tab = 4;
                this.detail.ndFavoriteData = null;
                this.detail.resetTabPanel();
                break;
            default:
                break;
        }
    }
}
