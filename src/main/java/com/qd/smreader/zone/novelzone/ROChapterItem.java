/*
 * Row view for one chapter in a catalog list, built in code without XML. The constructor lays out
 * a right-to-left chain inside a RelativeLayout: the price at the right edge, the struck-through
 * original price to its left, then a frame stacking the coin icon, the download hint icon and a
 * waiting indicator, and the chapter name filling the rest from the left edge, with a thin divider
 * along the bottom. Setters then change text, colors and visibility of these parts; several of
 * them write the price view's color, so the last one called decides it.
 */
package com.qd.smreader.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;

public class ROChapterItem extends RelativeLayout {
    /**
     * Static, computed once from 5dp when the class loads; used as padding on all four sides of
     * the waiting layout.
     */
    private static final int       padding = AppUtils.dpToPxRound(5.0f);
    private              ImageView coinIcon;
    private              ImageView downloadHintIcon;
    private              View      dividerView;
    private              ImageView waitingIcon;
    private              TextView  priceView;
    private              TextView  chapterNameView;
    private              TextView  coinOriginalView;
    private              TextView  waitingPercentText;
    private              Context   context;
    private              String    itemId;
    private              FrameLayout waitingLayout;

    public ROChapterItem(Context context) {
        super(context);
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // Full height and pinned to the right edge, so the price anchors the chain of views laid
        // out to its left.
        RelativeLayout.LayoutParams priceParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.priceView = new TextView(context);
        this.priceView.setTextSize(14.0f);
        priceParams.rightMargin = AppUtils.dpToPxRound(19.0f);
        // The ids 8691, 8692 and 8690 exist so sibling rules can refer to these views; the LEFT_OF
        // rules below must use the same numbers.
        this.priceView.setId(8691);
        this.priceView.setSingleLine();
        this.priceView.setGravity(Gravity.CENTER_VERTICAL);
        addView(this.priceView, priceParams);
        RelativeLayout.LayoutParams coinOriginalParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sits left of the price view and stays hidden until setCoinOriginal gets text.
        coinOriginalParams.addRule(RelativeLayout.LEFT_OF, 8691);
        coinOriginalParams.addRule(RelativeLayout.CENTER_VERTICAL);
        coinOriginalParams.rightMargin = AppUtils.dpToPxRound(19.0f);
        this.coinOriginalView = new TextView(context);
        this.coinOriginalView.setTextSize(13.0f);
        this.coinOriginalView.setId(8692);
        this.coinOriginalView.setSingleLine();
        this.coinOriginalView.setGravity(Gravity.CENTER_VERTICAL);
        this.coinOriginalView.setTextColor(this.context.getResources().getColor(R.color.uniform_light_gray));
        // Strike-through shows the price before a discount.
        this.coinOriginalView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.coinOriginalView.setVisibility(View.GONE);
        addView(this.coinOriginalView, coinOriginalParams);
        RelativeLayout.LayoutParams iconFrameParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left of the original-price view; while that view is GONE, RelativeLayout follows its own
        // rule instead, so the frame sits next to the price.
        iconFrameParams.addRule(RelativeLayout.LEFT_OF, 8692);
        iconFrameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconFrameParams.rightMargin = AppUtils.dpToPxRound(3.0f);
        FrameLayout iconFrame = new FrameLayout(this.context);
        iconFrame.setId(8690);
        addView(iconFrame, iconFrameParams);
        FrameLayout.LayoutParams coinParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each child is centered within the icon frame.
        coinParams.gravity = Gravity.CENTER;
        // The coin icon gets a fixed 18 by 23 dp box; setGiftCoin later shrinks the height to 12
        // dp on this same params object.
        coinParams.height = AppUtils.dpToPxRound(23.0f);
        coinParams.width = AppUtils.dpToPxRound(18.0f);
        // Used for the hint icon, the waiting layout and both children of the waiting layout.
        FrameLayout.LayoutParams centeredParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centeredParams.gravity = Gravity.CENTER;
        this.coinIcon = new ImageView(context);
        this.coinIcon.setImageResource(R.drawable.icon_coin);
        iconFrame.addView(this.coinIcon, coinParams);
        // Added after the coin icon, so it draws on top of it when both are visible.
        this.downloadHintIcon = new ImageView(context);
        this.downloadHintIcon.setImageResource(R.drawable.item_download_selector);
        iconFrame.addView(this.downloadHintIcon, centeredParams);
        // A padded frame holding the waiting image and a percent label;
        // setWaittingDownloadVisibility toggles it as a whole and setWaittingClickListener
        // attaches clicks to it.
        this.waitingLayout = new FrameLayout(this.context);
        int i = padding;
        this.waitingLayout.setPadding(i, i, i, i);
        this.waitingLayout.setBackgroundResource(R.drawable.transparent_black_selector);
        this.waitingLayout.setId(8593);
        // centeredParams is shared by several views, so changing it changes all of them.
        iconFrame.addView(this.waitingLayout, centeredParams);
        this.waitingIcon = new ImageView(context);
        ImageView imageView = this.waitingIcon;
        if (imageView != null) {
            imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable
                    .download_waitting_1));
        }
        this.waitingLayout.addView(this.waitingIcon, centeredParams);
        this.waitingPercentText = new TextView(this.context);
        this.waitingPercentText.setGravity(Gravity.CENTER);
        // Starts at "0%" and GONE; nothing in this class shows it or changes the number.
        this.waitingPercentText.setText("0%");
        this.waitingPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        // -16777216 is 0xFF000000, opaque black.
        this.waitingPercentText.setTextColor(-16777216);
        this.waitingPercentText.setVisibility(View.GONE);
        this.waitingLayout.addView(this.waitingPercentText, centeredParams);
        // The name spans from the parent's left edge to the icon frame, so it takes whatever width
        // the right-hand chain leaves.
        RelativeLayout.LayoutParams nameParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameParams.addRule(RelativeLayout.LEFT_OF, 8690);
        this.chapterNameView = new TextView(context);
        this.chapterNameView.setTextSize(14.0f);
        // Long names wrap to at most two lines.
        this.chapterNameView.setMaxLines(2);
        this.chapterNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.chapterNameView.setPadding(AppUtils.dpToPxRound(16.0f), 0, 10, 0);
        this.chapterNameView.setGravity(Gravity.LEFT);
        addView(this.chapterNameView, nameParams);
        // A 0.5dp line along the bottom, inset 15dp on each side, colored through SkinHelper from
        // common_div_line.
        RelativeLayout.LayoutParams dividerParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPxRound(0.5f));
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.dividerView = new View(context);
        int margin = AppUtils.dpToPxRound(15.0f);
        dividerParams.setMargins(margin, 0, margin, 0);
        SkinHelper.setBackgroundSkin(context, this.dividerView, R.color.common_div_line);
        addView(this.dividerView, dividerParams);
    }

    /**
     * Trims the name; null leaves the current text in place.
     */
    public void setChapterName(String name) {
        if (name != null) {
            this.chapterNameView.setText(name.trim());
        }
    }

    /**
     * Null leaves the price untouched. Type 3 paints it vip_yellow; other types keep whatever
     * color was set last, so a reused row may keep an earlier color unless another setter resets
     * it.
     */
    public void setChapterPrice(String price, int type) {
        if (price != null) {
            this.priceView.setText(price);
            if (type == 3) {
                this.priceView.setTextColor(getContext().getResources().getColor(R.color.vip_yellow));
            }
        }
    }

    /**
     * With text, shows the original price and turns the current price red; null or empty hides the
     * original price but leaves the price color as it was.
     */
    public void setCoinOriginal(String coinOriginal) {
        if (!TextUtils.isEmpty(coinOriginal)) {
            this.coinOriginalView.setVisibility(View.VISIBLE);
            this.coinOriginalView.setText(coinOriginal);
            this.priceView.setTextColor(this.context.getResources().getColor(R.color.uniform_red));
            return;
        }
        this.coinOriginalView.setVisibility(View.GONE);
    }

    /**
     * Swaps the coin image for the gift coin and resizes it to 18 by 12 dp by editing the params
     * object set in the constructor, which no other view uses.
     */
    public void setGiftCoin() {
        this.coinIcon.setImageResource(R.drawable.gift_coin);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) this.coinIcon.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = AppUtils.dpToPxRound(12.0f);
        layoutParams.width = AppUtils.dpToPxRound(18.0f);
        this.coinIcon.setLayoutParams(layoutParams);
    }

    public void setCoinVisibility(int visibility) {
        this.coinIcon.setVisibility(visibility);
    }

    public void setHintDownloadVisibility(int visibility) {
        this.downloadHintIcon.setVisibility(visibility);
    }

    public void setWaittingDownloadVisibility(int visibility) {
        this.waitingLayout.setVisibility(visibility);
    }

    /**
     * false greys out the name and price; true restores common_text through SkinHelper. Either way
     * this overwrites colors set by setChapterPrice or setCoinOriginal, so call order decides the
     * final color.
     */
    public void setDownloadState(boolean enabled) {
        if (!enabled) {
            this.chapterNameView.setTextColor(getResources().getColor(R.color.common_disabled));
            this.priceView.setTextColor(getResources().getColor(R.color.common_disabled));
            return;
        }
        SkinHelper.applyTextColor(this.chapterNameView, R.color.common_text);
        SkinHelper.applyTextColor(this.priceView, R.color.common_text);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Clicks go to the whole waiting layout, not only its image.
     */
    public void setWaittingClickListener(OnClickListener onClickListener) {
        FrameLayout frameLayout = this.waitingLayout;
        if (frameLayout != null) {
            frameLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Both setColor overloads color the name and the price together; setchapterPriceColor changes
     * the price alone.
     */
    public void setColor(int color) {
        this.chapterNameView.setTextColor(color);
        this.priceView.setTextColor(color);
    }

    /**
     * Takes a color resource id applied through SkinHelper, unlike setColor, which takes a
     * resolved color.
     */
    public void setFontColor(int colorResId) {
        SkinHelper.applyTextColor(this.chapterNameView, colorResId);
        SkinHelper.applyTextColor(this.priceView, colorResId);
    }

    public void setColor(ColorStateList colorStateList) {
        this.chapterNameView.setTextColor(colorStateList);
        this.priceView.setTextColor(colorStateList);
    }

    public void setchapterPriceColor(ColorStateList colorStateList) {
        this.priceView.setTextColor(colorStateList);
    }

    /**
     * The price becomes INVISIBLE rather than GONE, so it keeps its width and the icon frame and
     * name stay where they were; the original price and coin are removed from layout.
     */
    public final void hidePriceInfo() {
        TextView textView = this.coinOriginalView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        TextView priceTextView = this.priceView;
        if (priceTextView != null) {
            priceTextView.setVisibility(View.INVISIBLE);
        }
        ImageView imageView = this.coinIcon;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows all three parts, including the original-price view even if setCoinOriginal never gave
     * it text; calling setCoinOriginal with no text afterwards hides it again.
     */
    public final void showPriceInfo() {
        TextView textView = this.coinOriginalView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        TextView priceTextView = this.priceView;
        if (priceTextView != null) {
            priceTextView.setVisibility(View.VISIBLE);
        }
        ImageView imageView = this.coinIcon;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
