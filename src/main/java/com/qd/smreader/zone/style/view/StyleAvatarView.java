/*
 * A vertical, centered LinearLayout holding one ImageView for a user's avatar. The avatar bitmap
 * is the image's background and a selector drawable is drawn over it as the image. The AvatarStyle
 * sets two sizes kept in fields: sizeInfo, the inner image size, and for non-default styles
 * fixedSize, a 44dp square for the outer view. applySize computes these and writes the outer
 * layout params; setAvatarStyle calls it and then resizes the inner image to match. setAvatarUrl
 * hands a fetch to AppUtils, and its callback reads sizeInfo to round the bitmap.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.util.AppUtils;

/**
 * 两种使用情况：<br/> 1.直接使用其默认背景，则在layout中直接定义其大小(使用默认背景时的大小)。
 * <br/>2.调用setAvatarStyle来定义其显示大小，在其LayoutParams中的大小不会生效。
 * <br/>两种情况均不能设置背景。
 */
public class StyleAvatarView extends LinearLayout {
    
    /**
     * code is the value createSizeInfo switches on.
     */
    public enum AvatarStyle {
        /**
         * 默认大小
         */
        DEFAULT(0),
        /**
         * 小号尺寸，41dp X 41dp
         */
        SMALL(1),
        /**
         * 极小，30dp X 30dp
         */
        MINI(2);
        
        public final int code;
        
        AvatarStyle(int code) {
            this.code = code;
        }
        
        /**
         * Starts from the default avatar drawable's size and overwrites both sides for SMALL and
         * MINI; DEFAULT keeps the drawable's size. Example: at a density of 2, SMALL gives 82 by
         * 82 pixels.
         */
        public static ScreenSize createSizeInfo(AvatarStyle style) {
            ScreenSize sizeInfo = ImageUtils.getDrawableSize(R.drawable.default_avatar);
            switch (style.code) {
                case 1:
                    sizeInfo.width = AppUtils.dpToPxRound(41f);
                    sizeInfo.height = AppUtils.dpToPxRound(41f);
                    break;
                case 2:
                    sizeInfo.width = AppUtils.dpToPxRound(30f);
                    sizeInfo.height = AppUtils.dpToPxRound(30f);
                    break;
                default:
                    break;
                
            }
            return sizeInfo;
        }
    }
    
    /**
     * Package-visible so AvatarBitmapCallback can set its background.
     */
    ImageView avatarView;
    private AvatarStyle avatarStyle = AvatarStyle.DEFAULT;
    private ScreenSize fixedSize;                 // 非默认样式时自身的大小
    /**
     * Inner image size; AvatarBitmapCallback reads it when rounding a fetched bitmap.
     */
    ScreenSize sizeInfo;
    
    public StyleAvatarView(Context context) {
        this(context, null);
    }
    
    public StyleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        super.setOrientation(LinearLayout.VERTICAL);
        super.setGravity(Gravity.CENTER);
        
        // Must run before the image is built, since it sets sizeInfo, which the image's params
        // read. Here avatarStyle is still DEFAULT, so the outer size becomes the default
        // drawable's size.
        applySize();
        
        avatarView = new ImageView(getContext());
        // The default avatar shows as background until a fetched or supplied drawable replaces it.
        avatarView.setBackgroundResource(R.drawable.default_avatar);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setImageResource(R.drawable.btn_avatar_selector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = sizeInfo.height;
        params.width = sizeInfo.width;
        params.gravity = Gravity.CENTER;
        addView(avatarView, params);
    }
    
    /**
     * For a non-default style, outer params are resized only if they are already RelativeLayout or
     * LinearLayout params; otherwise just sizeInfo and fixedSize change. For DEFAULT, missing
     * params are created, so the drawable's size is always applied.
     */
    private void applySize() {
        RelativeLayout.LayoutParams rLayoutParams = null;
        LinearLayout.LayoutParams lLayoutParams = null;
        if (avatarStyle != AvatarStyle.DEFAULT) {
            // The outer box is 44dp square for both SMALL and MINI; the centered gravity places
            // the smaller image inside it.
            fixedSize = new ScreenSize(AppUtils.dpToPxRound(44F), AppUtils.dpToPxRound(44F));
            sizeInfo = AvatarStyle.createSizeInfo(avatarStyle);
            if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                rLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                lLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            }
            if (rLayoutParams != null) {
                rLayoutParams.height = fixedSize.height;
                rLayoutParams.width = fixedSize.width;
                setLayoutParams(rLayoutParams);
            } else if (lLayoutParams != null) {
                lLayoutParams.height = fixedSize.height;
                lLayoutParams.width = fixedSize.width;
                setLayoutParams(lLayoutParams);
            }
        } else {
            sizeInfo = ImageUtils.getDrawableSize(R.drawable.default_avatar);
            ViewGroup.LayoutParams params = null;
            if (getLayoutParams() != null) {
                params = getLayoutParams();
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.height = sizeInfo.height;
            params.width = sizeInfo.width;
            setLayoutParams(params);
        }
    }
    
    public void setAvatarStyle(AvatarStyle style) {
        avatarStyle = style;
        applySize();
        // Returns before resizing the inner image when it lacks LinearLayout params; the
        // constructor adds it with LinearLayout params.
        if (avatarView == null || avatarView.getLayoutParams() == null
            || !(avatarView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
        params.height = sizeInfo.height;
        params.width = sizeInfo.width;
        avatarView.setLayoutParams(params);
        avatarView.invalidate();
        // Sets the outer size again: the 44dp box for a non-default style, the image size for
        // DEFAULT.
        ViewGroup.LayoutParams lParams = null;
        if (getLayoutParams() != null) {
            lParams = getLayoutParams();
        } else {
            lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Example: SMALL at a density of 2 gives an 88 by 88 outer box around an 82 by 82 image.
        lParams.height = avatarStyle != AvatarStyle.DEFAULT ? fixedSize.height : sizeInfo.height;
        lParams.width = avatarStyle != AvatarStyle.DEFAULT ? fixedSize.width : sizeInfo.width;
        setLayoutParams(lParams);
    }
    
    public void setAvatarUrl(String url) {
        AppUtils.fetchBitmap(url, new AvatarBitmapCallback(this));
    }
    
    public void setAvatarDrawable(Drawable drawable) {
        // Unlike the URL path, a drawable set here is not rounded or resized.
        avatarView.setBackgroundDrawable(drawable);
    }
    
    public void setOnAvatarClickListener(View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }
    
    public void setAvatarSelector(Drawable drawable) {
        // Replaces the selector that is drawn over the avatar background.
        avatarView.setImageDrawable(drawable);
    }
    
    /**
     * 获取头像ImageView
     */
    public final ImageView getAvatarView() {
        return avatarView;
    }

}
