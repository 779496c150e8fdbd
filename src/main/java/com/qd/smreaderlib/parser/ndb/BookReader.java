/*
 * Parses a book file into one shared reader instance, choosing a path by the type integer read
 * from the file header. Type 3 builds a sorted chapter list, type 2 fills a MetaInfo and a list of
 * drawable layers, and type 1 fills a Catalog, inflates its text chunks into a temp .txt file and
 * copies a cover image out. Each path walks a run of '#'-prefixed records (id short, sub-type
 * short, length int, then a key int) until a byte other than '#' or end of file. Some records are
 * only located during parsing and kept in the sections map, so getCoverDrawable can seek back to
 * them later. getInstance returns null until open has built an instance.
 */
package com.qd.smreaderlib.parser.ndb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.html.ByteConverter;
import com.qd.smreaderlib.html.ReadableFile;
import com.qd.smreaderlib.parser.ndb.bean.Catalog;
import com.qd.smreaderlib.parser.ndb.bean.ChapterCollection;
import com.qd.smreaderlib.parser.ndb.bean.DrawableLayer;
import com.qd.smreaderlib.parser.ndb.bean.ElementGroup;
import com.qd.smreaderlib.parser.ndb.bean.Layer;
import com.qd.smreaderlib.parser.ndb.bean.MetaInfo;
import com.qd.smreaderlib.parser.ndb.bean.NamedValue;
import com.qd.smreaderlib.parser.ndb.bean.SectionInfo;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.b.StorageInfo;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

/**
 * 阅读器管理
 *
 */
public final class BookReader {

	/**
	 * Location of one record in the book file: offset is the position just after the record's key
	 * int, size is its declared length, and key is that int, stored in sections under the record
	 * id.
	 */
	private static final class Block{

		Block(long offset, int size, int key) {
			this.offset = offset;
			this.size = size;
			this.key = key;
		}
		int key;
		long offset;
		int size;
	}
	
	/**
	 * Single shared reader; open replaces it when the path changes or the temp text is not ready.
	 */
	private static BookReader instance;
	/**
	 * Path from the last non-null open call; its base name (between the last '/' and the last '.')
	 * names the temp .txt and cover .jpg files.
	 */
	public static String bookPath = null;
	private Catalog info;
	private String filePath;
	private ReadableFile reader;
	/**
	 * Starts at Integer.MIN_VALUE, for which none of getCoverDrawable's tests hold: MIN_VALUE+1
	 * and MIN_VALUE-1 (which wraps to MAX_VALUE) are both non-zero, so the last branch builds a
	 * group from the first item.
	 */
	private int coverIndex = Integer.MIN_VALUE;
	/**
	 * Filled by sortChapters, indexed by the pageIndex values 0 to 3.
	 */
	private int[] groupCounts = new int[4]; // 各页类型(0-3)的章节数
	private RandomAccessFile tempFile;
	/**
	 * Set during type-1 parsing when the temp text for this book already exists, so text chunks
	 * are skipped instead of inflated again.
	 */
	private boolean useTempFile = false;
	private MetaInfo metadata;
	private List<DrawableLayer> records;
	private List<SectionInfo> items; // 保存杂志文件的所有章节
	private List<Integer> indexes; // 类型0章节在章节列表中的索引
	/**
	 * Created lazily by readBookField, so it stays null when the book has no located records;
	 * getCoverDrawable checks for that.
	 */
	private Map<Integer, Block> sections; // 标识图书文件各记录
	private int bookType;
	/**
	 * Value of field 0x12; when empty, checkDeviceId accepts any device.
	 */
	private String boundDeviceId;
	/**
	 * Hex of field 0x11's raw bytes, taken before they are decrypted.
	 */
	private String keyHex;
	private ElementGroup primaryCover;
	private ElementGroup nextCover;
	private ElementGroup previousCover;
	public int readStatus = 0;
	private int selectedIndex = -1;
	
	/**
	 * parseBook fills the fields; NdbLoader.open runs only when parsing succeeds, so on failure
	 * the instance exists with a null reader.
	 */
	private BookReader(String filePath) {
		this.filePath = filePath;
		if (this.parseBook()) {
			NdbLoader.open(filePath);
		}
	}
	
	public final Catalog getInfo() {
		return this.info;
	}

	public static BookReader open(String filePath) {
		// A null path returns the current instance as is, without touching bookPath.
		if (filePath == null) {
			return instance;
		}
		// bookPath is assigned before the reuse test, so isTempReady looks up the temp file named
		// after the new path.
		bookPath = filePath;
		BookReader reader = instance;
		if (reader == null) {
			instance = new BookReader(filePath);
		} else if (!reader.isTempReady() || !filePath.equals(reader.filePath)) {
			// Every handle of the old book is released and NdbLoader.close pairs with the open in
			// the constructor before a new instance is built.
			if (reader.primaryCover != null) {
				reader.primaryCover.release();
			}
			reader.items = null; // 释放占用的内存
			reader.indexes = null;
			try {
				if (reader.reader != null) {
					reader.reader.close();
				}
			} catch (IOException e) {}
			try {
				if (reader.tempFile != null) {
					reader.tempFile.close();
				}
			} catch (IOException e) {}
			reader.tempFile = null;
			reader.reader = null;
			NdbLoader.close();
			instance = null;
			instance = new BookReader(filePath);
		}
		return instance;
	}
	
	public static void clearInstance() {
		instance = null;
	}
	
	public static BookReader getInstance() {
		return instance;
	}
	
	public final ReadableFile getReader() {
		return this.reader;
	}
	
	/**
	 * Tries the cover record first, then a cover element group. The read position is saved and
	 * restored in finally, but only when it was above 0. Any throwable is logged and null
	 * returned.
	 */
	public final Drawable getCoverDrawable() {
		Logger.debug("[getCoverDrawable]" + this.filePath);
		Drawable cover = null;
		long ptr = this.reader.tryGetPosition();
		try {
			Block block = this.sections != null ? this.sections.get(SCID_COVER) : null;
			if (block != null) {
				this.reader.seekTo(block.offset);
				// Decodes size bytes from the cover record's offset; if that yields nothing the
				// code falls back to the element groups.
				Drawable drawable = Layer.loadDrawable(this.reader, block.size, 0, 109, 150);
				if (drawable != null) {
					return drawable;
				}
			}
			ElementGroup group = null;
			if (this.coverIndex == 0 && this.primaryCover != null) {
				group = this.primaryCover;
			} else if (this.coverIndex + 1 == 0 && this.previousCover != null) {
				group = this.previousCover;
			} else if (this.coverIndex - 1 == 0 && this.nextCover != null) {
				group = this.nextCover;
			} else if (this.items.size() > 0) {
				group = new ElementGroup(this.items.get(0));
				group.setIndex(0);
			}
			cover = group.loadChildren(this.reader);
		} catch (Throwable e) {
			Logger.error("[getCoverDrawable]" + e);
		} finally {
			try {
				if (ptr > 0) {
					this.reader.seekTo(ptr);
				}
			} catch (IOException e) {}
		}
		return cover;
	}
	
	/**
	 * Header layout: marker int, one ignored int, then the type int. Returns -1 when the marker
	 * differs or reading fails, which parseBook rejects in its default branch.
	 */
	private static int readBookType(ReadableFile reader) {
		int bookType = -1;
		try {
			reader.seekTo(0);
			if (reader.readInt() == KISO_HEADER_MARK) {
				reader.readInt();
				bookType = reader.readInt();
			}
		} catch (IOException e) {
		}
		return bookType;
	}
	
	public final int getBookType() {
		return this.bookType;
	}
	
	/**
	 * Returns true once a known type's branch finishes. The type 3 and type 1 branches catch their
	 * own exceptions, so a partly read book still returns true. A throwable from type 2 or an
	 * unknown type closes the reader and returns false.
	 */
	private boolean parseBook() {
		try {
			this.reader = ReadableFile.open(this.filePath);
			if (this.reader != null) {
				ReadableFile reader = this.reader;
				this.bookType = readBookType(reader);
				switch (this.bookType) {
				case 3:
					this.parseMagazine(reader);
					break;
				case 2:
					this.parseRecords(reader);
					break;
				case 1:
					Logger.debug("read Magazine");
					try {
						this.info = new Catalog();
						// Stops at the first byte that is not '#' or at end of file.
						while (!reader.isEof()) {
							boolean hasKiso = false;
							if ((char) reader.readNextByte() == '#') {
								
								short id = reader.readShort();
								short subType = reader.readShort();
								int length = reader.readInt();
								
								switch (id) {
								// Sub-type 0 holds the chapter table; any other sub-type holds a
								// compressed text chunk.
								case 132:
									int key = reader.readInt();
									if (subType==0) {
										ChapterCollection collection = new ChapterCollection();
										short len;
										int extraLength;
										// 每项: 名称长度、偏移、名称、附加长度
										for (int i = 0; i < length - 1; i += len + 8 + extraLength) {
											len = reader.readShort();
											short offset = reader.readShort();
											
											// Rejects a negative or oversized length before the
											// array is allocated.
											checkFieldLength(len, reader);
											byte[] txt = new byte[len];
											reader.readInto(txt);
											
											txt = Encypt.decrypt(txt, key);
											
											collection.add(new NamedValue(ByteConverter.bytesToString(txt), offset));
											
											extraLength = reader.readInt();
											reader.skipBytes(extraLength);
										}
										this.info.setChapters(collection);
										// The primary path is preferred as the title when it
										// exists, otherwise the fallback path; an existing file in
										// either place turns on useTempFile.
										StorageInfo si = StoragePaths.findFile(
												"/temp/" + bookPath.substring(bookPath.lastIndexOf("/") + 1,
														bookPath.lastIndexOf(".")) + ".txt", 0);
										String title = si.primaryExists ? si.primaryPath : si.fallbackPath;
										if (si.primaryExists || si.fallbackExists) {
											useTempFile = true;
											this.info.setTitle(title);
										}
									} else {
										// With the temp text already present, each chunk's payload
										// is skipped so the reader stays aligned on the next
										// record.
										if (!useTempFile) {
											checkFieldLength(length, reader);
											byte[] txt = new byte[length];
											reader.readInto(txt);
											txt = Encypt.decrypt(txt, key);
											writeInflatedText(txt);
										} else {
											reader.skipBytes(length);
										}
									}
									Logger.debug("[readContent]");
									break;
								default:
									readMetaField(id, length, reader);
								}
								hasKiso = true;
							}
							if (!hasKiso)
								break;
						}

						// Seeks to the position recorded by field 130 and copies that many bytes
						// to covers/<base>.jpg in chunks of up to 5000 bytes. The saved path is
						// then stored through setCopyright.
						reader.seekTo(this.info.getLocation().getOffset());

						String coverPath = StoragePaths.resolvePath("/covers/"
								+ bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.lastIndexOf(".")) + ".jpg");
						File cover = new File(coverPath);
						FileOutputStream fos;
						fos = new FileOutputStream(cover);
						byte[] temp = new byte[5000];
						int len = this.info.getLocation().getLength();
						while (len > 0) {
							int read = reader.readInto(temp, len > 5000 ? 5000 : len);
							len -= 5000;
							fos.write(temp, 0, read);
						}
						fos.close();
						this.info.setCopyright(coverPath);
					} catch (Exception e) {
						Logger.error("read3" + e);
					}
					break;
				default:
					throw new InvalidFormatException("invalid book type: " + this.bookType);
				}
				return true;
			}
		} catch (Throwable e) {
			try {
				if (this.reader != null) {
					this.reader.close();
					this.reader = null;
				}
			} catch (IOException e1) {}
			Logger.error("[read]" + this.filePath);
		}
		return false;
	}
	
	/**
	 * True when the file is open; for type-1 books the temp .txt must also exist in the primary or
	 * fallback location.
	 */
	public final boolean isTempReady() {
		boolean ret = this.reader != null;
		if (ret) {
			if (instance.bookType == 1) {
				StorageInfo si = StoragePaths.findFile("/temp/" + bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.lastIndexOf(".")) + ".txt", 0);
				ret = si.primaryExists || si.fallbackExists;
			}
		}
		return ret;
	}
	
	/**
	 * Passes when no device id is bound to the book; otherwise the bound id must equal getDeviceId
	 * exactly.
	 */
	public final boolean checkDeviceId(Context context) {
		if (StringUtil.isEmpty(this.boundDeviceId)) {
			return true;
		}
		String sId = getDeviceId(context);
		Logger.debug(this.boundDeviceId + ",," + sId);
		return this.boundDeviceId.equals(sId);
	}
	
	/**
	 * Fallback order: subscriber id, device id, the stored or system android_id, then the stored
	 * ro.serialno or Build.SERIAL, and finally a file-backed generated value. A null context goes
	 * straight to that last step. Looked-up android_id and serial values are saved back through
	 * AppUtils.
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return loadOrCreateFakeSn();
		}
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String sId = tm.getSubscriberId();
		if (TextUtils.isEmpty(sId)) {
			sId = tm.getDeviceId();
			if (TextUtils.isEmpty(sId)) {
				sId = AppUtils.getSystemString("tuling.androidid");
				if (TextUtils.isEmpty(sId)) {
					sId = Settings.Secure.getString(AppUtils.getAppContext().getContentResolver(), "android_id");
					AppUtils.putSystemString("tuling.androidid", sId);
				}
				if (TextUtils.isEmpty(sId)) {
					sId = AppUtils.getSystemString("tuling.serialno");
					if (TextUtils.isEmpty(sId)) {
						sId = SystemProperties.get("ro.serialno", "");
						if (TextUtils.isEmpty(sId)) {
							sId = android.os.Build.SERIAL;
						}
						AppUtils.putSystemString("tuling.serialno", sId);
					}
				}
			}
		}
		if (TextUtils.isEmpty(sId)) {
			sId = loadOrCreateFakeSn();
		}
		return sId;
	}
	
	/**
	 * Reads up to 256 bytes from an existing fakesn file. If that yields nothing, the current time
	 * in milliseconds becomes the value. It is written to the found location when that has 20 MB
	 * available, and also under the data root when the found path is outside it.
	 */
	private static String loadOrCreateFakeSn() {
		String path = StoragePaths.resolveExistingPath("/download/backup/fakesn");
		String sn = "";
		if (!TextUtils.isEmpty(path)) {
			try {
				InputStream is = new FileInputStream(path);
				try {
					byte[] b = new byte[256];
					int n = is.read(b);
					if (n > 0) {
						sn = new String(b, 0, n);
					}
				} finally {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(sn)) {
			sn = String.valueOf(System.currentTimeMillis());
			List<String> paths = new ArrayList<String>();
			StorageInfo si = StoragePaths.findFile("/download/backup/fakesn", 20 * 1024 * 1024);
			if (si.spaceAvailable) {
				paths.add(si.getPath());
			}
			path = si.getPath();
			if (!TextUtils.isEmpty(path) && !path.startsWith(StoragePaths.getDataRootDir())) {
				paths.add(StoragePaths.getDataRootDir() + "/download/backup/fakesn");
			}
			// A failed write is logged and the remaining paths are still tried.
			for (int i = 0; i < paths.size(); i++) {
				File f = new File(paths.get(i));
				try {
					if (!f.exists()) {
						f.getParentFile().mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(f);
					fos.write(sn.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return sn;
	}
	
	/**
	 * 按页类型重新排列章节: 类型1、类型3、类型0、类型2
	 */
	private void sortChapters() {
		// Sections whose pageIndex is outside 0 to 3 are dropped. With 2 type-1, 1 type-3 and 3
		// type-0 sections, the type-0 ones land at 3, 4 and 5, so indexes becomes [3,4,5] and
		// groupCounts[0] is 3.
		List<SectionInfo> type1Sections = new ArrayList<SectionInfo>();
		List<SectionInfo> type2Sections = new ArrayList<SectionInfo>();
		List<SectionInfo> type0Sections = new ArrayList<SectionInfo>();
		List<SectionInfo> type3Sections = new ArrayList<SectionInfo>();
		this.indexes = new ArrayList<Integer>();
		for (SectionInfo si : this.items) {
			switch (si.pageIndex) {
			case 0:
				type0Sections.add(si);
				break;
			case 1:
				type1Sections.add(si);
				break;
			case 2:
				type2Sections.add(si);
				break;
			case 3:
				type3Sections.add(si);
				break;
			}
		}
		this.items.clear();
		this.groupCounts[1] = type1Sections.size();
		this.items.addAll(type1Sections);
		this.groupCounts[3] = type3Sections.size();
		this.items.addAll(type3Sections);
		int off = this.items.size();
		for (int i = 0, size = this.groupCounts[0] = type0Sections.size(); i < size; i++) {
			this.indexes.add(off + i);
		}
		this.items.addAll(type0Sections);
		this.groupCounts[2] = type2Sections.size();
		this.items.addAll(type2Sections);
	}

	/**
	 * Reads fields until the '#' run ends, then walks DrawableLayer headers from the 0xa record
	 * until one fails. The read position is restored afterwards. Without a 0xa record the lookup
	 * throws and parseBook reports failure.
	 */
	private void parseRecords(ReadableFile reader) throws IOException {
		this.metadata = new MetaInfo();
		while (!reader.isEof()) {
			boolean hasKiso = false;
			if ((char) reader.readNextByte() == '#') {
				short id = reader.readShort();
				Logger.debug("id=" + id);
				reader.readShort();
				int length = reader.readInt();

				readBookField(id, length, reader);
				hasKiso = true;
			}
			if (!hasKiso)
				break;
		}
		Block block = this.sections.get(SCID_RECORDS);
		long ptr = reader.getPosition();
		reader.seekTo(block.offset);
		this.records = new ArrayList<DrawableLayer>();
		for (;; ) {
			DrawableLayer layer = new DrawableLayer();
			if (!layer.readHeader(reader, 0, true)) {
				break;
			}
			this.records.add(layer);
		}
		// 记录集之后可能紧跟一个字段
		short key = reader.readShort();
		if (key == SCID_THUMBNAILS) {
			reader.readShort();
			readBookField(key, reader.readInt(), reader);
		}
		reader.seekTo(ptr);
	}

	/**
	 * Exceptions are logged, so items keeps whatever was read before the failure and is still
	 * sorted only if the loop finished.
	 */
	private void parseMagazine(ReadableFile reader) {
		Logger.debug("read Magazine");
		try {
			this.items = new ArrayList<SectionInfo>();
			this.metadata = new MetaInfo();
			while (!reader.isEof()) {
				boolean hasKiso = false;
				if (this.readChapterIndex(reader)) {
					hasKiso = true;
				}
				if (!hasKiso)
					break;
			}
			sortChapters();
		} catch (Exception e) {
			Logger.error("read3" + e);
		}
	}
	
	/**
	 * Inflates the zlib buffer, using a scratch array four times the input size per inflate call.
	 * The loop stops when the stream is finished or stalls waiting for input or a dictionary.
	 */
	private void writeInflatedText(byte[] buffer) {
		if (this.useTempFile) {
			return;
		}
		Inflater decompresser = new Inflater();
		decompresser.setInput(buffer);
		byte[] result = new byte[buffer.length * 4];
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (!decompresser.finished()) {
				int n = decompresser.inflate(result);
				if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
				bos.write(result, 0, n);
			}
			result = bos.toByteArray();
			int resultLength = result.length;
			// Each byte pair 41,32 becomes 10,0, so [41,32,65] turns into [10,0,65].
			for (int i = 0; i < resultLength - 1; i++) {
				if (result[i] == 41 && result[i + 1] == 32) {
					result[i] = 10; // \n
					result[i + 1] = 0;
				}
			}
			// The temp file is created once per instance and starts with the bytes FF FE, the
			// UTF-16 little-endian byte-order mark. The storage lookup is sized by the inflated
			// length, and each later chunk is appended at the end.
			if (this.tempFile == null) {
				String s = "/temp/" + bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.lastIndexOf(".")) + ".txt";
				StorageInfo si = StoragePaths.findFile(s, resultLength);
				String filePath = si.spaceAvailable ? si.getPath() : StoragePaths.resolvePath(s);
				this.info.setTitle(filePath);
				File file = new File(filePath);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				this.tempFile = new RandomAccessFile(file, "rw");
				this.tempFile.writeChar((char) 0xFFFE);
			}
			this.tempFile.seek(this.tempFile.length());
			this.tempFile.write(result, 0, resultLength);
		} catch (Exception e) {
			Logger.error(e);
		}
		decompresser.end();
	}
	
	/**
	 * Record ids kept as sections map keys.
	 */
	static final int SCID_RECORDS = 0xa;
	static final int SCID_THUMBNAILS = 0x12;
	static final int SCID_COVER = 0x82;
	
	/**
	 * Must match the first int of the file for readBookType to read a type.
	 */
	static final int KISO_HEADER_MARK = 0x4b42444e;
	
	/**
	 * The key int is read before the payload. String fields are decrypted with it and routed into
	 * the Catalog. Field 130 only records position and length for the cover copy.
	 */
	private void readMetaField(short id, int length, ReadableFile reader) throws IOException
	{
		int key = reader.readInt();
		byte[] temp;
		switch (id) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 9:
			case 0xf:
			case 0x10:
			case 0x11: // 分类
			case 0x12:
				checkFieldLength(length, reader);
				temp = new byte[length];
				reader.readInto(temp);
				if (id == 0x11) {
					this.keyHex = toHex(temp);
				}
				temp = Encypt.decrypt(temp, key);
				String value = ByteConverter.bytesToString(temp);
				switch (id) {
				case 2: // 封面
					this.info.setCoverUrl(value);
					break;
				case 3: // 关键词
					this.info.setKeywords(value);
					break;
				case 4: // 作者
					this.info.setAuthor(value);
					break;
				case 5: // ISBN
					this.info.setIsbn(value);
					break;
				case 6: // 出版商
					this.info.setPublisher(value);
					break;
				case 9: // 语言
					this.info.setLanguage(value);
					break;
				case 0xf: // 简介
					this.info.setSummary(value);
					break;
				case 0x10:
					this.info.setPublishDate(value);
					break;
				case 0x11: // 分类
					this.info.setCategory(value);
					break;
				case 0x12:
					this.boundDeviceId = value;
					break;
				}
				break;
			case 130:
				this.info.setLocation((int)reader.tryGetPosition(), length);
				reader.skipBytes(length);
				break;
			case 131:
				checkFieldLength(length, reader);
				int[] chapterOffsets = new int[length / 4];
				for (int i = 0; i < chapterOffsets.length; i++) {
					// Every offset after the first gets 2 added, so raw [0,100,250] becomes
					// [0,102,252]. A length not divisible by 4 leaves its last bytes unread.
					chapterOffsets[i] = reader.readInt() + (i > 0 ? 2 : 0);
                }
				this.info.setChapterOffsets(chapterOffsets);
				break;
			default:
				reader.skipBytes(length);
				break;
           }
	}

	/**
	 * Returns false when the next byte is not '#', which ends parseMagazine's loop; any other
	 * record id goes to readBookField.
	 */
	private boolean readChapterIndex(ReadableFile reader) throws IOException
	{
		boolean hasKiso = false;
		if ((char)reader.readNextByte() == '#') {
			// read header
			short id = reader.readShort();
			short subType = reader.readShort();
			Logger.debug("id=" + id);
			int length = reader.readInt();
			switch (id) {
			case 0x84:
				reader.readInt();
				if (subType == 0) {
					// Each table entry is 6 bytes: a pageIndex short and then an int.
					for (int i = 0, perLen = 6; i < length - 1; i += perLen) {
						short pageIndex = reader.readShort();
						// (short) 65535 is -1; its int is an absolute file position holding one
						// more record, read recursively before the position is restored.
						if (pageIndex == (short) 65535) { // 嵌套子记录集
							int len = reader.readInt();
							long ptr = reader.getPosition();
							reader.seekTo(len);
							readChapterIndex(reader);
							reader.seekTo(ptr);
						} else {
							// Page index 255 is filed with type 0.
							if (pageIndex == 255) {
								pageIndex = 0;
							}
							SectionInfo item = new SectionInfo();
							item.pageIndex = pageIndex;
							item.startOffset = reader.readInt();
							this.items.add(item);
						}
					}
				}
				Logger.debug("[readContent]");
				hasKiso = true;
				break;
			default:
				this.readBookField(id, length, reader);
				hasKiso = true;
			}

		}
		return hasKiso;
	}
	
	/**
	 * Same record layout as readMetaField, but values go into MetaInfo. Numeric fields go through
	 * parseShort, so bad text stores -1. Ids 0xa and 0x82 to 0x85 are only located as Blocks and
	 * skipped.
	 */
	private void readBookField(short id, int length, ReadableFile reader) throws IOException {
		
		int key = reader.readInt();
		byte[] temp;
		switch (id) {
		case 2: // 书名
		case 3: // 出版商
		case 4: // 图像宽度
		case 5: // 图像高度
		case 6: // DPI
		case 9: // 语言
		case 0xe: // 作者
		case 0xf: // 简介
		case 0x10: // 版权
		case 0x11:
		case 0x12:
			checkFieldLength(length, reader);
			temp = new byte[length];
			reader.readInto(temp);
			if (id == 0x11) {
				this.keyHex = toHex(temp);
			}
			temp = Encypt.decrypt(temp, key);
			String value = ByteConverter.bytesToString(temp);
			switch (id) {
			case 2: // 书名
				this.metadata.setTitle(value);
				break;
			case 3: // 出版商
				this.metadata.setPublisher(value);
				break;
			case 4: // 图像宽度
				this.metadata.setPageWidth(parseShort(value));
				break;
			case 5: // 图像高度
				this.metadata.setPageHeight(parseShort(value));
				break;
			case 6: // DPI
				this.metadata.setDpi(parseShort(value));
				break;
			case 9: // 语言
				this.metadata.setLanguage(value);
				break;
			case 0xe: // 作者
				this.metadata.setAuthor(value);
				break;
			case 0xf: // 简介
				this.metadata.setDescription(value);
				break;
			case 0x10: // 版权
				this.metadata.setCopyright(value);
				break;
			case 0x12:
				this.boundDeviceId = value;
				break;
			}
			break;
		case 0xa:
		case 0x82: // 封面
		case 0x83:
		case 0x84:
		case 0x85:
			Block block = new Block(reader.tryGetPosition(), length, key);
			reader.skipBytes(length);
			if (this.sections == null) {
				this.sections = new HashMap<Integer, Block>();
			}
			this.sections.put((int)id, block);
			break;
		default:
			reader.skipBytes(length);
			break;
       }
	}
	
	private void checkFieldLength(int length, ReadableFile reader) throws IOException {
		// With a 1000-byte file and the reader at 900, a length of 100 passes and 101 throws.
		if (length < 0 || length > new File(this.filePath).length() - reader.tryGetPosition()) {
			throw new IOException("invalid field length: " + length);
		}
	}

	/**
	 * Returns -1 for text that is not a number or lies outside the short range, such as "40000".
	 */
	private static short parseShort(String value) {
		short code = -1;
		try {
			code = Short.parseShort(value);
		} catch (NumberFormatException e) {
		}
		return code;
	}

	/**
	 * Each byte is printed without zero padding, and negatives as their unsigned value, so [5,
	 * 0x1a, -1] gives "51aff". An empty array gives null.
	 */
	private static String toHex(byte[] sn) {
		String hex = null;
		int len = sn.length;
		if (len > 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < len; i++) {
				buf.append(String.format("%x", sn[i]));
			}
			hex = buf.toString();
		}
		return hex;
	}
	
	public final String getKeyHex() {
		return this.keyHex;
	}
}
