package com.qd.smreaderlib.search;

import com.qd.smreaderlib.html.TextReader;

import java.io.IOException;

/**
 * Finds a keyword in a book, paragraph by paragraph, from an offset on. A hit gives the offset of
 * the paragraph that holds it; the next search of the same keyword starts after that paragraph.
 * stop() ends a search that is running.
 */
public final class TextSearcher {
    private final TextReader reader;
    private final String keyword;
    private volatile boolean stopped;
    private long nextOffset;

    public TextSearcher(TextReader reader, String keyword) {
        this.reader = reader;
        this.keyword = keyword == null ? "" : keyword;
    }

    public TextReader getReader() {
        return reader;
    }

    public String getKeyword() {
        return keyword;
    }

    /** Where the next search of this keyword starts: after the paragraph of the last hit. */
    public long getNextOffset() {
        return nextOffset;
    }

    /**
     * The offset of the first paragraph at or after from that holds the keyword; -1 when none
     * does, or when the search was stopped.
     */
    public long find(long from) throws IOException {
        if (keyword.length() == 0) {
            return -1L;
        }
        synchronized (reader) {
            reader.seekTo(from, false);
            while (!stopped) {
                long start = reader.getPosition();
                String text = reader.readString();
                if (text == null) {
                    return -1L;
                }
                if (text.indexOf(keyword) >= 0) {
                    nextOffset = reader.getPosition();
                    return start;
                }
            }
        }
        return -1L;
    }

    public void stop() {
        stopped = true;
    }
}
