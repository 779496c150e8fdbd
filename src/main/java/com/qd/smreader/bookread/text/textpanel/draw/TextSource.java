/*
 * Describes one text file through its label, encoding, path and tag, plus a source string. The
 * source string first names what a BookFile reader opens, and after readText it holds the text
 * that was read. The reader is made on first use unless setReader supplies one. The loaded flag
 * makes readText return the content once; later calls return an empty string until close resets
 * the reader.
 */
package com.qd.smreader.bookread.text.textpanel.draw;

import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.html.TextReader;

import java.io.IOException;

/**
 * 表示文件数据的一个TextSource
 */
public final class TextSource {

    private String label;

    private String encoding;

    private String path;

    private String source;

    private String tag;

    private int position;

    private boolean loaded = false;

    private TextReader reader;

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final TextReader getReader() {
        // The first call wraps the current source string in a BookFile with 0L as its second
        // argument. Later calls return the same reader.
        if (reader == null) {
            reader = new BookFile(source, 0L);
        }
        return reader;
    }

    private long length = 0L;

    /**
     * Only the first call after construction or after close reads anything. Other calls return an
     * empty string and leave the reader alone.
     */
    public final String readText() throws IOException {
        String result = "";
        if (!loaded) {
            if (reader == null) {
                reader = new BookFile(source, 0L);
            }

            // loaded is set before reading, so if readString throws an IOException, later calls
            // return an empty string until close.
            loaded = true;
            result = reader.readString();
            // From here on getSource returns the text that was read, not the string set earlier.
            source = result;
            length = reader.getLength();
        }
        return result;
    }

    /**
     * loaded is cleared only when a reader exists, so readText can read again from the reset
     * reader.
     */
    public final void close() {
        if (reader != null) {
            loaded = false;
            reader.reset();
        }
    }

    public final void setReader(TextReader reader) {
        this.reader = reader;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final long getLength() {
        return length;
    }
}
