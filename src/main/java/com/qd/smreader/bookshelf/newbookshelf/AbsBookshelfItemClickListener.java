/*
 * A grid click listener that refreshes a clicked cell's content when the cell is an
 * AbstractGridItemView; clicks on any other view type do nothing.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.qd.smreader.common.view.AbstractGridItemView;

    final class AbsBookshelfItemClickListener implements AdapterView.OnItemClickListener {
        final AbsBookshelfBrowserView browser;
    
        AbsBookshelfItemClickListener(AbsBookshelfBrowserView view) {
            this.browser = view;
        }
    
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view instanceof AbstractGridItemView) {
                ((AbstractGridItemView) view).refreshContent();
            }
        }
    }
