/*
 * Activity-stack filter that accepts a non-null activity whose type is bookshelf. The purchase
 * activity it stores is not used by the test.
 */
package com.qd.smreader.payment;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class BookshelfFilter implements ActivityStack.ActivityFilter {
  final PurchaseHintActivity activity;

  BookshelfFilter(PurchaseHintActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean test(BaseActivity activity) {
    return null != activity && activity.getActivityType() == BaseActivity.ActivityType.bookshelf;
  }
}
