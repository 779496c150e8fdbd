/*
 * Gift screen that reads a URL from the launching intent under urlKey and hands it to the receive
 * button's listener, while the close button's listener gets only the activity. Key presses are
 * consumed, and transitions are turned off in both directions.
 */
package com.qd.smreader.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;

public class NoviceGiftActivity extends BaseActivity {

    /**
     * Extra name callers must use for the URL read in onCreate.
     */
    public static String urlKey = "key_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_novice_gift);
        Intent intent = getIntent();
        // May be null when the extra is missing; the listener receives it unchanged.
        String url = intent.getStringExtra(urlKey);
        // click to receive
        findViewById(R.id.novice_receive).setOnClickListener(new NoviceGiftLinkClickListener(this, url));
        findViewById(R.id.btn_close).setOnClickListener(new NoviceGiftCloseListener(this));
    }

    /**
     * Returning true for every key, back included, skips the default back handling, so the close
     * button's listener is the way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // all keys are swallowed
        return true;
    }

    @Override
    protected void enterAnimation() {
        // Zero for both resources means no animation on enter or exit.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }
}
