/*
 * Static factories that pass toast text through AppUtils.toSimplifiedIfEnabled and return a
 * standard Toast; the string-resource overload resolves the text, then delegates.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.widget.Toast;

import com.qd.smreader.util.AppUtils;

/**
 * 文字经转换后再显示的Toast
 */
public final class SafeToast extends Toast {

    protected SafeToast() {
        super(null);
    }

    /**
     * text must be non-null, since toString is called on it.
     */
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, AppUtils.toSimplifiedIfEnabled(text.toString()), duration);
    }

    public static Toast makeToast(Context context, int stringId, int duration) {
        return makeToast(context, context.getResources().getText(stringId), duration);
    }
}
