/*
 * Receives the current user's avatar bitmap for one conversation row, rounds it to the adapter's
 * default-avatar size and sets it on the holder's mineAvatar. When the fetch fails, it runs the
 * same path with the default avatar drawable's bitmap, so the row still gets a rounded image.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class MineAvatarCallback implements AppUtils.BitmapFetchCallback {

    final ConversationAdapter adapter;
    final ConversationAdapter.ViewHolder holder; 

    MineAvatarCallback(final ConversationAdapter adapter, final ConversationAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onBitmapFetched(Bitmap bitmap) {
        Bitmap bmMain = ImageUtils.createRoundedBitmap(bitmap, adapter.avatarWidth, adapter.avatarHeight);
        holder.mineAvatar.setImageBitmap(bmMain);
    }

    @Override
    public void onFetchBitmapFailed() {
        // Requires default_avatar to be a BitmapDrawable, the same as the adapter's constructor
        // does.
        onBitmapFetched(((BitmapDrawable) (adapter.activity.getResources().getDrawable(R.drawable.default_avatar))).getBitmap());
    }
}
