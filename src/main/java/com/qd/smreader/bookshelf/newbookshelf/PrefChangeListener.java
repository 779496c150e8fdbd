package com.qd.smreader.bookshelf.newbookshelf;

import android.os.Handler;
import android.os.Looper;

import com.qd.smreader.util.SharedPrefsUtil;

/**
 * The default shelf shows again when the user's data changes (the add cell opens the user's
 * package address).
 */
final class PrefChangeListener implements SharedPrefsUtil.OnPrefChangeListener {
    private final BookshelfAdapter adapter;

    PrefChangeListener(BookshelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSharePrefValueChanged(String prefsName, String prefsKey, Object newValue, Object oldValue,
                                        boolean hasOldValue) {
        if ("USERDATA".equals(prefsName)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
