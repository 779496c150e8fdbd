/*
 * Receives the font list reloaded after a payment and stores it on the activity. It then sends
 * message 1100 to the activity's handler, the same message TypefaceListLoader sends after a normal
 * load.
 */
package com.qd.smreader.setting.color;

import java.util.ArrayList;

final class TypefaceListFetchCallback implements FontListLoader.TypefaceListListener {
    final TypefacePaymentCallback owner;

    TypefaceListFetchCallback(TypefacePaymentCallback typefacePaymentCallback) {
        this.owner = typefacePaymentCallback;
    }

    @Override // com.qd.smreader.setting.color.FontListLoader.TypefaceListListener
    public final void onListLoaded(ArrayList<TypefaceEntity> list) {
        this.owner.activity.fontList = list;
        this.owner.activity.handler.sendEmptyMessage(1100);
    }
}
