/*
 * Shows one-time guide popups anchored to a view. showPop builds a TextView styled for the
 * PopType, puts it in a focusable PopupWindow and turns global sliding off while the popup is up.
 * It then positions the popup from the anchor's screen location and records the type's name in the
 * GUIDE_POP preferences. isShown reads that same flag, so each type is shown at most once until
 * those preferences are cleared. The close and dismiss listeners receive this helper, and the
 * close listener also receives the window.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

public final class GuidePopHelper {

    /**
     * Constant names double as preference keys through toString, so renaming a constant makes its
     * popup show again.
     */
    public static enum PopType {
        user_center, shelf_community
    }

    public GuidePopHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false for any flag never written, so a new type counts as not yet shown.
     */
    public static boolean isShown(String flag) {
        SharedPreferences shared = ApplicationInit.appContext.getSharedPreferences("GUIDE_POP", Context.MODE_PRIVATE);
        return shared.getBoolean(flag, false);
    }

    public final void showPop(View root, PopType type) {
        // A null activity, anchor or type makes the call do nothing and records no flag.
        if (activity != null && root != null && type != null) {
            if (!isShown(type.toString())) {
                PopupWindow window = new PopupWindow(activity);
                TextView popView = null;
                if (type != null) {
                    switch (type) {
                        case user_center:
                            int popMargin = AppUtils.dpToPxRound(16.0F);
                            popView = new TextView(activity);
                            popView.setText(R.string.pop_user_center_tip);
                            popView.setTextColor(activity.getResources().getColor(R.color.common_white));
                            popView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            popView.setBackgroundResource(R.drawable.pop_user_center);
                            popView.setGravity(Gravity.CENTER);
                            // 16dp on every side, plus 11dp more at the top, so the text starts
                            // 27dp below the bubble's top edge.
                            popView.setPadding(popMargin, AppUtils.dpToPxRound(11.0F) + popMargin, popMargin, popMargin);
                            break;
                        case shelf_community:
                            popView = new TextView(activity);
                            popView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            popView.setBackgroundResource(R.drawable.pop_shelf_community);
                            popView.setGravity(Gravity.CENTER);
                            break;

                    }
                    // Tapping the text goes to GuidePopCloseListener, which is given the window.
                    if (popView != null) {
                        popView.setFocusableInTouchMode(true);
                        popView.setOnClickListener(new GuidePopCloseListener(this, window));
                    }
                }
                window.setContentView(popView);
                window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setFocusable(true);
                window.update();
                window.setOnDismissListener(new GuidePopDismissListener(this));
                // Global sliding is switched off while the popup is up;
                // ShuChengSlidingListener.onMenuOpened is one place that switches it back on.
                ShuCheng.setSlidingEnabledGlobal(false);
                // compute the offsets
                int xOffset = 0, yOffset = 0, gravity = 0;
                if (type != null && root != null) {
                    int[] location = new int[2];
                    root.getLocationOnScreen(location);
                    // Starts from the anchor's top on screen; each case below then moves the popup
                    // relative to the anchor's height.
                    yOffset = location[1];
                    switch (type) {
                        case user_center:
                            DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
                            int width = outMetrics.widthPixels;
                            int menuWidth = (int) activity.getResources().getDimension(R.dimen.slide_menu_width);
                            // Shifts left by half the screen width not covered by the slide menu;
                            // with a 1080px screen and an 810px menu, (1080 - 810) / 2 gives an
                            // offset of -135px from the centre.
                            xOffset = -(width - menuWidth) / 2;
                            // The popup's top sits 5dp below the anchor's bottom.
                            yOffset += root.getHeight() + AppUtils.dpToPxRound(5.0F);
                            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            break;
                        case shelf_community:
                            xOffset = AppUtils.dpToPxRound(22.0F);
                            // The popup overlaps the anchor by 9dp from its bottom, and with RIGHT
                            // gravity the 22dp x offset is an inset from the right edge.
                            yOffset += root.getHeight() - AppUtils.dpToPxRound(9.0F);
                            gravity = Gravity.RIGHT | Gravity.TOP;
                            break;
                    }
                    window.showAtLocation(root, gravity, xOffset, yOffset);
                }
                // The flag is committed after the window is shown, so the next isShown call for
                // this type returns true.
                String flag = type.toString();
                SharedPreferences shared = ApplicationInit.appContext.getSharedPreferences("GUIDE_POP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putBoolean(flag, true);
                editor.commit();
            }
        }
    }

    /**
     * Set once by the constructor; a null activity turns showPop into a no-op.
     */
    Activity activity;
}
