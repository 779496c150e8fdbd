/*
 * Reads a standalone picture record: a '$' marker, an int data length, an int key, the encrypted
 * image bytes and four trailing bytes. readHeader records where the image bytes start and either
 * skips them or decodes them at once; loadOwn decodes them later by seeking back to that spot. The
 * decoded Drawable is held only weakly, so it is decoded again after the garbage collector has
 * cleared it.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import android.graphics.drawable.Drawable;

import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class DrawableLayer extends Layer {
    private WeakReference<Drawable> cachedDrawable;

    @Override
    public final boolean readHeader(ReadableFile input, int cipherKey, boolean ignoreData) throws IOException {
        boolean result = true;
        // A missing '$' marker makes readHeader return false without reading further.
        char flag = (char) input.readNextByte();
        if (flag != '$') {
            Logger.debug("invalid format");
            result = false;
        } else {
            this.dataLength = input.readInt();
            this.cipherKey = input.readInt();
            this.dataPosition = (int) input.getPosition();
            if (ignoreData) {
                input.skipBytes(this.dataLength + 4);
            } else {
                // The image decoder leaves the reader at the end of the image bytes, so only the
                // four trailing bytes remain to skip.
                result = loadOwn(input);
                input.skipBytes(4);
            }
        }
        return result;
    }

    @Override
    public final boolean loadOwn(ReadableFile input) {
        boolean result = true;
        // Decodes only when nothing is cached or the weak reference has been cleared; any failure
        // is logged and returned as false.
        if (cachedDrawable == null || cachedDrawable.get() == null) {
            try {
                input.seekTo(dataPosition);
                Drawable drawable = loadDrawable(input, this.dataLength, this.cipherKey, -1, -1);
                cachedDrawable = new WeakReference<Drawable>(drawable);
            } catch (Throwable ex) {
                result = false;
                Logger.error(ex);
            }
        }
        return result;
    }

    @Override
    public final void skipBody(ReadableFile input) throws IOException {
        input.skipBytes(1);// '$' flag
        this.dataLength = input.readInt();
        input.skipBytes(this.dataLength + 8);// skip cipher key, drawable data and end
    }

    @Override
    public final void releaseData() {
        super.releaseData();
        cachedDrawable = null;
    }

}
