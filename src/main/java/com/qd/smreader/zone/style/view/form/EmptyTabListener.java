/*
 * Tab selection listener that ignores every selection, since onSelect has an empty body; it only
 * keeps a reference to the mock form view.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.smreader.common.view.TabGroup;

final class EmptyTabListener implements TabGroup.SelectListener {
    private final StyleWidgetMockFormView mockView;

    EmptyTabListener(StyleWidgetMockFormView mockView) {
        this.mockView = mockView;
    }

    @Override
    public void onSelect(int index) {
    }


}
