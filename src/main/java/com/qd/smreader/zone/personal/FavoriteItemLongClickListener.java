/*
 * On a long press, stores the row's holder on FavoriteMetaDetail and opens the item menu with the
 * resource type of the current tab.
 */
package com.qd.smreader.zone.personal;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.zone.personal.adapter.FavoriteAdapter;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final FavoriteMetaDetail detail;

    FavoriteItemLongClickListener(FavoriteMetaDetail detail)
    {
        this.detail = detail;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object tag = view.getTag();
        if ((tag != null) && ((tag instanceof FavoriteAdapter.FavoriteViewHolder)))
            this.detail.holder = (FavoriteAdapter.FavoriteViewHolder)tag;
        // resource type of the current tab
        int resType;
        // Tab 2 maps to 8, tab 3 to 11, tab 4 to 6 and any other tab to 5, matching the types each
        // tab's refresh listener loads.
        switch (this.detail.tab)
        {
            case 2:
                resType = 8;
                break;
            case 3:
                resType = 11;
                break;
            case 4:
                resType = 6;
                break;
            default:
                resType = 5;
                break;
        }
        if ((tag instanceof FavoriteAdapter.FavoriteViewHolder) && (this.detail.holder != null) && (this.detail.holder.entry != null))
            this.detail.showDialog(view, resType);
        // Returning true consumes the press, so the item click listener does not also open the
        // entry.
        return true;
    }
}
