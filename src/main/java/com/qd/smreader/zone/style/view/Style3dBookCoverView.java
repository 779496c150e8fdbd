/*
 * Shows a book cover as a flat background image with a cover bitmap on its right side. The cover
 * is rotated about its vertical axis and clipped to a trapezoid for a 3D look. The constructor
 * fills the cover from a bitmap cache keyed by style and size, building and caching a curved
 * default cover on a miss. setImageUrl fetches a remote cover asynchronously through
 * CoverBitmapCallback.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfFileManager;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.BookCoverLayout;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.util.AppUtils;

public class Style3dBookCoverView extends RelativeLayout {
    private final String styleKey = "3dBookCover";
    // UI
    private ImageView backgroundView;
    private ImageView coverView;

    // Data
    private Drawable coverDrawable;

    public Style3dBookCoverView(Context context) {
        this(context, null);
    }

    /**
     * The width is a fixed 77.5 dp; the height is set in the constructor from the background
     * drawable's intrinsic height.
     */
    private int coverWidth = AppUtils.dpToPxRound(77.5f);
    private int coverHeight = 0;

    public Style3dBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverDrawable = getResources().getDrawable(R.drawable.bookcover_3d_bg);
        coverHeight = coverDrawable.getIntrinsicHeight();
        backgroundView = new ImageView(context);
        backgroundView.setImageDrawable(coverDrawable);
        // The id lets coverView align its right edge to this background.
        backgroundView.setId(1);
        int width = coverDrawable.getIntrinsicWidth();
        int height = coverDrawable.getIntrinsicHeight();
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(backgroundView, layoutParams);

        coverView = new ImageView(context);
        coverView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);

        // The key includes the style key and both sizes, so covers of other sizes or styles are
        // cached apart.
        String bitmapCacheKey = BookCoverLayout.CoverStyle.buildCacheKey("2130837725", styleKey, coverWidth, coverHeight);
        Bitmap bitmap = BookShelfFileManager.getInstance().getCachedBitmap(bitmapCacheKey);
        // On a miss the default cover is decoded, curved and cached. createCurvedBitmap puts the
        // result into coverView itself, so only the hit branch sets the image here.
        if (ImageUtils.isRecycled(bitmap)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcover_0);
            bitmap = createCurvedBitmap(bitmap);
            BookShelfFileManager.getInstance().cacheBitmap(bitmapCacheKey, bitmap);
        } else {
            coverView.setImageBitmap(bitmap);
        }
        layoutParams = new LayoutParams(coverWidth, coverHeight);
        // The cover's right edge lines up with the background's right edge, and both are centred
        // vertically.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, backgroundView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(coverView, layoutParams);
    }

    public void setImageUrl(String imageUrl, int resId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // An empty URL keeps the current cover; the fetched bitmap goes to CoverBitmapCallback
            // along with this view and the URL.
            AppUtils.fetchBitmap(imageUrl, new CoverBitmapCallback(this, imageUrl));
        }
    }

    final Bitmap createCurvedBitmap(Bitmap coverBitmap) {
        Bitmap bitmap = null;
        if (ImageUtils.isRecycled(bitmap)) {
            // A trapezoid with the left edge at full height and the right edge inset 10 px at top
            // and bottom: with coverHeight 100 the right edge runs from y=10 to y=90.
            Point[] dstPoints = new Point[]{new Point(0, 0), new Point(coverWidth, 10), new Point(coverWidth, coverHeight - 10), new Point(0, coverHeight),};

            Bitmap textureBitmap = coverBitmap;
            int textureWidth = coverWidth;
            int textureHeight = coverHeight;

            // Only the width is compared, so a bitmap of the right width but a different height is
            // used as it is.
            if (coverBitmap.getWidth() != coverWidth) {
                textureBitmap = Bitmap.createScaledBitmap(coverBitmap, coverWidth, coverHeight, false);
            }

            // 绕Y轴旋转，形成立体效果
            Camera camera = new Camera();
            camera.save();
            Matrix matrixX = new Matrix();
            // The camera rotates 13 degrees about the Y axis. The pre and post translations move
            // the pivot to the bitmap's centre, so it turns about its vertical centre line rather
            // than its left edge.
            camera.rotateY(13);
            camera.translate(0, 0, 0);
            camera.getMatrix(matrixX);
            camera.restore();

            matrixX.preTranslate(-coverWidth / 2, -coverHeight / 2);
            matrixX.postTranslate(coverWidth / 2, coverHeight / 2);
            // A rotated bitmap takes the size of the transformed bounds, which usually differs
            // from the cover size; the rescale below brings it back.
            Bitmap tmp = Bitmap.createBitmap(textureBitmap, 0, 0, textureWidth, textureHeight, matrixX, true);
            // When no scaling was needed the texture is the bitmap passed in, so the caller's
            // bitmap is recycled here.
            if (!ImageUtils.isRecycled(textureBitmap)) {
                textureBitmap.recycle();
            }

            textureBitmap = tmp;
            tmp = null;
            if (textureBitmap.getWidth() != coverWidth) {
                tmp = Bitmap.createScaledBitmap(textureBitmap, coverWidth, coverHeight, false);
                if (!ImageUtils.isRecycled(textureBitmap)) {
                    textureBitmap.recycle();
                }
                textureBitmap = tmp;
                tmp = null;
            }
            // The clip uses the original cover size, so the output always matches coverWidth by
            // coverHeight.
            bitmap = clipToPolygon(textureBitmap, textureWidth, textureHeight, dstPoints);
        }
        coverView.setImageBitmap(bitmap);
        return bitmap;
    }

    private static Bitmap clipToPolygon(Bitmap src, int w, int h, Point[] pts) {
        // The output starts fully transparent, and only pixels inside the path are drawn, so the
        // area outside the trapezoid stays transparent. The path from the four points is closed
        // when used as a clip.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        // 设置高清画板
        PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pdf);

        // 按四个顶点裁剪
        Path path = new Path();
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                path.moveTo(pts[0].x, pts[0].y);
            } else {
                path.lineTo(pts[i].x, pts[i].y);
            }
        }
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.drawBitmap(src, 0, 0, null);
        return bitmap;
    }

    /**
     * Receives a loaded cover bitmap together with the URL it came from.
     */
    public static interface CoverListener {
        void onCoverLoaded(Bitmap coverBitmap, String imageUrl);
    }

    CoverListener coverListener;

    public void setBookCoverChangeListener(CoverListener listener) {
        this.coverListener = listener;
    }
}
