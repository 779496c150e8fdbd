package com.qd.smreaderlib.chapter.split;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Finds the chapter headings of a plain text book ("第十二章 ...", "第3回", "Chapter 7") and the
 * byte offset where each starts. The handler hears the progress in percent as message.what.
 */
public final class ChapterSplitter {

    /** One heading: its text, its byte offset in the file and that offset in percent of the file. */
    public static final class Chapter {
        public final String title;
        public final long offset;
        public final int percent;

        Chapter(String title, long offset, int percent) {
            this.title = title;
            this.offset = offset;
            this.percent = percent;
        }
    }

    private static final Pattern HEADING = Pattern.compile(
            "^(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]|chapter\\s*[0-9]+)(\\s.*|[:：].*)?$",
            Pattern.CASE_INSENSITIVE);

    private static final int MAX_HEADING_LENGTH = 40;

    private final String path;
    private final String charset;
    private volatile Handler handler;
    private volatile boolean cancelled;

    /** charset null reads the file as GBK. */
    public ChapterSplitter(String path, String charset) {
        this.path = path;
        this.charset = charset == null ? "GBK" : charset;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setCompleteHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** The service is leaving: no more progress is sent, and an unfinished split stops. */
    public final void onExit(boolean finished) {
        handler = null;
        if (!finished) {
            cancelled = true;
        }
    }

    /** Reads the file through and returns its headings in order; stops early when cancelled. */
    public final ArrayList<Chapter> split() throws IOException {
        ArrayList<Chapter> chapters = new ArrayList<Chapter>();
        java.io.File file = new java.io.File(path);
        long length = Math.max(file.length(), 1L);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            long offset = skipByteOrderMark(in);
            Reader reader = new InputStreamReader(in, charset);
            StringBuilder line = new StringBuilder();
            int lastPercent = -1;
            int c;
            while (!cancelled) {
                c = reader.read();
                if (c != -1) {
                    line.append((char) c);
                }
                if (c == '\n' || c == -1) {
                    String text = line.toString();
                    String heading = text.trim().replace("\u3000", "");
                    if (heading.length() > 0 && heading.length() <= MAX_HEADING_LENGTH
                            && HEADING.matcher(heading).matches()) {
                        chapters.add(new Chapter(heading, offset, (int) (offset * 100 / length)));
                    }
                    offset += text.getBytes("UTF-16".equals(charset) ? "UTF-16BE" : charset).length;
                    line.setLength(0);
                    int percent = (int) (offset * 100 / length);
                    Handler h = handler;
                    if (percent != lastPercent && h != null) {
                        lastPercent = percent;
                        h.sendEmptyMessage(percent);
                    }
                    if (c == -1) {
                        break;
                    }
                }
            }
        } finally {
            in.close();
        }
        return chapters;
    }

    /** Skips a byte order mark of the file's charset, returning its length; UTF-16 keeps it to decode. */
    private long skipByteOrderMark(InputStream in) throws IOException {
        int bomLength = charset.startsWith("UTF-16") ? 2 : "UTF-8".equals(charset) ? 3 : 0;
        if (bomLength == 0) {
            return 0;
        }
        in.mark(3);
        byte[] head = new byte[bomLength];
        int n = in.read(head);
        boolean bom = n == bomLength && (bomLength == 2
                ? (head[0] == (byte) 0xFF && head[1] == (byte) 0xFE) || (head[0] == (byte) 0xFE && head[1] == (byte) 0xFF)
                : head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF);
        if (bom) {
            if ("UTF-16".equals(charset)) {
                in.reset();
            }
            return bomLength;
        }
        in.reset();
        return 0;
    }
}
