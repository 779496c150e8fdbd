/*
 * A horizontal row of a title label, an icon image and a caption label, in that order. setIcon
 * splits one string into those three parts, hides any part that is missing, and loads the icon
 * image over the network through IconBitmapCallback. The colour and size setters restyle both
 * labels.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

public class IconView extends LinearLayout {
    ImageView iconView;
    private TextView captionView;
    private TextView titleView;
    /**
     * Title and caption start with the same gray taken from resources.
     */
    private int captionColor = getResources().getColor(R.color.uniform_light_gray);
    private int titleColor = captionColor;
    private int titleTextSize = 15;
    private int captionTextSize = 15;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of the addView calls sets the row order: title, then icon, then caption.
        titleView = createLabel(context, titleTextSize, titleColor);
        ImageView iconImageView = new ImageView(context);
        // The default icon box is 38 by 21 dp, rounded to pixels.
        int width = AppUtils.dpToPxRound(38);
        int height = AppUtils.dpToPxRound(21);
        addView(iconImageView, new LinearLayout.LayoutParams(width, height));
        iconView = iconImageView;
        captionView = createLabel(context, captionTextSize, captionColor);
    }

    /**
     * Takes sizes in pixels; the layout params exist from the constructor's addView, so the change
     * applies at the next layout.
     */
    public void setIconShapeEx(int width, int height) {
        if (iconView != null) {
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                layoutParams.width = width;
                iconView.requestLayout();
            }
        }
    }

    /**
     * Text before the first '<' is the title. The tag from '<' to the next '>' holds the URL after
     * fixed offsets, and text after '>' is the caption.
     */
    public void setIcon(String iconStr) {
        IconSpec iconSpec = null;
        if (!TextUtils.isEmpty(iconStr)) {
            iconSpec = new IconSpec();

            int start = 0;
            int i;
            int length = iconStr.length();
            for (i = start; i < length; i++) {
                if (iconStr.charAt(i) == '<') {
                    break;
                }
            }
            // i stays 0 when the string starts with '<', so there is no title; with no '<' the
            // whole string becomes the title.
            if (i > 0) {
                iconSpec.text = iconStr.substring(start, i);
            }
            if (i < length) {
                start = i;
                for (i = start; i < length; i++) {
                    if (iconStr.charAt(i) == '>') {
                        break;
                    }
                }
                // A '<' with no '>', or a tag shorter than the fixed offsets, yields no URL or tail.
                if (i < length && i - start >= 14) {
                    // Worked case: '<' at index 3 and '>' at index 20 gives a span of 17, which is
                    // at least 14. i becomes 21 and start becomes 15, so the URL is characters 15
                    // to 17, substring(15, 18), and the caption starts at 21.
                    i++;
                    start += 12;
                    iconSpec.iconUrl = iconStr.substring(start, i - 3);
                    if (i < length) {
                        iconSpec.tail = iconStr.substring(i, length);
                    }
                }
            }
        }
        if (iconSpec != null) {
            setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(iconSpec.text)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(iconSpec.text);
            } else {
                // Parts hidden here are shown again by a later call that supplies them.
                titleView.setVisibility(View.GONE);
            }
            // Only an http or https URL is fetched; anything else hides the icon, and the image
            // arrives later through the callback.
            if (TextUtils.isEmpty(iconSpec.iconUrl) || !URLUtil.isNetworkUrl(iconSpec.iconUrl)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                HttpClient.get().url(iconSpec.iconUrl)
                        .build().execute(new IconBitmapCallback(this));
            }
            if (!TextUtils.isEmpty(iconSpec.tail)) {
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(iconSpec.tail);
            } else {
                captionView.setVisibility(View.GONE);
            }
        } else {
            // A null or empty string hides the whole row.
            setVisibility(View.GONE);
        }
    }

    public void setLabelColor(int titleColor, int captionColor) {
        this.titleColor = titleColor;
        this.captionColor = captionColor;
        if (titleView != null) {
            titleView.setTextColor(this.titleColor);
        }
        if (captionView != null) {
            captionView.setTextColor(this.captionColor);
        }
    }

    public void setLabelTextSize(int titleSize, int captionSize) {
        titleTextSize = titleSize;
        captionTextSize = captionSize;
        if (titleView != null) {
            titleView.setTextSize(titleTextSize);
        }
        if (captionView != null) {
            captionView.setTextSize(captionTextSize);
        }
    }

    private TextView createLabel(Context context, int textSize, int textColor) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return textView;
    }

    /**
     * Every part defaults to an empty string, so a part the parser does not find stays empty and
     * setIcon hides its view.
     */
    public static final class IconSpec {
        public String text = "";
        public String iconUrl = "";
        public String tail = "";

        @Override
        public final String toString() {
            // Joins the three parts with no separators.
            StringBuilder builder = new StringBuilder(text);
            builder.append(iconUrl);
            builder.append(tail);
            return builder.toString();
        }
    }
}
