package com.qd.smreaderlib.parser.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreaderlib.html.BookFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.Deflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UmdBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A UMD field: '#', its type, 0, its length and its data. */
	public static void header(ByteArrayOutputStream out, int type, byte[] data) {
		out.write('#');
		out.write(type & 0xFF);
		out.write(type >> 8);
		out.write(0);
		out.write(5 + data.length);
		out.write(data, 0, data.length);
	}

	/** A UMD data block: '$', its id, its length and its data. */
	public static void block(ByteArrayOutputStream out, int id, byte[] data) {
		out.write('$');
		out.write(le(id), 0, 4);
		out.write(le(9 + data.length), 0, 4);
		out.write(data, 0, data.length);
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	private static byte[] utf16(String s) throws Exception {
		return s.getBytes("UTF-16LE");
	}

	private File writeTextUmd() throws Exception {
		return writeTextUmd("天黑了\u2029灯亮了");
	}

	private File writeTextUmd(String chapterText) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde }, 0, 4);
		header(out, 1, new byte[] { 1, 0, 1 });
		header(out, 2, utf16("长夜"));
		header(out, 3, utf16("无名"));
		header(out, 131, le(1));
		block(out, 1, le(0));
		header(out, 132, le(2));
		byte[] title = utf16("第一章");
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		titles.write(title.length);
		titles.write(title, 0, title.length);
		block(out, 2, titles.toByteArray());
		Deflater deflater = new Deflater();
		deflater.setInput(utf16(chapterText));
		deflater.finish();
		byte[] packed = new byte[256 + chapterText.length() * 4];
		int n = deflater.deflate(packed);
		byte[] content = new byte[n];
		System.arraycopy(packed, 0, content, 0, n);
		block(out, 3, content);
		File file = folder.newFile("book.umd");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			out.writeTo(fos);
		}
		return file;
	}

	@Test
	public void parsesATextBookAndExportsItsChapterAsText() throws Exception {
		UmdBook book = new UmdBook();
		assertTrue(book.parse(writeTextUmd().getPath()));
		assertEquals("长夜", book.getTitle());
		assertEquals(UmdBook.BookType.BookType_Text, book.getBookType());
		assertEquals(1, book.getChapterCount());
		assertEquals("第一章", book.getChapters().get(0).getText());
		assertEquals(1, book.getSectionCount());

		String out = new File(folder.getRoot(), "chapter1").getPath();
		assertTrue(book.exportText(out, 0));
		BookFile text = new BookFile(out + ".txt", 0L);
		assertEquals("天黑了\n", text.readString());
		assertEquals("灯亮了", text.readString());
	}

	@Test
	public void exportsALongChapterWhole() throws Exception {
		StringBuilder chapter = new StringBuilder();
		for (int i = 0; i < 600; i++) {
			chapter.append("天黑了\u2029");
		}
		UmdBook book = new UmdBook();
		assertTrue(book.parse(writeTextUmd(chapter.toString()).getPath()));
		String out = new File(folder.getRoot(), "chapter1").getPath();
		assertTrue(book.exportText(out, 0));
		BookFile text = new BookFile(out + ".txt", 0L);
		int lines = 0;
		while (text.readString() != null) {
			lines++;
		}
		assertEquals(600, lines);
	}

	@Test
	public void rejectsAFileWithoutTheUmdMark() throws Exception {
		File file = folder.newFile("plain.umd");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(utf16("not a book"));
		}
		assertFalse(new UmdBook().parse(file.getPath()));
	}
}
