package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A book's flat cover: the image at an address (http or res), the default cover until it comes
 * and when there is none.
 */
public class StyleBookCoverView extends SimpleDraweeView {

    public StyleBookCoverView(Context context) {
        this(context, null);
    }

    public StyleBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setPlaceholderImage(R.drawable.bookcover_0);
    }

    public void setImageUrl(String imageUrl) {
        setImageURI(TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl));
    }
}
