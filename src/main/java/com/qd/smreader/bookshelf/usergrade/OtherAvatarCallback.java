/*
 * Receives the other party's avatar bitmap for one conversation row, rounds it to the adapter's
 * default-avatar size and sets it on the holder's otherAvatar.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.graphics.Bitmap;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class OtherAvatarCallback implements AppUtils.BitmapFetchCallback {

    final ConversationAdapter adapter;
    final ConversationAdapter.ViewHolder holder; 

    OtherAvatarCallback(final ConversationAdapter adapter, final ConversationAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onBitmapFetched(Bitmap bitmap) {
        Bitmap bmMain = ImageUtils.createRoundedBitmap(bitmap, adapter.avatarWidth, adapter.avatarHeight);
        holder.otherAvatar.setImageBitmap(bmMain);
    }

    /**
     * On failure nothing is set, so the view keeps whatever image it already shows.
     */
    @Override
    public void onFetchBitmapFailed() {
        
    }

}
