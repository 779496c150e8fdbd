/*
 * A like button made of an icon and a count label laid out side by side. Callers load it with
 * setPraiseData, which sets the target id, the count text and the praised flag. A click is handed
 * to onPraiseClick, which sends a like request only when the view is not yet praised, no request
 * is in flight and the network is up. The requesting flag blocks double sends until
 * resetRequesting clears it, and refreshState keeps praised, count and the icon's selected state
 * in step.
 */
package com.qd.smreader.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.PraiseActionHelper;

/**
 * 点赞控件
 * 
 */

public class PraiseView extends LinearLayout {

    private TextView textView;
    android.widget.ImageView imageView;
    private Drawable icon;
    /**
     * Created during field initialization, which runs after the superclass constructor but before
     * the constructor body, so it is ready when the constructor installs it.
     */
    private OnClickListener clickListener = new PraiseClickListener(this);
    String targetId; // 目标Id
    boolean praised; // 是否已点赞
    /**
     * Mirrors praised as 1 or 0; refreshState and setPraiseData both rewrite it, and onPraiseClick
     * sends it as text with the request.
     */
    int count = 0; // 点赞状态，1：已点赞；0：未点赞
    String countText; // 点赞总数文本
    Context context;
    boolean requesting; // 请求状态，true：正在请求中，false：空闲状态可以请求

    /**
     * 属性文本
     */
    private static final int[] textAttrs = new int[] { android.R.attr.textSize, android.R.attr.textColor };

    /**
     * 请求结束，恢复空闲状态
     */
    static boolean resetRequesting(PraiseView view) {
        // Clears the flag and always returns false.
        view.requesting = false;
        return false;
    }

    /**
     * 未点赞时发起点赞请求，刷新状态并播放缩放动画
     */
    static void onPraiseClick(PraiseView view) {
        if (!view.praised) {
            // A click while a request is pending or with no network falls to the early return, so
            // neither the icon nor the animation changes.
            if (!view.requesting && DownloadManager.isNetworkAvailable()) {
                // Set before sending so a second tap during the request is ignored; it stays true
                // until resetRequesting runs.
                view.requesting = true;
                PraiseActionHelper.sendPraise((Activity) view.context, view.targetId, String.valueOf(view.count), null,
                        new PraiseActionListener(view));
            } else {
                return;
            }
            // The icon flips to praised as soon as the request goes out, before the server answers.
            view.refreshState(!view.praised, view.countText);
            // Grows the icon from 1.0 to 1.2 times around its own centre over 300 ms;
            // setFillAfter(false) lets it snap back to normal size once finished.
            ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setStartOffset(0L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(300L);
            animation.setFillAfter(false);
            animation.setRepeatCount(0);
            if (view.imageView != null) {
                // Clearing first restarts the pulse from the beginning if a previous one is still
                // running.
                view.imageView.clearAnimation();
                view.imageView.startAnimation(animation);
            }
        }
    }

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Index 0 and 1 of the returned array follow the order of textAttrs: text size, then text
        // colour.
        TypedArray a = context.obtainStyledAttributes(attrs, textAttrs);
        // The size is read as a dimension and converted to sp for setTextSize;
        // it defaults to 14 when the attribute is missing.
        float textSize = a.hasValue(0) ? a.getDimension(0, 0) / getResources().getDisplayMetrics().scaledDensity : 14;
        int textColor = a.getColor(1, getResources().getColor(R.color.com_tenpay_info_text));
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        imageView = new android.widget.ImageView(this.context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AppUtils.dpToPxRound(3);
        this.addView(imageView, layoutParams);
        textView = new TextView(this.context);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        this.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // At this point praised is false and countText is null, so this only sets the unselected
        // icon and leaves the label empty.
        refreshState(praised, countText);
        this.setOnClickListener(clickListener);
        // Recycled only after both attribute values have been read.
        a.recycle();
    }

    /**
     * 设置数据
     * 
     * @param target 目标Id
     * @param praisedCount 点赞总数
     * @param isPraised 是否已点赞
     */
    public final void setPraiseData(String target, int praisedCount, boolean isPraised) {
        this.targetId = target;
        // The count is kept as decimal text; refreshState writes it to the label.
        this.countText = String.valueOf(praisedCount);
        this.count = isPraised ? 1 : 0;
        this.praised = isPraised;
        refreshState(isPraised, countText);
    }

    /**
     * 设置文字-计数
     * 
     * @param color 文字颜色
     */
    public final void setCountColor(int color) {

        // Besides the colour, this forces a 16 sp text size, overriding any size read from
        // attributes.
        textView.setTextSize(16.0F);
        textView.setTextColor(color);
    }

    final void refreshState(boolean isPraised, String praisedCount) {
        // The selector drawable is loaded once and reused; setSelected then picks its praised or
        // unpraised state.
        if (icon == null) {
            icon = context.getResources().getDrawable(R.drawable.icon_good_selector);
        }
        imageView.setImageDrawable(icon);
        imageView.setSelected(isPraised);
        if (isPraised) {
            count = 1;
        } else {
            count = 0;
        }
        // A null or empty count leaves the previous label in place rather than blanking it.
        if (!TextUtils.isEmpty(praisedCount)) {
            textView.setText(praisedCount);
        }
        this.praised = isPraised;
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

}
