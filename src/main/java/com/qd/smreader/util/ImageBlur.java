package com.qd.smreader.util;

import android.graphics.Bitmap;

public class ImageBlur {
	
	private static ImageBlur instance=null;
	static {
		// The native library loads when the class is first used, before any blur call.
		AppUtils.loadNativeLibrary("imageblur");
	}
	
	public static ImageBlur getInstance(){
		if(instance==null){
			instance=new ImageBlur();
		}
		return instance;
	}
	
	/**
	 * 复制位图为RGB_565并用原生库做模糊处理。radius小于1时返回null。
	 */
	public static Bitmap blur(Bitmap sentBitmap, int radius) {
		System.currentTimeMillis();
		// The copy is taken before the radius check, so a radius below 1 still allocates a copy
		// and then returns null.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.RGB_565, true);

		if (radius < 1) {
			return (null);
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// w * h ints are held in addition to the bitmap, for example 4 MB for a 1000x1000 image.
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		blurIntArray(pix, w, h, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return (bitmap);
	}
	public static native void blurIntArray(int[] pix, int w, int h, int radius);
}
