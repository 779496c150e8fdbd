package com.qd.smreader.zone.style.view;

import android.view.View;

/**
 * A tab title of a StyleView: switches the row to that tab's form.
 */
final class StyleTabClickListener implements View.OnClickListener {
    final StyleView view;
    final int tabIndex;

    StyleTabClickListener(StyleView view, int tabIndex) {
        this.view = view;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        TabSwitchListener switcher = new TabSwitchListener(view);
        switcher.onPrepare(tabIndex);
        switcher.onTabChanged(null, tabIndex);
    }
}
