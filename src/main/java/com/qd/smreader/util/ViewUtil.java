/*
 * View helpers that set text, color, size and visibility. Each does nothing when the given view is
 * null.
 */
package com.qd.smreader.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.base.app.AppContext;

public final class ViewUtil {
    /**
     * i is the child's id. If no TextView has that id, nothing happens.
     */
    public static void setTextOrHide(View view, int i, String str) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(i);
            if (textView != null) {
                if (TextUtils.isEmpty(str)) {
                    // Non-empty text does not make the view visible again, so a
                    // view hidden earlier stays hidden.
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(str);
                }
            }
        }
    }

    public static void setTextStyle(TextView textView, String str, int i, float f) {
        if (textView != null) {
            textView.setText(str);
            // i is a color resource id, resolved through the app context rather than the view's
            // own context.
            textView.setTextColor(AppContext.getContext().getResources().getColor(i));
            // A size of 0 keeps the current text size. Any other value goes to setTextSize, which
            // reads it as sp.
            if (f != 0.0f) {
                textView.setTextSize(f);
            }
        }
    }

    public static void setVisibility(View view, int i) {
        if (view != null) {
            view.setVisibility(i);
        }
    }
}
