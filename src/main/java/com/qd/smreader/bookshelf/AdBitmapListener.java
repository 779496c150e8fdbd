/*
 * Passes the ad form view's background bitmap on to the panel's FormPanelListener, if one is set.
 * The listener is read when the callback fires, so setListener may be called later.
 */
package com.qd.smreader.bookshelf;

import android.graphics.Bitmap;

import com.qd.smreader.zone.style.view.form.StyleBookShelfAdFormView;

final class AdBitmapListener implements StyleBookShelfAdFormView.OnBgChangedListener
{
    final BookshelfFormPanel controller;
    
    AdBitmapListener(BookshelfFormPanel controller){
        this.controller = controller;
    }
    
    @Override
    public final void onBitmapReady(Bitmap bm)
    {
        if (controller.listener != null)
        {
            controller.listener.onBitmapChanged(bm);
        }
    }
}
