/*
 * Bitmap fetch callback that sets a fetched avatar as the background of the holder's own-avatar
 * view, after rounding it to the shared avatar width and height. A failed fetch changes nothing.
 */
package com.qd.smreader.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class AvatarBackgroundLoaderZ implements AppUtils.BitmapFetchCallback {

    final ChatListAdapter.MessageViewHolder holder;

    AvatarBackgroundLoaderZ(ChatRoomScrollListener outer, ChatListAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapFetched(Bitmap bitmap) {
        Bitmap rounded = ImageUtils.createRoundedBitmap(bitmap, ChatRoomActivity.avatarStyle.width, ChatRoomActivity.avatarStyle.height);
        holder.ownAvatar.setBackgroundDrawable(new BitmapDrawable(rounded));
    }

    @Override
    public void onFetchBitmapFailed() {
    }

}
