/*
 * Base activity for chat screens; its protected active flag is cleared during onDestroy, before
 * the superclass teardown runs.
 */
package com.qd.smreader.chat;

import com.qd.smreader.BaseActivity;

public class ChatBaseActivity extends BaseActivity {
    protected boolean active;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        this.active = false;
        super.onDestroy();
    }
}
