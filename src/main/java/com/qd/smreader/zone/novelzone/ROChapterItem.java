package com.qd.smreader.zone.novelzone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;

/**
 * One chapter row, laid out right to left: price, struck-through original price, then an icon
 * frame with coin, download hint and waiting progress, with the name on the left and a divider at
 * the bottom.
 */
public class ROChapterItem extends RelativeLayout {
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
        // Gravity 16 is center_vertical.
        setGravity(16);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(-2, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.priceView = new TextView(context);
        this.priceView.setTextSize(14.0f);
        layoutParams.rightMargin = AppUtils.dpToPxRound(19.0f);
        // Ids 8691, 8692 and 8690 anchor the LEFT_OF rules below, so they must stay unique within
        // the row and unchanged.
        this.priceView.setId(8691);
        this.priceView.setSingleLine();
        this.priceView.setGravity(16);
        addView(this.priceView, layoutParams);
        RelativeLayout.LayoutParams layoutParams2 =
                new RelativeLayout.LayoutParams(-2, -2);
        layoutParams2.addRule(RelativeLayout.LEFT_OF, 8691);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.rightMargin = AppUtils.dpToPxRound(19.0f);
        this.coinOriginalView = new TextView(context);
        this.coinOriginalView.setTextSize(13.0f);
        this.coinOriginalView.setId(8692);
        this.coinOriginalView.setSingleLine();
        this.coinOriginalView.setGravity(16);
        this.coinOriginalView.setTextColor(this.context.getResources().getColor(R.color.uniform_light_gray));
        // Paint flag 16 is strike-through, showing the price before a discount.
        this.coinOriginalView.getPaint().setFlags(16);
        // Visibility 8 is GONE until setCoinOriginal supplies text.
        this.coinOriginalView.setVisibility(8);
        addView(this.coinOriginalView, layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 =
                new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(RelativeLayout.LEFT_OF, 8692);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams3.rightMargin = AppUtils.dpToPxRound(3.0f);
        FrameLayout frameLayout = new FrameLayout(this.context);
        frameLayout.setId(8690);
        addView(frameLayout, layoutParams3);
        FrameLayout.LayoutParams layoutParams4 =
                new FrameLayout.LayoutParams(-2, -2);
        // Gravity 17 centers each child within the icon frame.
        layoutParams4.gravity = 17;
        // The normal coin is 18 dp wide and 23 dp tall; setGiftCoin later changes this to 18 by
        // 12.
        layoutParams4.height = AppUtils.dpToPxRound(23.0f);
        layoutParams4.width = AppUtils.dpToPxRound(18.0f);
        FrameLayout.LayoutParams layoutParams5 =
                new FrameLayout.LayoutParams(-2, -2);
        layoutParams5.gravity = 17;
        this.coinIcon = new ImageView(context);
        this.coinIcon.setImageResource(R.drawable.icon_coin);
        frameLayout.addView(this.coinIcon, layoutParams4);
        this.downloadHintIcon = new ImageView(context);
        this.downloadHintIcon.setImageResource(R.drawable.item_download_selector);
        frameLayout.addView(this.downloadHintIcon, layoutParams5);
        this.waitingLayout = new FrameLayout(this.context);
        int i = padding;
        this.waitingLayout.setPadding(i, i, i, i);
        this.waitingLayout.setBackgroundResource(R.drawable.transparent_black_selector);
        this.waitingLayout.setId(8593);
        // layoutParams5 is shared by several views, so changing it changes all of them.
        frameLayout.addView(this.waitingLayout, layoutParams5);
        this.waitingIcon = new ImageView(context);
        ImageView imageView = this.waitingIcon;
        if (imageView != null) {
            imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable
                    .download_waitting_1));
        }
        this.waitingLayout.addView(this.waitingIcon, layoutParams5);
        this.waitingPercentText = new TextView(this.context);
        this.waitingPercentText.setGravity(17);
        this.waitingPercentText.setText("0%");
        this.waitingPercentText.setTextSize(2, 10.0f);
        // -16777216 is opaque black, 0xFF000000.
        this.waitingPercentText.setTextColor(-16777216);
        this.waitingPercentText.setVisibility(8);
        this.waitingLayout.addView(this.waitingPercentText, layoutParams5);
        RelativeLayout.LayoutParams layoutParams6 =
                new RelativeLayout.LayoutParams(-2, -2);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
        // The name sits between the left edge and the icon frame, so a long name wraps into two
        // lines instead of covering the price.
        layoutParams6.addRule(RelativeLayout.LEFT_OF, 8690);
        this.chapterNameView = new TextView(context);
        this.chapterNameView.setTextSize(14.0f);
        this.chapterNameView.setMaxLines(2);
        this.chapterNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The left padding is in dp but the 10 on the right is raw pixels.
        this.chapterNameView.setPadding(AppUtils.dpToPxRound(16.0f), 0, 10, 0);
        this.chapterNameView.setGravity(3);
        addView(this.chapterNameView, layoutParams6);
        RelativeLayout.LayoutParams layoutParams7 =
                new RelativeLayout.LayoutParams(-1,
                        AppUtils.dpToPxRound(0.5f));
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.dividerView = new View(context);
        int margin = AppUtils.dpToPxRound(15.0f);
        layoutParams7.setMargins(margin, 0, margin, 0);
        SkinHelper.setBackgroundSkin(context, this.dividerView, R.color.common_div_line);
        addView(this.dividerView, layoutParams7);
    }

    public void setChapterName(String str) {
        if (str != null) {
            this.chapterNameView.setText(str.trim());
        }
    }

    public void setChapterPrice(String str, int i) {
        if (str != null) {
            this.priceView.setText(str);
            // Type 3 is VIP and gets yellow; any other type keeps whatever color was set before.
            if (i == 3) {
                this.priceView.setTextColor(getContext().getResources().getColor(R.color.vip_yellow));
            }
        }
    }

    /**
     * A non-empty original price shows the strike-through text and turns the current price red;
     * empty or null hides it.
     */
    public void setCoinOriginal(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.coinOriginalView.setVisibility(0);
            this.coinOriginalView.setText(str);
            this.priceView.setTextColor(this.context.getResources().getColor(R.color.uniform_red));
            return;
        }
        this.coinOriginalView.setVisibility(8);
    }

    public void setGiftCoin() {
        this.coinIcon.setImageResource(R.drawable.gift_coin);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) this.coinIcon.getLayoutParams();
        layoutParams.gravity = 17;
        layoutParams.height = AppUtils.dpToPxRound(12.0f);
        layoutParams.width = AppUtils.dpToPxRound(18.0f);
        this.coinIcon.setLayoutParams(layoutParams);
    }

    public void setCoinVisibility(int i) {
        this.coinIcon.setVisibility(i);
    }

    public void setHintDownloadVisibility(int i) {
        this.downloadHintIcon.setVisibility(i);
    }

    public void setWaittingDownloadVisibility(int i) {
        this.waitingLayout.setVisibility(i);
    }

    /**
     * false greys out the name and price; true gives them the skin's normal text color.
     */
    public void setDownloadState(boolean z) {
        if (!z) {
            this.chapterNameView.setTextColor(getResources().getColor(R.color.common_disabled));
            this.priceView.setTextColor(getResources().getColor(R.color.common_disabled));
            return;
        }
        SkinHelper.applyTextColor(this.chapterNameView, R.color.common_text);
        SkinHelper.applyTextColor(this.priceView, R.color.common_text);
    }

    public void setItemId(String str) {
        this.itemId = str;
    }

    public void setWaittingClickListener(OnClickListener onClickListener) {
        FrameLayout frameLayout = this.waitingLayout;
        if (frameLayout != null) {
            frameLayout.setOnClickListener(onClickListener);
        }
    }

    public void setColor(int i) {
        this.chapterNameView.setTextColor(i);
        this.priceView.setTextColor(i);
    }

    public void setFontColor(int i) {
        SkinHelper.applyTextColor(this.chapterNameView, i);
        SkinHelper.applyTextColor(this.priceView, i);
    }

    public void setColor(ColorStateList colorStateList) {
        this.chapterNameView.setTextColor(colorStateList);
        this.priceView.setTextColor(colorStateList);
    }

    public void setchapterPriceColor(ColorStateList colorStateList) {
        this.priceView.setTextColor(colorStateList);
    }

    public final void hidePriceInfo() {
        TextView textView = this.coinOriginalView;
        if (textView != null) {
            textView.setVisibility(8);
        }
        TextView priceTextView = this.priceView;
        if (priceTextView != null) {
            // The price is made INVISIBLE rather than GONE so it keeps its space and views
            // anchored to it do not shift.
            priceTextView.setVisibility(4);
        }
        ImageView imageView = this.coinIcon;
        if (imageView != null) {
            imageView.setVisibility(8);
        }
    }

    /**
     * This also shows the original-price text even when it is empty, unlike setCoinOriginal.
     */
    public final void showPriceInfo() {
        TextView textView = this.coinOriginalView;
        if (textView != null) {
            textView.setVisibility(0);
        }
        TextView priceTextView = this.priceView;
        if (priceTextView != null) {
            priceTextView.setVisibility(0);
        }
        ImageView imageView = this.coinIcon;
        if (imageView != null) {
            imageView.setVisibility(0);
        }
    }
}
