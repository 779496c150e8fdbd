/*
 * Forwards links opened from WeChat to ShuCheng. The data URI is passed on only for VIEW or MAIN
 * intents, and this activity then finishes itself at once.
 */
package com.app.handyreader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qd.smreader.home.ShuCheng;

public class WXURLActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ShuCheng.class);
        Intent currentIntent = getIntent();
        if(currentIntent != null){
            String action = currentIntent.getAction();
            // Other actions, or a null intent, still start ShuCheng but without any data.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action)) {
                Uri uri = currentIntent.getData();
                intent.setData(uri);
            }
        }
        startActivity(intent);
        finish();
    }
}
