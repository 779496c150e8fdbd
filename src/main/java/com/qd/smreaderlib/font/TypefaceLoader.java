/*
 * Turns a font file into a Typeface; when creation throws, the file is deleted and the error
 * logged, and a toast naming the file is shown only if useTypefaceErrorHint was called first.
 */
package com.qd.smreaderlib.font;

import android.content.Context;
import android.graphics.Typeface;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SafeToast;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

/**
 * 字体加载器
 */
public final class TypefaceLoader {
	private Context context;
	private int errorHintId; // 字体加载异常提示

	public TypefaceLoader(Context context) {
		this.context = context;
	}

	/**
	 * 使用字体加载异常提示
	 */
	public final void useTypefaceErrorHint() {
		this.errorHintId = R.string.hint_typeface_error;
	}

	/**
	 * 载入字体文件，加载失败时删除该文件。
	 */
	public final Typeface loadTypeface(File path) {
		Typeface tf = null;
		if (path.exists()) {
			try {
				tf = Typeface.createFromFile(path);
			} catch (Exception e) {
				if (errorHintId != 0) {
					SafeToast.makeToast(context, context.getString(errorHintId, path.getName()), 0).show();
				}
				path.delete();
				Logger.error(e);
			}
		}
		// Null both when the file is missing and when loading failed.
		return tf;
	}
}
