package com.qd.smreaderlib.parser.chm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a CHM (ITSF) file: its directory of entries, and the entries' data from the plain
 * section 0 or the LZX-compressed section 1. Pages are extracted to files for the viewer.
 */
public final class CHMLoader {
	private static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
	private static final String CONTROL_DATA = "::DataSpace/Storage/MSCompressed/ControlData";
	private static final String RESET_TABLE = "::DataSpace/Storage/MSCompressed/Transform/"
			+ "{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";

	private static CHMLoader current;

	private final String path;
	private final String key;
	private final long contentOffset;
	private final Map<String, long[]> entries = new LinkedHashMap<String, long[]>();
	private String[] imageFormats;

	private CHMLoader(String path) throws IOException {
		this.path = path;
		this.key = key(path);
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			byte[] header = new byte[0x60];
			file.readFully(header, 0, 0x58);
			if (header[0] != 'I' || header[1] != 'T' || header[2] != 'S' || header[3] != 'F') {
				throw new IOException("not a CHM file");
			}
			int version = readInt(header, 4);
			long dirOffset = readLong(header, 0x48);
			long dirLength = readLong(header, 0x50);
			if (version >= 3) {
				file.readFully(header, 0x58, 8);
				contentOffset = readLong(header, 0x58);
			} else {
				contentOffset = dirOffset + dirLength;
			}
			byte[] dir = new byte[(int) dirLength];
			file.seek(dirOffset);
			file.readFully(dir);
			int headerLength = readInt(dir, 8);
			int chunkSize = readInt(dir, 0x10);
			for (int chunk = headerLength; chunk + chunkSize <= dir.length; chunk += chunkSize) {
				if (dir[chunk] == 'P' && dir[chunk + 1] == 'M' && dir[chunk + 2] == 'G' && dir[chunk + 3] == 'L') {
					readListingChunk(dir, chunk, chunk + chunkSize - readInt(dir, chunk + 4));
				}
			}
		} finally {
			file.close();
		}
	}

	// Each entry: name length, UTF-8 name, section, offset and length, all but the name as ENCINTs.
	private void readListingChunk(byte[] dir, int chunk, int end) throws IOException {
		long[] pos = {chunk + 0x14};
		while (pos[0] < end) {
			int nameLength = (int) readEncInt(dir, pos);
			String name = new String(dir, (int) pos[0], nameLength, "UTF-8");
			pos[0] += nameLength;
			long section = readEncInt(dir, pos);
			long offset = readEncInt(dir, pos);
			long length = readEncInt(dir, pos);
			entries.put(name, new long[]{section, offset, length});
		}
	}

	/**
	 * Opens the CHM file, keeping the last one opened; null when it can't be read.
	 */
	public static synchronized CHMLoader open(String path) {
		if (current != null && current.path.equals(path) && current.key.equals(key(path))) {
			return current;
		}
		try {
			current = new CHMLoader(path);
		} catch (Exception e) {
			return null;
		}
		return current;
	}

	// The file as it is now: a file replaced under the same name is read anew, and its pages cached apart.
	private static String key(String path) {
		File file = new File(path);
		return Integer.toHexString(path.hashCode()) + "_" + file.length() + "_" + file.lastModified();
	}

	public static CHMLoader load(String path) {
		return open(path);
	}

	public static synchronized void release() {
		current = null;
	}

	public void setImageFormats(String[] formats) {
		imageFormats = formats;
	}

	/**
	 * The contents file (.hhc), extracted; null when the book has none.
	 */
	public String getBigChmUrl() throws IOException {
		for (String name : entries.keySet()) {
			if (name.toLowerCase(Locale.ENGLISH).endsWith(".hhc")) {
				return extractFile(name);
			}
		}
		return null;
	}

	/**
	 * The book's files that the filter accepts, in directory order; images only once image
	 * formats are set.
	 */
	public ArrayList<CHMIndex> getPathTable(CHMEntryFilter filter) throws IOException {
		ArrayList<CHMIndex> table = new ArrayList<CHMIndex>();
		for (Map.Entry<String, long[]> entry : entries.entrySet()) {
			String name = entry.getKey();
			if (!name.startsWith("/") || name.startsWith("/#") || name.startsWith("/$") || name.endsWith("/")
					|| entry.getValue()[2] == 0 || !filter.accept(name) || (isImage(name) && imageFormats == null)) {
				continue;
			}
			table.add(new CHMIndex(name.substring(name.lastIndexOf('/') + 1), name.substring(1)));
		}
		return table;
	}

	private boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		for (String format : new String[]{".jpg", ".jpeg", ".png", ".gif", ".bmp"}) {
			if (lower.endsWith(format)) {
				return true;
			}
		}
		if (imageFormats != null) {
			for (String format : imageFormats) {
				if (lower.endsWith(format.toLowerCase(Locale.ENGLISH))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the entry to a file under the cache folder and returns that file's path.
	 */
	public String extractFile(String local) throws IOException {
		String name = local.startsWith("/") || local.startsWith("::") ? local : "/" + local;
		int anchor = name.indexOf('#');
		if (anchor > 0) {
			name = name.substring(0, anchor);
		}
		File folder = new File(System.getProperty("java.io.tmpdir"), "chm" + File.separator + key);
		File out = new File(folder, name.replace("::", "_"));
		if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
			throw new IOException("entry outside the cache folder: " + name);
		}
		if (!out.exists()) {
			byte[] data = readEntry(name);
			out.getParentFile().mkdirs();
			FileOutputStream stream = new FileOutputStream(out);
			try {
				stream.write(data);
			} finally {
				stream.close();
			}
		}
		return out.getAbsolutePath();
	}

	byte[] readEntry(String name) throws IOException {
		long[] entry = entries.get(name);
		if (entry == null) {
			for (Map.Entry<String, long[]> e : entries.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					entry = e.getValue();
				}
			}
			if (entry == null) {
				throw new IOException("no entry " + name);
			}
		}
		if (entry[0] == 0) {
			return readSection0(entry[1], (int) entry[2]);
		}
		return readCompressed(entry[1], (int) entry[2]);
	}

	private byte[] readSection0(long offset, int length) throws IOException {
		byte[] data = new byte[length];
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			file.seek(contentOffset + offset);
			file.readFully(data);
		} finally {
			file.close();
		}
		return data;
	}

	private byte[] readCompressed(long offset, int length) throws IOException {
		byte[] control = readEntry(CONTROL_DATA);
		byte[] table = readEntry(RESET_TABLE);
		long[] content = entries.get(CONTENT);
		if (content == null) {
			throw new IOException("no compressed section");
		}
		long resetInterval = readInt(control, 12) & 0xFFFFFFFFL;
		long windowSize = readInt(control, 16) & 0xFFFFFFFFL;
		if (readInt(control, 8) == 2) {
			resetInterval *= LzxDecompress.FRAME_SIZE;
			windowSize *= LzxDecompress.FRAME_SIZE;
		}
		int windowBits = 31 - Integer.numberOfLeadingZeros((int) windowSize);
		int resetFrames = (int) (resetInterval / LzxDecompress.FRAME_SIZE);
		int entryCount = readInt(table, 4);
		int tableOffset = readInt(table, 12);
		long compressedLength = readLong(table, 0x18);

		int lastFrame = (int) ((offset + Math.max(length, 1) - 1) / LzxDecompress.FRAME_SIZE);
		int firstFrame = (int) (offset / LzxDecompress.FRAME_SIZE);
		if (resetFrames > 0) {
			firstFrame -= firstFrame % resetFrames;
		} else {
			firstFrame = 0;
		}
		long start = readLong(table, tableOffset + 8 * firstFrame);
		long end = lastFrame + 1 < entryCount ? readLong(table, tableOffset + 8 * (lastFrame + 1)) : compressedLength;
		// The bit reader may look a little ahead of the frames it decodes.
		end = Math.min(compressedLength, end + 16);
		byte[] data = readSection0(content[1] + start, (int) (end - start));
		byte[] padded = new byte[data.length + 16];
		System.arraycopy(data, 0, padded, 0, data.length);
		long decodedStart = (long) firstFrame * LzxDecompress.FRAME_SIZE;
		byte[] decoded = new LzxDecompress(windowBits).decode(padded, firstFrame, resetFrames,
				(int) (offset + length - decodedStart));
		byte[] result = new byte[length];
		System.arraycopy(decoded, (int) (offset - decodedStart), result, 0, length);
		return result;
	}

	private static long readEncInt(byte[] data, long[] pos) {
		long value = 0;
		int b;
		do {
			b = data[(int) pos[0]++] & 0xFF;
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	private static int readInt(byte[] data, int offset) {
		return AbstractDecompress.readLittleEndianInt(data, offset);
	}

	private static long readLong(byte[] data, int offset) {
		return (readInt(data, offset) & 0xFFFFFFFFL) | ((long) readInt(data, offset + 4) << 32);
	}
}
