/*
 * Bitmap and drawable helpers. They read image sizes without decoding pixels, convert drawables to
 * bitmaps and PNG bytes, pick a bitmap by drawable state, recycle, round, tint, capture a view and
 * download an image. Most return null or a 0×0 size on null, empty or zero input.
 */
package com.qd.smreader.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.ApplicationInit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ImageUtils {

    /**
     * Id 0 gives 0×0. Drawables with no intrinsic size report -1 for that dimension.
     */
    public static ScreenSize getDrawableSize(int resourceId) {
        ScreenSize result = new ScreenSize(0, 0);
        if (resourceId != 0) {
            Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resourceId);
            result = new ScreenSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return result;
    }

    public static ScreenSize getImageSize(String path) {
        ScreenSize result = new ScreenSize(0, 0);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated. A file that cannot be
            // decoded leaves -1 in outWidth and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            result = new ScreenSize(options.outWidth, options.outHeight);
        }
        return result;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // Only a BitmapDrawable yields a bitmap; shapes, colors and other drawables return null.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // PNG is lossless, so the quality of 100 has no effect. Any failure returns null.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                result = baos.toByteArray();
            } catch (Exception e) {
                com.qd.smreaderlib.util.Logger.error(e);
            } finally {
                try {
                    baos.close();
                } catch (Exception e) {
                    com.qd.smreaderlib.util.Logger.verbose(e);
                }
            }
        }
        return result;
    }

    /**
     * Tries firstState, then secondState if that gave no drawable, using whichever arrays are
     * non-null. When neither gives a drawable, it falls back to the empty state set, which selects
     * the default item. The drawable is left in the last state set.
     */
    public static Bitmap getStateBitmap(StateListDrawable stateDrawable, int[] firstState, int[] secondState) {
        Drawable drawable = null;
        if (stateDrawable != null) {
            if (firstState != null && secondState != null) {
                stateDrawable.setState(firstState);
                drawable = stateDrawable.getCurrent();
                if (drawable == null) {
                    stateDrawable.setState(secondState);
                    drawable = stateDrawable.getCurrent();
                }
            } else if (firstState != null && secondState == null) {
                stateDrawable.setState(firstState);
                drawable = stateDrawable.getCurrent();
            } else if (firstState == null && secondState != null) {
                stateDrawable.setState(secondState);
                drawable = stateDrawable.getCurrent();
            }
            if (drawable == null) {
                stateDrawable.setState(new int[0]);
                drawable = stateDrawable.getCurrent();
            }
        }
        return toBitmap(drawable);
    }

    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null) {
            // Layers are recycled recursively. A StateListDrawable is only detached, so its
            // bitmaps are not recycled.
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                int count = layerDrawable.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    recycleDrawable(layerDrawable.getDrawable(i));
                }
            } else if (drawable instanceof StateListDrawable) {
                drawable.setCallback(null);
            } else if (drawable instanceof BitmapDrawable) {
                // Recycling frees the bitmap for every holder, so any other view or drawable that
                // shares it can no longer draw it.
                drawable.setCallback(null);
                Bitmap bitmap = toBitmap(drawable);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                drawable.setCallback(null);
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * null counts as recycled, so one check covers both cases.
     */
    public static boolean isRecycled(Bitmap bitmap) {
        boolean result = true;
        if (bitmap != null && !bitmap.isRecycled()) {
            result = false;
        }
        return result;
    }

    public static Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = null;
        try {
            if (!isRecycled(bitmap)) {
                output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFF424242);
                final Rect rect = new Rect(0, 0, width, height);
                final RectF rectF = new RectF(rect);
                // The radius is half the shorter side, using integer division. 100×60 gives 30, a
                // square gives a circle, and a width of 5 gives 2.
                final float roundPx = (height > width) ? (width / 2) : (height / 2);
                Canvas canvas = new Canvas(output);
                canvas.drawARGB(0, 0, 0, 0);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // SRC_IN keeps the source bitmap only where the rounded rectangle was painted, and
                // the source is scaled to width×height.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
                canvas.save();
            }
        } catch (Exception e) {
            com.qd.smreaderlib.util.Logger.error(e);
        }
        return output;
    }

    public static Bitmap captureView(View view) {
        Bitmap result = null;
        if (view != null) {
            // The view must already be laid out, because a zero width or height makes createBitmap
            // throw.
            result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            view.draw(canvas);
        }
        return result;
    }

    /**
     * Blocks on the network, so it must run off the main thread. IO failures, including a
     * malformed url, return null, as does data that BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bmp = null;
        InputStream in = null;
        try {
            final URL myFileUrl = new URL(url);
            URLConnection conn = myFileUrl.openConnection();
            conn.connect();
            in = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    public static Bitmap getResourceBitmap(int ResId) {
        // Throws when the id does not exist. Non-bitmap drawables return null.
        Drawable mDrawable = com.qd.smreader.util.AppUtils.getAppContext().getResources().getDrawable(ResId);
        if (mDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) mDrawable).getBitmap();
        }
        return null;
    }

    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        // SRC_IN with the color filter paints every pixel in the given color while keeping the
        // source alpha, giving a same-sized copy.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }

}
