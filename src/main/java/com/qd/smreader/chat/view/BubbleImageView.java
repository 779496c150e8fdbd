package com.qd.smreader.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A chat message's picture inside its bubble: the bubble's nine-patch behind, the picture on it.
 */
public class BubbleImageView extends ImageView {

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** extInfo is the message's extra text sent with the picture; the bubble shows the picture alone. */
    public void setMaskNinePatchAndImageBitmap(int maskResId, Bitmap bitmap, String extInfo) {
        setBackgroundResource(maskResId);
        setImageBitmap(bitmap);
    }
}
