/*
 * Reads an image layer made of height, width, a counted list of JumpEntry hotspots, then a
 * length-prefixed image payload. Like other layers, it stores the payload offset and decodes on
 * demand through loadOwn or getDrawable, using the inherited cipherKey. loadChildren decodes a
 * separate 109x150 copy for previews and does not cache it. scaleJumpRects maps each hotspot from
 * image pixels into a display area where the image is fitted and centered.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageBlock extends Layer {

	private int byteLength;

	private Drawable drawable;
	/**
	 * Filled in file order by readHeader; scaleJumpRects returns rectangles in the same order.
	 */
	private List<JumpEntry> jumpEntries = new ArrayList<JumpEntry>();

	@Override
    public final boolean readHeader(final ReadableFile reader, final int drmType,
			final boolean skipData) throws IOException {

        this.height = reader.readShort();
        this.width = reader.readShort();
        final int jumpEntryCount = reader.readShort();
        // read in the jump entries
        for(int i = 0; i < jumpEntryCount; i++) {
            final JumpEntry entry = new JumpEntry();
            entry.readHeader(reader, drmType, skipData);
            jumpEntries.add(entry);
        }
        this.byteLength = reader.readInt();
        // Marks the first payload byte; decodeDrawable seeks here each time it runs.
        dataPosition = (int)reader.getPosition();
        if(skipData) {
            reader.skipBytes(byteLength);
        } else {
            loadOwn(reader);
        }

		return true;
	}

    @Override
    public final boolean loadOwn(final ReadableFile reader) {
        boolean pass = true;
        if(this.drawable == null) {
            // Decoded with -1 for both sizes, unlike loadChildren's fixed 109x150.
            this.drawable = decodeDrawable(reader, -1, -1);
            if(drawable == null) {
                // The drawable stays null on failure, so a later call tries to decode again.
                pass = false;
            }
        }
        return pass;
    }

	private Drawable decodeDrawable(final ReadableFile reader, int desiredWidth, int desiredHeight) {
		Drawable result = null;
		try {
            // read in data
            reader.seekTo(dataPosition);
            // Any Throwable, including out-of-memory during decoding, is logged and turned into a
            // null result.
            result = loadDrawable(reader, byteLength, cipherKey, desiredWidth, desiredHeight);

		}
		catch (Throwable ex) {
            Logger.error(ex);
		}
		return result;
	}

    @Override
    public final void skipBody(ReadableFile reader) throws IOException {
        // skip height and width
        reader.skipBytes(4);
        final int jumpEntryCount = reader.readShort();
        // skip the jump entries
        for(int i = 0; i < jumpEntryCount; i++) {
            final JumpEntry entry = new JumpEntry();
            entry.skipBody(reader);
        }
        this.byteLength = reader.readInt();
        reader.skipBytes(byteLength);
    }

	public final Drawable loadChildren(final ReadableFile file) {
		// Returned directly rather than stored, so the full-size drawable cache is left untouched.
		return decodeDrawable(file, 109, 150);
	}

	public final List<JumpEntry> getJumpEntries() {
		return this.jumpEntries;
	}
	
	public final List<Rect> scaleJumpRects(final int maxWidth, final int maxHeight) {
		final List<Rect> result = new ArrayList<Rect>();
		final Rect image = new Rect(0, 0, this.width, this.height);
		final Rect dvmRect = new Rect(0, 0, maxWidth, maxHeight);
		
		final int dvmWidth = dvmRect.width();
		final int dvmHeight = dvmRect.height();
		
		// With a 200x100 image and a 300x300 area, scaleWidth is 1.5 and scaleHeight is 3.
		final float scaleWidth = dvmWidth * 1f / image.width();
		final float scaleHeight = dvmHeight * 1f / image.height();
		
		int offsetLeft=0, offsetTop=0;
		Rect targetRect = null;
		// The smaller ratio limits the fit; the other axis is centered with equal padding. In the
		// example, the else branch gives offsetTop (300 - 150) / 2 = 75 and targetRect
		// (0,75,300,225).
		if (scaleWidth >= scaleHeight)  {			
			offsetLeft = (int) ((dvmWidth - (image.width() * scaleHeight)) / 2);
			targetRect = new Rect(offsetLeft, offsetTop, dvmWidth - offsetLeft, dvmHeight-offsetTop);		
		} 
		else {
			offsetTop = (int) ((dvmHeight - (image.height() * scaleWidth) ) / 2);
			targetRect = new Rect(offsetLeft, offsetTop, dvmWidth-offsetLeft, dvmHeight-offsetTop);
		}
		
		targetRect.offset(dvmRect.left, dvmRect.top);
		
		// This is image pixels per display pixel, 200/300 ≈ 0.667 in the example, so a hotspot at
		// (20,10) sized 40x20 maps to left 30, top 90, right 90, bottom 120.
		final float scaleFactor = this.width * 1f / targetRect.width();
		
		final int xBase = targetRect.left;
		final int yBase = targetRect.top;
		for(int i=0, size=jumpEntries.size(); i<size; i++) {
			final JumpEntry entry = jumpEntries.get(i);
			final Rect rect = new Rect();
			rect.left = (int) (xBase + (entry.getX() / scaleFactor));
			rect.top  = (int) (yBase + (entry.getY() / scaleFactor));
			rect.right = rect.left + (int) (entry.getWidth()/ scaleFactor);
			rect.bottom = rect.top + (int)(entry.getHeight() / scaleFactor);
			result.add(rect);
		}

		return result;
	}

	@Override
	public final void releaseData() {
		super.releaseData();
		drawable = null;
	}

	@Override
	public final void release() {
		super.release();
	}

	public final Drawable getDrawable() {
		// Loads from the layer's own source or, failing that, the shared BookReader reader; an
		// IOException leaves null.
		if(this.drawable == null) {
			try {
				loadData(source == null ? BookReader.getInstance().getReader() : source);
			} catch (IOException ex) {
				Logger.error(ex);
			}
		}
		return this.drawable;
	}
}
