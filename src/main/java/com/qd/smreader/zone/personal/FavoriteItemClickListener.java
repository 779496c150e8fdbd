/*
 * Opens a favorite when its list row is tapped, by passing the entry's action URL to
 * MetaDetail.metaAction.
 */
package com.qd.smreader.zone.personal;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.zone.personal.adapter.FavoriteAdapter;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener
{
    final FavoriteMetaDetail detail;

    FavoriteItemClickListener(FavoriteMetaDetail detail)
    {
        this.detail = detail;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object tag = view.getTag();
        // Rows without a FavoriteViewHolder tag, or whose holder has no entry, are ignored.
        if ((tag == null) || (!(tag instanceof FavoriteAdapter.FavoriteViewHolder)))
            return;
        FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder)tag;
        if ((holder == null) || (holder.entry == null))
            return;
        MetaDetail.metaAction(this.detail.activity, holder.entry.actionUrl, true);
    }
}
