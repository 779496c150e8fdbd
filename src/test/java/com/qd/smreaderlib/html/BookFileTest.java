package com.qd.smreaderlib.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qd.smreaderlib.util.crypto.ProgressReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, byte[] data) throws Exception {
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	@Test
	public void readsGbkParagraphsStepsBackAndSeeks() throws Exception {
		File file = write("book.txt", "第一段\n第二段\n第三段".getBytes("GBK"));
		BookFile book = new BookFile(file.getPath(), 0L);
		assertEquals("第一段\n", book.readString());
		assertEquals(7, book.getPosition());
		assertEquals("第二段\n", book.readString());
		assertEquals(7, book.getPageOffset());
		assertEquals("第二段\n", book.readString());
		assertEquals("第一段", book.getText(0, 6));
		book.seekTo(16, true);
		assertEquals("第三段", book.readString());
		assertNull(book.readString());
		assertEquals("book.txt", book.getName());
	}

	@Test
	public void detectsEncodings() throws Exception {
		assertEquals("UTF-8", BookFile.detectEncoding("章节".getBytes("UTF-8")));
		assertEquals("GBK", BookFile.detectEncoding("章节".getBytes("GBK")));
		assertEquals("UTF-16LE", BookFile.detectEncoding(new byte[] { (byte) 0xFF, (byte) 0xFE, 0x41, 0 }));
		assertEquals("GBK", BookFile.normalizeEncoding("gb2312"));
		assertEquals("UTF-16LE", BookFile.getCharsetName(2));
		CharLocator locator = new CharLocator();
		locator.setEncoding(2);
		locator.setText("ab");
		assertEquals(4, locator.getByteLocation(2));
	}

	@Test
	public void readsAProtectedFileInPlainText() throws Exception {
		byte[] plain = "隐藏的文字\n第二行".getBytes("UTF-8");
		File file = folder.newFile("protected.txt");
		ProgressReporter.startProgress(file);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// written in chunks as an extractor does
			for (int pos = 0; pos < plain.length; pos += 5) {
				byte[] chunk = Arrays.copyOfRange(plain, pos, Math.min(pos + 5, plain.length));
				ProgressReporter.updateProgress(plain.length, chunk, 0, chunk.length, pos);
				out.write(chunk);
			}
		}
		assertFalse(Arrays.equals(plain, Files.readAllBytes(file.toPath())));
		BookFile book = new BookFile(file.getPath(), 0L);
		assertEquals("隐藏的文字\n", book.readString());
		assertEquals("第二行", book.readString());
		RandomAccessInputStream in = new RandomAccessInputStream(file.getPath());
		byte[] rest = new byte[plain.length - 1];
		assertEquals(plain[0] & 0xFF, in.read());
		assertEquals(rest.length, in.read(rest));
		assertArrayEquals(Arrays.copyOfRange(plain, 1, plain.length), rest);
		in.close();
		try {
			in.getLength();
			fail("the file is still open after close");
		} catch (IOException expected) {
		}
	}

	@Test
	public void readsAWebPageAsItsTextAParagraphAtATime() throws Exception {
		String page = "<html><head><title>Sea</title><style>p { color: red }</style></head>\n<body><h1>Sea</h1>\n"
				+ "<p>Calm <b>blue</b> &amp; wide</p><p>\n</p><p>Night</p></body></html>\n";
		BookFile book = new BookFile(write("page.html", page.getBytes("UTF-8")).getPath(), 0L);
		assertEquals("Sea\n", book.readString());
		long second = book.getPosition();
		assertEquals("Calm blue & wide\n", book.readString());
		assertEquals(second, book.getPageOffset());
		book.seekTo(second + 9, true);
		assertEquals(second, book.getPosition());
		book.readString();
		assertEquals("Night\n", book.readString());
		assertNull(book.readString());
	}

	@Test
	public void eachTagKeepsItsOwnAttributes() {
		char[] image = "<img width=\"100\">".toCharArray();
		HtmlTag imageTag = new HtmlTag(2, image, 0, image.length, false);
		HtmlTag paragraphTag = new HtmlTag(2, "<p>".toCharArray(), 0, 3, false);
		assertEquals("100", imageTag.getAttribute("width"));
		assertNull(paragraphTag.getAttribute("width"));
	}

	@Test
	public void keepsAnUnquotedAttributeValueWhole() {
		char[] table = "<table width=100>".toCharArray();
		assertEquals("100", new HtmlTag(2, table, 0, table.length, false).getAttribute("width"));
		char[] img = "<img src=\"a.jpg\"/>".toCharArray();
		assertEquals("a.jpg", new HtmlTag(2, img, 0, img.length, false).getAttribute("src"));
	}
}
