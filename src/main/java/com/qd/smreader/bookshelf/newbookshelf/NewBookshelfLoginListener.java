/*
 * A login callback that, once login has succeeded, starts ChatRoomListActivity from the bookshelf
 * activity.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Intent;

import com.qd.smreader.chat.ChatRoomListActivity;
import com.qd.smreader.zone.account.LoginChecker;

final class NewBookshelfLoginListener implements LoginChecker.LoginCallback {

    final NewBookshelf bookshelf;

    NewBookshelfLoginListener(NewBookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

    @Override
    public void logined() {
        Intent intent = new Intent(bookshelf, ChatRoomListActivity.class);
        bookshelf.startActivity(intent);
    }
}
