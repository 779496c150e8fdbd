/*
 * Links the text panel's pull-down gesture to reader state. isSuspended is true while the scroll
 * state is non-zero. Starting or releasing a pull resets the static pull state and clears the
 * marked flag. A refresh records the current page's start offset in actualOffset and redraws that
 * page while it is locked.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.bookread.text.textpanel.TextDrawPullDownGroup;

final class TextPanelPullDownListener implements TextDrawPullDownGroup.PullDownListener {
    final TextViewerActivity activity;
    TextPanelPullDownListener(TextViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onScrollChanged(int state) {
        activity.isSuspended = state != 0;
    }
    @Override
    public final void onRefresh() {
        activity.isSuspended = false;
        TextViewerActivity.resetPullState();
        String curLine = activity.textDraw.getCurrentPage().getText();
        activity.actualOffset = (int) activity.textDraw.getCurrentPage().getStartOffset();
        curLine = curLine.trim().replace('\n', ' ');
        // The page stays locked only for the redraw and is unlocked before finishRefresh ends the
        // refresh.
        activity.textDraw.getCurrentPage().lock();
        activity.textDraw.redraw();
        activity.textDraw.getCurrentPage().unlock();
        TextViewerActivity.finishRefresh();
    }
    @Override
    public final void onPullStart() {
        TextViewerActivity.resetPullState();
        activity.pullDownGroup.setMarked(false);
    }
    @Override
    public final void onPullReleased() {
        TextViewerActivity.resetPullState();
        activity.pullDownGroup.setMarked(false);
        // Releasing a pull also clears the drawer's touch-side flag, which starting a pull does
        // not.
        activity.textDraw.setTouchSide(false);
    }
}
