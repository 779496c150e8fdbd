/*
 * Shows images in an ImageView through a memory cache of soft references keyed by local path or
 * else URL. loadBitmap first tries the cache, then clears the view and starts a ThumbLoadThread
 * with this instance, the key and the callback; putBitmap stores bitmaps under such keys.
 * decodeSampledBitmap reads a file twice, once for its size and once to decode it reduced by a
 * power of two.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片动态的缓存管理。此类的tag字段将用于标识日志的打印。
 * 
 */
public class BitmapCache extends Activity {
	public Handler uiHandler = new Handler();
	/**
	 * 日志打印时用作标识。
	 */
	public final String tag = getClass().getSimpleName();
	/**
	 * 使用软引用避免图片占用过多的内存。
	 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 按照key放入缓存。
	 * 
	 * @param key
	 *            作为缓存唯一的标识id放入。
	 * @param bitmap
	 *            关联的图片对象实例。
	 */
	public final void putBitmap(String key, Bitmap bitmap) {
		// Empty keys and null bitmaps are dropped, so every stored reference starts non-null.
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return;
		}
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * 加载本地或者网络图片。本地路径优先作为缓存的key。
	 * 
	 * @param imageView
	 *            显示图片的视图实例。
	 * @param path
	 *            本地文件路径，必须是<b>绝对路径</b>。
	 * @param url
	 *            网络链接URL。
	 */
	@SuppressWarnings("boxing")
	public final void loadBitmap(final ImageView imageView, final String path,
			final String url, final LoadCallback callback) {
		boolean isLocal = false;
		String cacheKey;
		// A non-empty path wins over the URL, so the same picture loaded once by path and once by
		// URL is cached under two keys.
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
			Log.e(tag, "no paths pass in");
			return;
		} else if (!TextUtils.isEmpty(path)) {
			isLocal = true;
			cacheKey = path;
		} else if (!TextUtils.isEmpty(url)) {
			isLocal = false;
			cacheKey = url;
		} else {
			return;
		}

		// hit memory cache
		if (cache.containsKey(cacheKey)) {
			// The soft reference may have been cleared by the garbage collector; then the entry
			// stays and the image is loaded again.
			final Bitmap bitmap = cache.get(cacheKey).get();
			if (bitmap != null) {
				if (callback != null) {
					// The URL is passed as the extra even on a local hit, so it may be null or
					// empty.
					callback.onBitmapLoaded(imageView, bitmap, url);
				}
				imageView.setImageBitmap(bitmap);
				Log.d(tag, "hit cache");
				return;
			}
		}

		// clean up to reduce dirty flash
		imageView.setImageBitmap(null);

		// start loading
		new ThumbLoadThread(this, isLocal, path, url, cacheKey, callback,
				imageView).start();
	}

	/**
	 * 解码图片，并且自动处理图片的缩放。宽高都缩小到不超过256为止。
	 * 
	 * @param filePath
	 *            图片的<b>绝对</b>路径。
	 * @return 合适大小的图片的位图。
	 * @throws IOException
	 */
	public static Bitmap decodeSampledBitmap(String filePath)
			throws IOException {
		// read bounds only
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				new File(filePath)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();

		// Halve until both sides fit in 256: a 1000x600 image gives scale 2 (500x300, then
		// 250x150), so inSampleSize is 4.
		int scale = 0;
		while ((options.outWidth >> scale) > 256
				|| (options.outHeight >> scale) > 256) {
			++scale;
		}
		bis = new BufferedInputStream(
				new FileInputStream(new File(filePath)));
		options.inSampleSize = (int) Math.pow(2.0D, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		return bitmap;
	}

	/**
	 * 获取网络或者本地图片后的回调接口。
	 * 
	 */
	public interface LoadCallback {
		/**
		 * 图片准备完毕。
		 * 
		 * @param view
		 *            要显示图片的视图实例。
		 * @param extras
		 *            网络图片的链接。
		 */
		void onBitmapLoaded(ImageView view, Bitmap bitmap, Object... extras);
	}
}
