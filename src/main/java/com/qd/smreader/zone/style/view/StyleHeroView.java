/*
 * A horizontal, vertically centered row that inflates one fixed layout and exposes a setter for
 * each piece. The layout holds a hint badge, an avatar, the account name, a greeting, statistics
 * text and a level icon. HintStyle maps a code to one of five styles, and each style to a text
 * color and a badge background, with gray as the fallback for both. The avatar is forced to the
 * SMALL style, and the level icon is fetched from a URL through LevelBitmapCallback. Orientation
 * and gravity are fixed in the constructor, and inflating extra children from XML is rejected.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.util.AppUtils;

public class StyleHeroView extends LinearLayout {
    
    public enum HintStyle {
        NONE(-1), GRAY(0), ORANGE(1), BLUE(2), GREEN(3);
        
        public final int code;
        
        HintStyle(int code) {
            this.code = code;
        }
        
        /**
         * Unknown codes map to GRAY, as does 0. Example: fromCode(2) is BLUE, while fromCode(7) is
         * GRAY.
         */
        public static HintStyle fromCode(int code) {
            HintStyle style = GRAY;
            switch (code) {
                case -1:
                    style = NONE;
                    break;
                case 1:
                    style = ORANGE;
                    break;
                case 2:
                    style = BLUE;
                    break;
                case 3:
                    style = GREEN;
                    break;
                case 0:
                default:
                    break;
            }
            return style;
        }
        
        /**
         * NONE's code of -1 falls to the gray color; setStyle hides the badge for NONE anyway.
         */
        public static int getColorRes(HintStyle style) {
            int colorRes = R.color.hero_hint_gray_color;
            switch (style.code) {
                case 1:
                    colorRes = R.color.hero_hint_orange_color;
                    break;
                case 2:
                    colorRes = R.color.hero_hint_blue_color;
                    break;
                case 3:
                    colorRes = R.color.hero_hint_green_color;
                    break;
                case 0:
                default:
                    break;
            }
            return colorRes;
        }
        
        /**
         * NONE and GRAY both get the gray badge drawable.
         */
        public static int getBackgroundRes(HintStyle style) {
            int backgroundRes = R.drawable.hero_hint_gray;
            switch (style.code) {
                case 1:
                    backgroundRes = R.drawable.hero_hint_orange;
                    break;
                case 2:
                    backgroundRes = R.drawable.hero_hint_blue;
                    break;
                case 3:
                    backgroundRes = R.drawable.hero_hint_green;
                    break;
                case 0:
                default:
                    break;
            }
            return backgroundRes;
        }
    }
    
    private TextView hintView;
    private StyleAvatarView avatarView;
    private TextView accountView;
    private TextView helloView;
    private TextView statView;
    ImageView levelView;
    
    private HintStyle hintStyle;
    float textSize;                 // unit: px
    
    public StyleHeroView(Context context) {
        this(context, null);
    }
    
    public StyleHeroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        super.setOrientation(HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        
        hintStyle = HintStyle.GRAY;
        textSize = AppUtils.dpToPx(12f);
        
        // Inflated without a parent and then added, so the row gets wrap_content params rather
        // than its root's own.
        View view = View.inflate(getContext(), R.layout.style_hero_view, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT));
        
        hintView = (TextView) view.findViewById(R.id.hint);
        hintView.setBackgroundResource(HintStyle.getBackgroundRes(hintStyle));
        hintView.setTextColor(getResources().getColor(HintStyle.getColorRes(hintStyle)));
        // NONE uses INVISIBLE, not GONE, so the badge keeps its space in the row.
        hintView.setVisibility(hintStyle != HintStyle.NONE ? View.VISIBLE : View.INVISIBLE);
        
        avatarView = (StyleAvatarView) view.findViewById(R.id.avatar);
        // The avatar becomes a 44dp box around a 41dp image.
        avatarView.setAvatarStyle(StyleAvatarView.AvatarStyle.SMALL);
        
        accountView = (TextView) view.findViewById(R.id.userAccount);
        helloView = (TextView) view.findViewById(R.id.formatHello);
        statView = (TextView) view.findViewById(R.id.statInfo);
        levelView = (ImageView) view.findViewById(R.id.level);
    }
    
    public void setStyle(HintStyle style) {
        hintStyle = style;
        int background = HintStyle.getBackgroundRes(style);
        hintView.setBackgroundResource(background);
        hintView.setTextColor(getResources().getColor(HintStyle.getColorRes(style)));
        hintView.setVisibility(style != HintStyle.NONE ? View.VISIBLE : View.INVISIBLE);
    }
    
    public void setHint(int hint) {
        // Shown as plain decimal text; for example, 5 becomes "5".
        hintView.setText(String.valueOf(hint));
    }
    
    public void setOnAvatarClickListener(View.OnClickListener listener) {
        avatarView.setOnAvatarClickListener(listener);
    }
    
    public void setAvatarUrl(String url) {
        avatarView.setAvatarUrl(url);
    }
    
    public void setUserAccount(String account) {
        accountView.setText(account);
    }
    
    public void setStatInfo(String info) {
        // Empty or null info leaves the previous text in place.
        if (!TextUtils.isEmpty(info)) {
            // Links are built first and numbers colored afterward; LinkMovementMethod makes the
            // link spans respond to taps.
            Spanned s = ViewHelper.buildLinkSpanned(getContext(), info, null, 0, true);
            SpannableString result = ViewHelper.colorNumbers(getContext(), s);
            statView.setText(result);
            statView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    
    public void setLevel(String url, int visibility) {
        // Visibility is applied even without a URL, in which case the current icon stays.
        levelView.setVisibility(visibility);
        if (!TextUtils.isEmpty(url)) {
            AppUtils.fetchBitmap(url, new LevelBitmapCallback(this));
        }
    }
    
    public void setFormatHello(int visibility) {
        helloView.setVisibility(visibility);
    }
    
    /**
     * The call still takes effect; the deprecation marks that the constructor already sets
     * horizontal orientation.
     */
    @Override
    @Deprecated
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }
    
    @Override
    @Deprecated
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor already added the inflated row as child 0, so any child declared in XML
        // raises the count above one and throws.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
        }
    }
}
