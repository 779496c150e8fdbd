package com.qd.smreader.newreader.model.sale;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

/** Takes the book's free type that the server's catalog names, for the next purchase. */
final class ChapterSubscriber implements Consumer<String> {
    final SaleDialogManager manager;
    final Activity activity;

    ChapterSubscriber(SaleDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void accept(String freeType) {
        if (!TextUtils.isEmpty(freeType)) {
            manager.freeType = freeType;
        }
    }
}
