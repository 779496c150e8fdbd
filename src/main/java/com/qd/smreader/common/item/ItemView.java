/*
 * Contract for an item view that builds its View from a Context and exposes a TextView.
 */
package com.qd.smreader.common.item;

import android.content.Context;
import android.view.View;

import com.qd.smreader.common.view.TextView;

public interface ItemView {
	
	View createView(Context context);
	
	TextView getTextView();

}
