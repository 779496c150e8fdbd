package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleListView;
import com.qd.smreader.zone.style.view.StyleView;

/**
 * Picks the list row after this view, when this view is not the first visible one, and clicks
 * every visible widget mock form in that row.
 */
final class StyleWidgetClickListener implements View.OnClickListener {
  final StyleAccurateSearchView view;

  StyleWidgetClickListener(StyleAccurateSearchView styleAccurateSearchView) {
    view = styleAccurateSearchView;
  }

  @Override
  public final void onClick(View view) {
    FormView childFormView;
    StyleView ownerStyleView = this.view.getStyleView();
    StyleListView listView = ownerStyleView.getStyleListView();
    // getChildAt takes an index among visible children, not an adapter position. The position is
    // converted to an index below.
    int firstVisiblePosition = listView.getFirstVisiblePosition();
    int position = listView.getPositionForView(ownerStyleView);
    if (firstVisiblePosition < position) {
      // Worked example: with the first visible position at 2 and this view at position 5, the
      // position becomes 6 and the index becomes 4.
      position++;
    }
    // Clicks the visible widget mock forms of the row picked above
    View childView = listView.getChildAt(position - firstVisiblePosition);
    if (childView != null && (childView instanceof StyleView)) {
      StyleView childStyleView = (StyleView) childView;
      int childCount = childStyleView.getChildCount();
      for (int i = 0; i < childCount; i++) {
        childFormView = childStyleView.getFormView(i);
        if ((childFormView instanceof StyleWidgetMockFormView) && childFormView.getVisibility() == View.VISIBLE) {
          // Finds the clickable child by the hard-coded view id 3. Only visible targets get
          // clicked.
          childView = childFormView.findViewById(3);
          if (childView != null && childView.getVisibility() == View.VISIBLE) {
            childView.performClick();
          }
        }
      }
    }
  }
}
