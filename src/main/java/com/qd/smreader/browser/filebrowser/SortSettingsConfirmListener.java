/*
 * Saves the choices from the sort dialog into ReaderSettings and calls applyListener only when the
 * sort type or sort flag differs from what was stored before.
 */
package com.qd.smreader.browser.filebrowser;

import android.content.DialogInterface;
import android.view.View;

import com.qd.smreader.setting.ReaderSettings;

final class SortSettingsConfirmListener implements DialogInterface.OnClickListener {
    private final View flagView;
    private final View readTimeView;
    private final View libTimeView;
    private final View nameView;
    private final DialogInterface.OnClickListener applyListener;

    SortSettingsConfirmListener(View flagView, View readTimeView, View libTimeView,
            View nameView, DialogInterface.OnClickListener applyListener) {
        this.flagView = flagView;
        this.readTimeView = readTimeView;
        this.libTimeView = libTimeView;
        this.nameView = nameView;
        this.applyListener = applyListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReaderSettings settings = ReaderSettings.getInstance();
        int prevFlag = settings.getSortFlag();
        int prevSort = settings.getSortType();
        int newFlag = 0;
        // A selected flagView stores 0 and an unselected one stores 1; with no flagView nothing is
        // stored, but 0 is still used in the comparison below.
        if (flagView != null) {
            newFlag = flagView.isSelected() ? 0 : 1;
            settings.setSortFlag(newFlag);
        }
        // Name is the fallback, and read time wins over library time if both are selected.
        View selected = nameView;
        if (readTimeView != null && readTimeView.isSelected()) {
            selected = readTimeView;
        } else if (libTimeView != null && libTimeView.isSelected()) {
            selected = libTimeView;
        }
        int newSort = FileListUtils.sortTypeOf(selected);
        settings.setSortType(newSort);
        // For example, an unchanged sort type with the flag going from 0 to 1 still calls
        // applyListener.
        if ((newSort != prevSort || newFlag != prevFlag)) {
            if (applyListener != null) {
                applyListener.onClick(dialog, which);
            }
        }
    }
}
