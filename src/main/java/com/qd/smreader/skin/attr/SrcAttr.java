/*
 * Sets an ImageView's image from the skin, as a ColorDrawable for the color type or a drawable for
 * the drawable type.
 */
package com.qd.smreader.skin.attr;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.qd.smreader.skin.callback.SkinApplyListener;
import com.qd.smreader.skin.loader.SkinManager;

/**
 * 更换View的android:src属性
 *  属性的值可以是color也可以是drawable资源
 */
public final class SrcAttr extends SkinTheme {
	
	@Override
	public void apply(View view) {
		// A view implementing SkinApplyListener takes precedence, even when it is also an
		// ImageView, and receives the attribute to handle itself.
		if (view instanceof SkinApplyListener) {
			((SkinApplyListener)view).onApply(this);
		} else if (view instanceof ImageView) {
			if ("color".equals(attrValueTypeName)) {    			
				((ImageView)view).setImageDrawable(new ColorDrawable(SkinManager.getInstance().getColor(attrValueRefId)));			
			} else if ("drawable".equals(attrValueTypeName)) {			
				Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
				// A null drawable keeps the current image.
				if(drawable != null){
					((ImageView)view).setImageDrawable(drawable);
				}
			}
		}
	}	
}
