/*
 * Waiting screen whose life is steered by the static canExit flag, shared with WaitThread and
 * blockExit. onCreate sets intervalMs from the "param_interval" extra and starts WaitThread while
 * canExit is true. When the flag was cleared first, onCreate resets it and finishes at once. The
 * back key and blockExit clear canExit, and onDestroy sets it back to true.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.home.RepeatNotificationHelper;
import com.qd.smreader.util.file.FileUtil;

public class Wait extends Activity {
    /**
     * Static, so its value carries from one Wait instance to the next.
     */
    static boolean canExit = true;
    static int intervalMs = 500;
    boolean oneTime = false;
    private static Handler handler = new WaitHandler();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_layout);

        setProgressBarVisibility(true);

        oneTime = getIntent().getBooleanExtra("isOneTime", false);
        // A param_interval of 1200 sets 1200, while 0 or a missing extra sets 500; the static
        // value then holds for later instances.
        if (null != getIntent().getExtras() && 0 != getIntent().getExtras().getInt("param_interval")) {
            intervalMs = getIntent().getExtras().getInt("param_interval");
        } else {
            intervalMs = 500;
        }
        if (canExit) {
            new WaitThread(this).start();
        } else {
        	canExit = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RepeatNotificationHelper.cancelRepeatNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // When the bottom activity is a file browser or bookshelf with listing enabled, back
            // only turns listing off and leaves canExit set.
            if (ActivityStack.getInstance().getBottomActivity() instanceof FileBrowser ||
                ActivityStack.getInstance().getBottomActivity() instanceof SuperBookshelfActivity) {
            	if (FileUtil.isListingEnabled()) {
	                FileUtil.disableListing();
	            } else {
	                canExit = false;
	            }
            } else {
            	canExit = false;
            }
            break;
        }
        }
        // Returning false lets the default back handling run as well.
        return false;
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        canExit = true;
    }

    public static void start(Context ctx, Bundle bundle) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, Wait.class);
            // bundle must not be null. Every start through here marks the screen one-time, and
            // NEW_TASK lets ctx be a non-activity context.
            if (!bundle.isEmpty()) {
                intent.putExtras(bundle);
            }
            intent.putExtra("isOneTime", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    public static void blockExit() {
        Wait.canExit = false;
    }

}
