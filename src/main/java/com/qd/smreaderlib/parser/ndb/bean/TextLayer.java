/*
 * Reads a text record: a kind byte, a short count, a style or a list of short pairs chosen by the
 * kind, a short of flags and an encrypted string. readHeader keeps all of it and always reports
 * success, while skipBody walks the same layout. The record has no data beyond its header, so
 * loading it through loadData succeeds without reading anything.
 */
package com.qd.smreaderlib.parser.ndb.bean;

import com.qd.smreaderlib.html.ReadableFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TextLayer extends Layer {
    protected byte kind;
    protected short count;
    public ShortTriple style;
    public List<ShortPair> entries;
    protected short flags;
    protected String text;

    @Override
    public final boolean readHeader(ReadableFile input, int cipherKey, boolean ignoreData) throws IOException {
        this.kind = input.readByte();
        this.count = input.readShort();
        // Kind 1 carries three shorts of style and kind 2 carries count pairs of shorts; any other
        // kind carries neither, and count only sizes the kind 2 list.
        if (this.kind == 1) {
            this.style = new ShortTriple();
            this.style.first = input.readShort();
            this.style.second = input.readShort();
            this.style.third = input.readShort();
        } else if (this.kind == 2) {
            ShortPair entry;
            // A negative count makes the ArrayList constructor throw IllegalArgumentException.
            entries = new ArrayList<ShortPair>(count);
            for (int i = 0; i < count; i++) {
                entry = new ShortPair();
                entry.first = input.readShort();
                entry.second = input.readShort();
                entries.add(entry);
            }
        }

        this.flags = input.readShort();
        final int textLength = input.readShort();
        text = readString(input, textLength, cipherKey);
        return true;
    }

    @Override
    public final void skipBody(ReadableFile input) throws IOException {
        this.kind = input.readByte();
        this.count = input.readShort();
        if (this.kind == 1) {
            input.skipBytes(6);
        } else if (this.kind == 2) {
            // Each pair is two shorts, so a count of 3 skips 12 bytes; the two bytes skipped next
            // are the flags.
            input.skipBytes(count * 4);
        }
        input.skipBytes(2);
        final int textLength = input.readShort();
        input.skipBytes(textLength);
    }

    public final String getText() {
        return text;
    }

    /**
     * True when the layer gives its own text style.
     */
    public final boolean hasOwnStyle() {
        // Only kind 1 records set a style.
        return style != null;
    }

    @Override
    public final void release() {
        super.release();
        entries = null;
        text = null;
    }
}
