package com.qd.smreader.emoji;

import com.app.handyreader.R;

import java.io.Serializable;

/**
 * <b>emoji表情对象。</b>
 * <p/>
 */
public class EmojiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int resId;
    private String text;
    private boolean deleteKey;// 是否是删除按钮

    /**
     * 普通表情构造器.
     *
     * @param point 表情对应的unicode编码。
     */
    public EmojiInfo(int point, int resourceId) {
        resId = resourceId;

        // Code points above the BMP need a surrogate pair, so the string has length 2 rather than
        // 1.
        int charCount = Character.charCount(point);
        if (charCount == 1) {
            // A BMP code point fits in a single char.
            text = String.valueOf((char) point);
        } else {
            text = new String(Character.toChars(point));
        }
        deleteKey = false;
    }

    /**
     * 普通表情构造器.
     *
     * @param resourceId 表情对应的资源id.
     */
    public EmojiInfo(char point, int resourceId) {
        resId = resourceId;
        text = Character.toString(point);
        deleteKey = false;

    }

    /**
     * Builds the delete key; text stays null, so callers must check isDeleteKey before using
     * getText.
     */
    public EmojiInfo() {
        resId = R.drawable.btn_emoji_delete_selector;
        deleteKey = true;
    }

    /**
     * Get the resource id of the emoji image.
     *
     * @return The resource id.
     */
    public final int getResId() {
        return resId;
    }

    /**
     * Get the text of this emoji.
     *
     * @return Text of this emoji.
     */
    public final String getText() {
        return text;
    }

    /**
     * Check whether this is a delete button emoji.
     *
     * @return True when this is a delete button emoji, otherwise false.
     */
    public final boolean isDeleteKey() {
        return deleteKey;
    }
}
