/*
 * Receives tab selections for the StyleView it keeps as its only field.
 */
package com.qd.smreader.zone.style.view;

import com.qd.smreader.common.view.TabGroup;

final class StyleViewTabListener implements TabGroup.OnTabSelectedListener {
    
    final StyleView styleView;
    
    StyleViewTabListener(StyleView styleView) {
        this.styleView = styleView;
    }
    
    @Override
    public final void onTabSelected(final int index) {
        
    }
}
