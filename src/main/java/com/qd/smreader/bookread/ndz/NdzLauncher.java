/*
 * One-shot launcher for NDZ books: open() copies the bundle into a new instance and runs
 * NdzLoadTask, behind BaseActivity's waiting display or on a plain thread, and the task posts to
 * NdzMessageHandler on the main thread, which opens the next screen. A location of -1 asks for the
 * chapter list and -2 for the first chapter. openContent stores its activity in sActivity, which
 * the handler uses to start the list and finishes once a viewer opens.
 */
package com.qd.smreader.bookread.ndz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

public final class NdzLauncher {
    /**
     * Shared by all instances, so a later openContent replaces the activity stored by an earlier
     * one.
     */
    static Activity sActivity;

    // 0 : 格式错误
    // 1 : 文本
    // 2 : 图片
    int result = 0;

    private Activity activity;
    Bundle bundle;

    String absolutePath = null;
    String chapterName = null;
    String readMode = "info";
    long location = 0;
    int sectOffset = 0;
    NdzBookInfo bookInfo = null;

    ArrayList<String> chapters = null;

    private Runnable loadTask = new NdzLoadTask(this);

    Handler handler = new NdzMessageHandler(this);

    private NdzLauncher() {
    }

    public static void open(Activity context, Bundle bundle) {
        // The handler field is built while the instance is constructed, so this check makes it
        // bind to the main thread's looper.
        if (context == null || !AppUtils.isMainThread()) {
            return;
        }

        NdzLauncher task = new NdzLauncher();
        task.activity = context;
        task.bundle = bundle;
        task.absolutePath = bundle.getString("absolutePath");

        task.chapterName = bundle.getString("chapterName");
        task.location = bundle.getLong("location");
        task.sectOffset = bundle.getInt("sectOffset");
        task.chapters = bundle.getStringArrayList("chaptersList");

        // Replaces the "info" default, with null when the bundle has no "read" key.
        task.readMode = bundle.getString("read");

        task.bookInfo = new NdzBookInfo(task.absolutePath);
        // Opening the chapter list while one is already open loads nothing.
        if (task.location == -1 && NDZContents.isOpen) {
            // do nothing...
        } else {
            Activity activity = task.getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showWaiting(task.loadTask);
            } else {
                Thread thread = new Thread(task.loadTask);
                thread.start();
            }
        }
    }

    final Activity getActivity() {
        // Falls back to the bottom activity in ActivityStack when none was given.
        return activity != null ? activity : ActivityStack.getInstance().getBottomActivity();
    }

    public static void openContent(Activity activity, String filePath) {
        final Bundle bundle = new Bundle();
        bundle.putString("absolutePath", filePath);
        bundle.putLong("location", -1);
        bundle.putString("read", "content");
        NdzLauncher.open(activity, bundle);
        // Set after open() has queued the load; the handler reads it later on the main thread.
        sActivity = activity;
    }
}
