package com.qd.smreader.bookshelf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.AbstractActivityGroup;

/**
 * The bookshelf page of the home activity group: the group tells it when the start is done and
 * when the app runs for the first time, and keeps the slide menu off the view it names.
 */
public abstract class SuperBookshelfActivity extends BaseActivity {

    /** The view that the home's slide menu must leave to its own touches. */
    public abstract View getIgnoredView();

    /** Reads the shelf again and shows it. */
    public abstract void refreshBookshelf();

    /** Shows the user's avatar on the shelf (circle: a hint waits in the menu). */
    public abstract void updateAvatar(boolean circle, Bitmap bitmap, boolean isLogin, boolean isVip);

    /** The home finished its start. */
    public void onInitFinished() {
    }

    /** The app runs for the first time after its install. */
    public void onFirstStartup() {
    }

    /** Whether parent is the home activity group. */
    protected static boolean isInShuChengActivityGroup(Activity parent) {
        return parent instanceof AbstractActivityGroup;
    }

    /** The status bar turns see-through, the page drawing under it. */
    protected void setViewTopColorChange() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Keeps the view's content below the see-through status bar. */
    protected void setImmerseLayout(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
