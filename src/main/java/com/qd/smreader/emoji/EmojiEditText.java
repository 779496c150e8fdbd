/*
 * Keeps inline emoji images in step with the edited text: each text change passes the whole
 * content to EmojiUtils.applyEmojiSpans with the current emoji size and line-spacing value.
 */
package com.qd.smreader.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qd.smreader.util.AppUtils;

/**
 * <b>内联表情的EditText.</b>
 * <p/>
 */
public class EmojiEditText extends EditText {
    private float scale = 0;// 行距缩放倍数
    private int emojiSize = 0;
    private Context context;

    public EmojiEditText(Context context) {
        super(context);
        init(context);
    }

    public EmojiEditText(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public EmojiEditText(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        emojiSize = (int) getTextSize();
        scale = AppUtils.getLineSpacingAdd(this);
        // Setting the current text again fires onTextChanged, so text present before init, such as
        // from XML, also gets its emoji spans.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lenghtBefore, int lengthAfter) {
        EmojiUtils.applyEmojiSpans(getContext(), getText(), emojiSize, scale);
    }

    /**
     * 设置emoji尺寸。
     *
     * @param size emoji尺寸。
     */
    public void setEmojiSize(int size) {
        // Only later text changes use the new size; spans already applied stay until the next
        // edit.
        emojiSize = size;
    }

}
