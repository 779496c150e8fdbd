package com.qd.smreaderlib.html;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A plain text book read paragraph by paragraph. Offsets are byte offsets in the file; the
 * encoding (codes as in CharLocator: 1 GBK, 2 UTF-16LE, 3 UTF-8, 4 UTF-16BE, 5 Big5) is detected
 * from the start of the file when it is opened. A web page (.html, .htm, .xhtml) is read as its
 * text: its tags and text pass through HtmlTag, and a paragraph ends at a tag that breaks the line.
 */
public class BookFile extends BaseTextReader {
	private int encoding = 1;
	private int chapterIndex;
	/** Bytes of the byte order mark, skipped at the start. */
	private int headerLength = 0;
	private final boolean html;
	/** Tags within a line of text, which HtmlTag would break. */
	private static final String INLINE_TAGS = " a b i u em strong span font small big sub sup ";
	/** A web page's paragraph starts, found when it first steps back. */
	private ArrayList<Long> htmlStarts;

	public BookFile(String path, long offset) {
		super(path, offset);
		html = path != null && path.toLowerCase(Locale.ROOT).matches(".*\\.x?html?");
	}

	public final void open() throws IOException {
		if (reader != null) {
			return;
		}
		reader = new BufferedFile(path);
		byte[] head = new byte[(int) Math.min(4096, reader.length())];
		reader.read(head, 0, head.length);
		encoding = getEncodingCode(detectEncoding(head));
		if (head.length >= 2 && ((head[0] == (byte) 0xFF && head[1] == (byte) 0xFE) || (head[0] == (byte) 0xFE && head[1] == (byte) 0xFF))) {
			headerLength = 2;
		} else if (head.length >= 3 && head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF) {
			headerLength = 3;
		}
		reader.seek(Math.max(offset, headerLength));
	}

	public final int getEncoding() {
		return encoding;
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	private int unitSize() {
		return (encoding == 2 || encoding == 4) ? 2 : 1;
	}

	/** True when the code unit at pos is a line feed. */
	private boolean isLineFeed(long pos) throws IOException {
		if (encoding == 2) {
			return reader.byteAt(pos) == 0x0A && reader.byteAt(pos + 1) == 0;
		} else if (encoding == 4) {
			return reader.byteAt(pos) == 0 && reader.byteAt(pos + 1) == 0x0A;
		}
		return reader.byteAt(pos) == 0x0A;
	}

	/**
	 * The next paragraph, line feed included; null at the end of the file.
	 */
	@Override
	public String readString() throws IOException {
		open();
		long start = reader.getFilePointer();
		if (start >= reader.length()) {
			return null;
		}
		if (html) {
			long[] end = new long[1];
			String text = readHtml(start, end);
			reader.seek(end[0]);
			if (text != null) {
				marks.add(start);
			}
			return text;
		}
		long end = start;
		int unit = unitSize();
		while (end < reader.length()) {
			boolean lineFeed = isLineFeed(end);
			end += unit;
			if (lineFeed) {
				break;
			}
		}
		end = Math.min(end, reader.length());
		marks.add(start);
		String text = rawText(start, end);
		reader.seek(end);
		return text;
	}

	@Override
	public StringBuffer readBuffer() throws IOException {
		String text = readString();
		return text == null ? null : new StringBuffer(text);
	}

	@Override
	public String getName() {
		return new File(path).getName();
	}

	/**
	 * Steps back to the start of the paragraph before the current position and returns its offset.
	 */
	@Override
	public long getPageOffset() throws IOException {
		open();
		if (html) {
			return stepBackHtml();
		}
		int unit = unitSize();
		long pos = reader.getFilePointer() - unit;
		// the line feed that ends the previous paragraph belongs to it
		if (pos >= headerLength && isLineFeed(pos)) {
			pos -= unit;
		}
		while (pos >= headerLength && !isLineFeed(pos)) {
			pos -= unit;
		}
		// the book's top is offset 0, where the page layout stops stepping back
		long start = pos + unit > headerLength ? pos + unit : 0;
		reader.seek(start);
		if (!marks.isEmpty() && marks.getLast() >= start) {
			marks.removeLast();
		}
		return start;
	}

	/**
	 * The offset reached by the paragraphs read so far.
	 */
	@Override
	public long getMarkCount() {
		return getPosition();
	}

	@Override
	public void seekTo(long offset, boolean loadString) throws IOException {
		open();
		// a seek lands on the start of a code unit: an odd offset in UTF-16 would read every character from the wrong bytes
		reader.seek(Math.max(offset - (offset - headerLength) % unitSize(), headerLength));
		marks.clear();
		if (loadString) {
			// moves to the start of the paragraph holding offset
			long pos = reader.getFilePointer();
			if (pos > headerLength) {
				reader.seek(pos + unitSize());
				getPageOffset();
			}
		}
	}

	@Override
	public void reset() {
		marks.clear();
		if (reader != null) {
			reader.seek(Math.max(offset, headerLength));
		}
	}

	/**
	 * The text between the byte offsets start and end; of a web page, its shown text there (a
	 * paragraph's offsets count the bytes of its shown text from where it is read).
	 */
	public final String getText(long start, long end) throws IOException {
		open();
		if (!html) {
			return rawText(start, end);
		}
		StringBuilder text = new StringBuilder();
		long[] next = { headerLength };
		for (long pos = next[0]; pos < end; pos = next[0]) {
			String shown = readHtml(pos, next);
			for (int i = 0; shown != null && i < shown.length() && pos < end; pos += String.valueOf(shown.charAt(i++)).getBytes(getCharsetName(encoding)).length) {
				if (pos >= start) {
					text.append(shown.charAt(i));
				}
			}
			if (shown == null) {
				break;
			}
		}
		return text.toString();
	}

	private String rawText(long start, long end) throws IOException {
		start = Math.max(start, headerLength);
		end = Math.min(end, reader.length());
		if (end <= start) {
			return "";
		}
		long saved = reader.getFilePointer();
		byte[] data = new byte[(int) (end - start)];
		reader.seek(start);
		int n = reader.read(data, 0, data.length);
		reader.seek(saved);
		return new String(data, 0, Math.max(n, 0), getCharsetName(encoding));
	}

	/** The code unit (a byte, or two for UTF-16) at pos. */
	private int unitAt(long pos) throws IOException {
		if (encoding == 2) {
			return reader.byteAt(pos) | reader.byteAt(pos + 1) << 8;
		} else if (encoding == 4) {
			return reader.byteAt(pos) << 8 | reader.byteAt(pos + 1);
		}
		return reader.byteAt(pos);
	}

	/**
	 * The web page's text from pos up to the next tag that breaks the line after some text, which
	 * end[0] is set past. Blank pieces are passed over, tags within a line of text are dropped and
	 * the contents of head, style and script are not text. Null when no text is left.
	 */
	private String readHtml(long pos, long[] end) throws IOException {
		StringBuilder text = new StringBuilder();
		String skipTo = null;
		long length = reader.length();
		int unit = unitSize();
		while (pos < length) {
			boolean tag = unitAt(pos) == '<';
			long tokenEnd = pos;
			while (tokenEnd < length && (tag ? unitAt(tokenEnd) != '>' : unitAt(tokenEnd) != '<')) {
				tokenEnd += unit;
			}
			tokenEnd = Math.min(tag ? tokenEnd + unit : tokenEnd, length);
			char[] token = rawText(pos, tokenEnd).toCharArray();
			pos = tokenEnd;
			String name = tag ? new String(token).toLowerCase(Locale.ROOT).replaceAll("(?s)^<(/?[a-z0-9]*).*", "$1") : "";
			if (skipTo != null) {
				skipTo = name.equals(skipTo) ? null : skipTo;
				continue;
			} else if (name.equals("head") || name.equals("style") || name.equals("script")) {
				skipTo = "/" + name;
				continue;
			} else if (INLINE_TAGS.contains(" " + name.replace("/", "") + " ")) {
				continue;
			}
			String shown = new HtmlTag(tag ? 2 : 0, token, 0, token.length, false).getReplacement();
			if (tag && shown.indexOf('\n') >= 0) {
				if (text.toString().trim().length() > 0) {
					break;
				}
				text.setLength(0);
			} else {
				text.append(shown);
			}
		}
		end[0] = pos;
		String shown = text.toString().trim();
		return shown.length() > 0 ? shown + "\n" : null;
	}

	/** Steps back to the start of the web page's paragraph before the current position. */
	private long stepBackHtml() throws IOException {
		if (htmlStarts == null) {
			ArrayList<Long> starts = new ArrayList<Long>();
			long[] end = { headerLength };
			while (end[0] < reader.length()) {
				long start = end[0];
				if (readHtml(start, end) != null) {
					starts.add(start > headerLength ? start : 0);
				}
			}
			htmlStarts = starts;
		}
		long pos = reader.getFilePointer();
		long start = 0;
		for (int i = 0; i < htmlStarts.size() && htmlStarts.get(i) < pos; i++) {
			start = htmlStarts.get(i);
		}
		reader.seek(start);
		if (!marks.isEmpty() && marks.getLast() >= start) {
			marks.removeLast();
		}
		return start;
	}

	public static String getCharsetName(int encoding) {
		switch (encoding) {
		case 1:
			return "GBK";
		case 2:
			return "UTF-16LE";
		case 3:
			return "UTF-8";
		case 4:
			return "UTF-16BE";
		case 5:
			return "Big5";
		default:
			return null;
		}
	}

	private static int getEncodingCode(String name) {
		for (int i = 1; i <= 5; i++) {
			if (getCharsetName(i).equals(name)) {
				return i;
			}
		}
		return 1;
	}

	/**
	 * Guesses the charset of text: a byte order mark, else valid UTF-8 with multi-byte sequences,
	 * else GBK.
	 */
	public static String detectEncoding(byte[] data) {
		if (data == null || data.length < 2) {
			return "GBK";
		}
		if (data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
			return "UTF-16LE";
		}
		if (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
			return "UTF-16BE";
		}
		if (data.length >= 3 && data[0] == (byte) 0xEF && data[1] == (byte) 0xBB && data[2] == (byte) 0xBF) {
			return "UTF-8";
		}
		boolean multiByte = false;
		int i = 0;
		while (i < data.length) {
			int b = data[i] & 0xFF;
			int follow = b < 0x80 ? 0 : (b >> 5) == 0x6 ? 1 : (b >> 4) == 0xE ? 2 : (b >> 3) == 0x1E ? 3 : -1;
			if (follow < 0) {
				return "GBK";
			}
			for (int k = 1; k <= follow; k++) {
				if (i + k >= data.length) {
					// a sequence cut by the end of the sample
					return multiByte ? "UTF-8" : "GBK";
				}
				if ((data[i + k] & 0xC0) != 0x80) {
					return "GBK";
				}
			}
			multiByte |= follow > 0;
			i += follow + 1;
		}
		return multiByte ? "UTF-8" : "GBK";
	}

	/**
	 * The Java name of a charset name as files and pages give it, e.g. "gb2312" or "utf8".
	 */
	public static String normalizeEncoding(String encoding) {
		if (encoding == null) {
			return "GBK";
		}
		String e = encoding.trim().toUpperCase().replace("_", "-");
		if (e.equals("GB2312") || e.equals("GB18030") || e.equals("GBK")) {
			return "GBK";
		} else if (e.equals("UTF8") || e.equals("UTF-8")) {
			return "UTF-8";
		} else if (e.equals("UNICODE") || e.equals("UTF-16") || e.equals("UTF-16LE")) {
			return "UTF-16LE";
		} else if (e.equals("UTF-16BE")) {
			return "UTF-16BE";
		} else if (e.equals("BIG5") || e.equals("BIG-5")) {
			return "Big5";
		}
		return encoding.trim();
	}
}
