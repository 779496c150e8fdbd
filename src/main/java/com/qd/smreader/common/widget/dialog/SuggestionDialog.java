/*
 * A platform AlertDialog in the fully customized dialog style whose content is replaced in
 * onCreate by the suggestion layout, after AlertDialog has set up its own.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.app.handyreader.R;

public final class SuggestionDialog extends AlertDialog {

    public SuggestionDialog(final Context context) {
        super(context, R.style.completeCustomizedDialog);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_suggestion);
    }
}
