/*
 * Activity-stack filter that matches any ReadActivity, so the loader can tie work to the reader
 * screen. The stored loader plays no part in the test.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.newreader.ui.activity.ReadActivity;

final class ReadActivityFilter implements ActivityStack.ActivityFilter {

  final LocalPageLoader pageLoader;

  ReadActivityFilter(LocalPageLoader pageLoader) {
    this.pageLoader = pageLoader;
  }

  @Override
  public final boolean test(BaseActivity activity) {
    return activity instanceof ReadActivity;
  }

}
