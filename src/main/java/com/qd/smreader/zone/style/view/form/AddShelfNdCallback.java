/*
 * Runs after a book is added to the shelf through an AddShelfClickListener. It re-enables that
 * listener's add button and records event 60018, with a label chosen by which activity sits at the
 * bottom of the ActivityStack.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.zone.ndaction.AddShelfBookNdAction;

final class AddShelfNdCallback implements AddShelfBookNdAction.Callback {
  final AddShelfClickListener outer;

  AddShelfNdCallback(AddShelfClickListener addShelfClickListener) {
    outer = addShelfClickListener;
  }

  @Override
  public final void onAddedToShelf() {
    outer.addButton.setEnabled(true);
    // A TextViewerActivity at the bottom selects the first label; any other activity selects the
    // second.
    if (ActivityStack.getInstance().getBottomActivity() instanceof TextViewerActivity) {
      StatisticsHelper.recordEvent(outer.mockView.getContext(), 60018, "加入书架-书籍阅读—加入书架");
    } else {
      StatisticsHelper.recordEvent(outer.mockView.getContext(), 60018, "加入书架-书籍详情—加入书架");
    }
  }
}
