/*
 * A grid cell for one theme. The constructor builds a card in code with a logo rounded at the top,
 * a hidden in-use badge, a title and an apply button, and bindTheme fills the card from a
 * ThemeInfo and places it in the grid. A theme counts as applied when its zip URL contains
 * SkinHelper's current skin name: the button then restores the default skin, and otherwise it
 * applies this theme. onApply runs the same check again on a skin change, so the badge, the label
 * and the listener follow the active skin.
 */
package com.qd.smreader.skin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.callback.SkinApplyListener;
import com.qd.smreader.skin.attr.SkinTheme;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;

public class ThemeItemView extends FrameLayout implements SkinApplyListener {

    /**
     * These match the literal ids 1 and 2 that the constructor gives the apply button and the
     * container.
     */
    public final int applyTextId = 1;
    /**
     * Set by bindTheme and onApply, and cleared by bindTheme and ThemeRestoreClickListener.
     */
    boolean applied;
    public final int containerId = 2;
    private View.OnClickListener applyClickListener;
    private Context context;
    private LinearLayout container;
    private View.OnClickListener restoreClickListener;
    private SimpleDraweeView logoImage;
    private ImageView usedBadge;
    /**
     * Package-visible so ThemeApplyClickListener can read the zip URL.
     */
    NdThemeData.ThemeInfo themeInfo;
    private TextView titleView;
    private TextView applyButton;

    public ThemeItemView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        applyClickListener = new ThemeApplyClickListener(this);
        restoreClickListener = new ThemeRestoreClickListener(this);
        context = ctx;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout logoFrame = new FrameLayout(context);
        logoImage = new SimpleDraweeView(context);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(AppUtils.dpToPxRound(162F), AppUtils.dpToPxRound(162F));
        // Only the top-left and top-right corners are rounded, so the logo meets the text below it
        // with square corners.
        RoundingParams roundingparams = RoundingParams.fromCornersRadii(AppUtils.dpToPxRound(5.75F), AppUtils.dpToPxRound(5.75F), 0F, 0F);
        GenericDraweeHierarchy hierarchy = logoImage.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.img_placeholder_square);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setRoundingParams(roundingparams);
        logoFrame.addView(logoImage, logoParams);
        usedBadge = new ImageView(context);
        usedBadge.setImageResource(R.drawable.img_in_used);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        badgeParams.topMargin = AppUtils.dpToPxRound(8F);
        badgeParams.rightMargin = AppUtils.dpToPxRound(5F);
        badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        logoFrame.addView(usedBadge, badgeParams);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frameParams.topMargin = AppUtils.dpToPxRound(2.0F);
        container.addView(logoFrame, frameParams);
        // The badge starts hidden; bindTheme or onApply shows it only for the active theme.
        usedBadge.setVisibility(View.GONE);
        titleView = new TextView(context);
        titleView.setTextColor(context.getResources().getColor(R.color.black));
        titleView.setTextSize(16F);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = AppUtils.dpToPxRound(8F);
        container.addView(titleView, titleParams);
        applyButton = new TextView(context);
        applyButton.setTextColor(context.getResources().getColor(R.color.black));
        applyButton.setTextSize(12F);
        applyButton.setGravity(Gravity.CENTER);
        applyButton.setId(1);
        applyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.nine_patch_theme_apply_bg));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(AppUtils.dpToPxRound(75F), AppUtils.dpToPxRound(26.0F));
        buttonParams.topMargin = AppUtils.dpToPxRound(6F);
        container.addView(applyButton, buttonParams);
        container.setId(2);
        container.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_theme_item_bg));
    }

    public ThemeItemView(Context ctx) {
        this(ctx, null);
    }

    // position and columns decide the margins of the item inside the grid
    public final void bindTheme(NdThemeData.ThemeInfo themeinfo, int position, int columns) {
        themeInfo = themeinfo;
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(AppUtils.dpToPxRound(169F), AppUtils.dpToPxRound(236F));
        // position / columns is the row, so only the first row gets the larger top margin;
        // position % columns == 0 marks the first column, which gets the wider left margin.
        // Example: with 2 columns, position 3 is row 1, column 1, so it gets 11.5 dp on top, 2.5
        // dp on the left and 8.5 dp on the right. columns must not be 0.
        if (position / columns == 0) {
            containerParams.topMargin = AppUtils.dpToPxRound(16.5F);
        } else {
            containerParams.topMargin = AppUtils.dpToPxRound(11.5F);
        }
        if (position % columns == 0) {
            containerParams.leftMargin = AppUtils.dpToPxRound(8.5F);
            containerParams.rightMargin = AppUtils.dpToPxRound(2.5F);
        } else {
            containerParams.leftMargin = AppUtils.dpToPxRound(2.5F);
            containerParams.rightMargin = AppUtils.dpToPxRound(8.5F);
        }
        // The container is added on every bind, so bindTheme must run only once per view; addView
        // throws IllegalStateException when the child already has a parent.
        addView(container, containerParams);
        titleView.setText(themeinfo.title);
        logoImage.setImageURI(themeinfo.logourl);
        // With an empty zip URL, applied stays false and the button gets no text and no listener.
        applied = false;
        if (!TextUtils.isEmpty(themeinfo.zipurl)) {
            if (themeinfo.zipurl.contains(SkinHelper.getSkinName())) {
                applied = true;
                usedBadge.setVisibility(View.VISIBLE);
                applyButton.setText(R.string.label_recover_to_default_skin);
                applyButton.setOnClickListener(restoreClickListener);
            } else {
                applyButton.setText(R.string.label_apply_skin);
                applyButton.setOnClickListener(applyClickListener);
            }
        }
    }

    public final NdThemeData.ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    @Override
    public void onApply(SkinTheme skintheme) {
        // themeInfo is read without a null check, so bindTheme must run before any skin change
        // reaches this view. This path uses the label_recover_to_default and label_use strings,
        // not bindTheme's labels, and it never clears applied.
        if (!TextUtils.isEmpty(themeInfo.zipurl)) {
            if (themeInfo.zipurl.contains(SkinHelper.getSkinName())) {
                applied = true;
                usedBadge.setVisibility(View.VISIBLE);
                applyButton.setText(R.string.label_recover_to_default);
                applyButton.setOnClickListener(restoreClickListener);
                return;
            } else {
                usedBadge.setVisibility(View.GONE);
                applyButton.setText(R.string.label_use);
                applyButton.setOnClickListener(applyClickListener);
                return;
            }
        } else {
            return;
        }
    }
}
