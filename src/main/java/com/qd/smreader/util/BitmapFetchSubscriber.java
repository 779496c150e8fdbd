/*
 * Adapts an image-pipeline bitmap request to an AppUtils.BitmapFetchCallback. The pipeline calls
 * onNewResultImpl with the decoded bitmap or onFailureImpl on failure, and each forwards to the
 * matching callback method.
 */
package com.qd.smreader.util;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

final class BitmapFetchSubscriber extends BaseBitmapDataSubscriber {
    /**
     * May be null, in which case both hooks do nothing and the result is dropped.
     */
    final AppUtils.BitmapFetchCallback callback;

    BitmapFetchSubscriber(AppUtils.BitmapFetchCallback bitmapFetchCallback) {
        this.callback = bitmapFetchCallback;
    }

    @Override
    protected final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (this.callback != null) {
            this.callback.onFetchBitmapFailed();
        }
    }

    @Override
    protected final void onNewResultImpl(Bitmap bitmap) {
        if (this.callback != null) {
            this.callback.onBitmapFetched(bitmap);
        }
    }
}
