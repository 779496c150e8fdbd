package com.qd.smreader.zone;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.util.AppUtils;

/**
 * Opens one gift of the sign choice: the closed gift goes and the package's icon and text show in
 * its place, the chosen one in the theme colour.
 */
final class GiftRevealRunnable implements Runnable {

    final SignChoiceActivity activity;
    final RelativeLayout itemLayout;
    final boolean selected;
    final ImageView giftView;
    final NdActionData.SignInfo.PackageInfo packageInfo;

    GiftRevealRunnable(SignChoiceActivity activity, RelativeLayout itemLayout, boolean selected, ImageView giftView,
                       NdActionData.SignInfo.PackageInfo packageInfo) {
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.selected = selected;
        this.giftView = giftView;
        this.packageInfo = packageInfo;
    }

    @Override
    public void run() {
        if (giftView != null) {
            giftView.setVisibility(View.INVISIBLE);
        }
        if (packageInfo == null) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        final ImageView icon = new ImageView(activity);
        if (!TextUtils.isEmpty(packageInfo.icon)) {
            AppUtils.fetchBitmap(packageInfo.icon, new AppUtils.BitmapFetchCallback() {
                @Override
                public void onBitmapFetched(Bitmap bitmap) {
                    icon.setImageBitmap(bitmap);
                }

                @Override
                public void onFetchBitmapFailed() {
                }
            });
        }
        content.addView(icon);
        TextView text = new TextView(activity);
        text.setText(packageInfo.company == null ? packageInfo.text : packageInfo.text + packageInfo.company);
        if (selected) {
            text.setTextColor(activity.getResources().getColor(R.color.main_theme_color));
        }
        content.addView(text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = AppUtils.dpToPxRound(27);
        itemLayout.addView(content, params);
    }
}
