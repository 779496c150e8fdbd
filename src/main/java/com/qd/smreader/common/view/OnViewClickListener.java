/*
 * Callback that is told which view was clicked.
 */
package com.qd.smreader.common.view;

import android.view.View;

public interface OnViewClickListener {

    void onViewClicked(View v);
}
