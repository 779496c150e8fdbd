/*
 * Reads a positioned image record and decodes its encrypted picture on demand. readHeader parses
 * the fixed fields and the label, fits the declared size inside the shared maxWidth by maxHeight
 * bound, remembers where the image bytes start, and then skips them or decodes them through
 * loadOwn. getDrawable decodes lazily through loadData, using the BookReader's reader when the
 * layer has no source, while getThumbnail decodes a small bitmap on each call. releaseData drops
 * the decoded image, so the next getDrawable decodes it again.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;

public class ImageLayer extends PositionedLayer {
    protected short layoutMode;
    protected byte imageType;
    protected byte flagBits;
    protected int pixelDataLength;
    public int rawSize;
    protected String label;
    protected short frameIndex = -1;
    private Drawable drawable;
    private int byteLength;
    private short decodedWidth;
    private short decodedHeight;
    /**
     * Static and mutable, so a change affects every image header read afterwards.
     */
    public static int maxWidth = 640;
    public static int maxHeight = 960;

    @Override
    public final boolean readHeader(ReadableFile input, int cipherKey, boolean ignoreData) throws IOException {
        boolean result = true;
        // The fixed part of the header is 22 bytes (four shorts, layoutMode, two bytes, two ints,
        // frameIndex), which skipBody jumps over in one step.
        this.x = input.readShort();
        this.y = input.readShort();
        this.height = input.readShort();
        this.width = input.readShort();

        this.layoutMode = input.readShort();
        this.imageType = input.readByte();
        this.flagBits = input.readByte();
        this.pixelDataLength = input.readInt();
        this.rawSize = input.readInt();
        this.frameIndex = input.readShort();
        final int labelLength = input.readShort();

        // The label is decrypted with the key passed in by the caller, while loadOwn uses the key
        // stored on the layer.
        this.label = readString(input, labelLength, cipherKey);
        this.byteLength = input.readInt();

        this.dataPosition = (int) input.getPosition();

        // Fits the size inside the bound and keeps its proportions: 1280x960 gives scales 0.5 and
        // 1.0, so the width becomes 640 and the height 960*0.5=480; 800x2000 gives 0.8 and 0.48,
        // so the height becomes 960 and the width 800*0.48=384.
        if (width > maxWidth || height > maxHeight) {
            final int width = this.width, height = this.height, maxWidth = ImageLayer.maxWidth, maxHeight = ImageLayer.maxHeight;
            final float wScale = 1.0f * maxWidth / width, hScale = 1.0f * maxHeight / height;
            int reqWidth, reqHeight;
            if (wScale >= hScale) {
                reqHeight = maxHeight;
                reqWidth = (int) (width * hScale);
            } else {
                reqWidth = maxWidth;
                reqHeight = (int) (height * wScale);
            }

            final int size[] = new int[]{reqWidth, reqHeight};
            this.width = (short) size[0];
            this.height = (short) size[1];
        }

        // Until the image is decoded, toString shows the declared (possibly fitted) size; loadOwn
        // replaces it with the real bitmap size.
        decodedWidth = width;
        decodedHeight = height;
        if (ignoreData) {
            input.skipBytes(byteLength);
        } else {
            result = loadOwn(input);
        }
        return result;
    }

    @Override
    public final boolean loadOwn(ReadableFile input) {
        boolean result = true;
        // Decodes once per release cycle; a null result or any decode error is logged and returned
        // as false.
        if (drawable == null) {
            try {
                input.seekTo(dataPosition);
                drawable = loadDrawable(input, byteLength, cipherKey, -1, -1);
                decodedWidth = (short) ((BitmapDrawable) drawable).getBitmap().getWidth();
                decodedHeight = (short) ((BitmapDrawable) drawable).getBitmap().getHeight();
            } catch (Throwable ex) {
                Logger.error(ex);
                result = false;
            }
        }
        return result;
    }

    @Override
    public final void skipBody(ReadableFile input) throws IOException {
        input.skipBytes(22); // skip position, sizes, layoutMode, imageType, flagBits,
        // pixelDataLength, rawSize, frameIndex

        final int labelLength = input.readShort();
        input.skipBytes(labelLength);
        byteLength = input.readInt();
        input.skipBytes(byteLength);
    }

    public final Drawable getDrawable() {
        if (drawable == null) {
            try {
                loadData(source == null ? BookReader.getInstance().getReader() : source);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return drawable;
    }


    public final Drawable getThumbnail() {
        try {
            (source == null ? BookReader.getInstance().getReader() : source).seekTo(dataPosition);

            // Passes 109 by 150 as the maximum size, and the result is not stored on the layer.
            Bitmap bitmap = loadBitmap(source == null ? BookReader.getInstance().getReader() : source, byteLength, cipherKey, 109, 150);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        return null;
    }

    @Override
    public final void releaseData() {
        super.releaseData();
        drawable = null;
    }

    @Override
    public final void release() {
        super.release();
        label = null;
    }

    @Override
    public String toString() {
        return super.toString() + "imageWidth=" + decodedWidth + ", " + "imageHeight=" + decodedHeight;
    }

    /**
     * Tests bit 1 (value 2) of the flag byte: 0x02 or 0x03 gives true, 0x01 gives false.
     */
    public final boolean isCompressed() {
        return (flagBits & (1 << 1)) > 0;
    }
}
