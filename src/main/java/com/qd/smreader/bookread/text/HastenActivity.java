package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.RequestUrgeInfoNdData;
import com.qd.smreader.BaseActivity;

import java.util.ArrayList;

/**
 * Screen that loads urge information for a book on a background thread while the waiting indicator
 * is shown.
 */
public class HastenActivity extends BaseActivity {

    private String url;
    private int requestCount = 0;
    RequestUrgeInfoNdData urgeInfo;
    private ArrayList<View> viewList = new ArrayList<View>();
    private long lastTime = 0;
    View contentView;
    String bookId;
    String resType;

    private Handler mainHandler = new HastenResultHandler(this);
    Handler resultHandler = new HastenMainHandler(this);

    Handler errorHandler = new HastenCloseHandler(this);

    // Intentionally empty.
    static void noOp() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hasten);
        Intent intent = getIntent();
        url = intent.getStringExtra("ndAction_url");
        bookId = intent.getStringExtra("bookId");
        resType = intent.getStringExtra("resType");

        findViewById(R.id.tv_back).setOnClickListener(new HastenCloseClickListener(this));

        if (!isWaiting()) {
            showWaiting(false, 1);
        }
        // The request runs off the UI thread; its results come back through the result and error
        // handlers declared above.
        UrgeInfoThread requestThread = new UrgeInfoThread(this);
        requestThread.start();

    }

}
