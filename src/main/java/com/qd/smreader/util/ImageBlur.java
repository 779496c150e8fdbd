package com.qd.smreader.util;

import android.graphics.Bitmap;

public class ImageBlur {
	
	private static ImageBlur instance=null;
	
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
	/**
	 * Blurs the ARGB pixels in place: a box blur of the given radius, run horizontally and then
	 * vertically, twice, which comes close to a gaussian blur. Edges repeat the border pixel.
	 */
	public static void blurIntArray(int[] pix, int w, int h, int radius) {
		int[] tmp = new int[pix.length];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, radius, 1, w);
			boxBlur(tmp, pix, h, w, radius, w, 1);
		}
	}

	/**
	 * One box-blur pass along lines of len pixels, step apart, lines starting lineStep apart;
	 * reads src and writes dst.
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = src[base + Math.min(Math.max(i, 0), len - 1) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int out = src[base + Math.max(i - radius, 0) * step];
				int in = src[base + Math.min(i + radius + 1, len - 1) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
