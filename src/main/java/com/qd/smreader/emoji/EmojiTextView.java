package com.qd.smreader.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows the emojis of its text as images, like EmojiEditText does while typing.
 */
public class EmojiTextView extends TextView {
    private int emojiSize;

    public EmojiTextView(Context context) {
        super(context);
        emojiSize = (int) getTextSize();
    }

    public EmojiTextView(Context context, AttributeSet attr) {
        super(context, attr);
        emojiSize = (int) getTextSize();
    }

    public EmojiTextView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        emojiSize = (int) getTextSize();
    }

    /**
     * 设置emoji尺寸，用于此后设置的文本。
     */
    public void setEmojiSize(int size) {
        emojiSize = size;
    }

    /**
     * 设置原始文本，其中的表情显示为图片。
     */
    public void setOriginalText(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        EmojiUtils.applyEmojiSpans(getContext(), spannable, emojiSize, getLineSpacingExtra());
        setText(spannable);
    }
}
