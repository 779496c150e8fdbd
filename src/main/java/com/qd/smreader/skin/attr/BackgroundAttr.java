/*
 * Sets a view's background from the current skin, either as a plain color or as a drawable,
 * according to the recorded type name.
 */
package com.qd.smreader.skin.attr;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.qd.smreader.skin.loader.SkinManager;

/**
 * 更换View的android:background属性
 *  background属性的值可以是color也可以是drawable资源
 */
@SuppressLint("NewApi")
public final class BackgroundAttr extends SkinTheme {
	
	@Override
	public void apply(View view) {	
		if ("color".equals(attrValueTypeName)) {			
			view.setBackgroundColor(SkinManager.getInstance().getColor(attrValueRefId));			
		} else if ("drawable".equals(attrValueTypeName)) {
			Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
			// A null drawable leaves the current background in place, and any type other than
			// color or drawable changes nothing.
			if(drawable != null){
				view.setBackgroundDrawable(drawable);
			}
		}
	}
}
