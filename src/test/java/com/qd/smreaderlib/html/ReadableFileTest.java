package com.qd.smreaderlib.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadableFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsABookHeaderLittleEndian() throws Exception {
		File book = folder.newFile("book.umd");
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(new byte[] { (byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde, 0x34, 0x12, 7 });
		}
		ReadableFile file = ReadableFile.open(book.getPath());
		assertEquals(0xde9a9b89, file.readInt());
		assertEquals(0x1234, file.readShort());
		assertFalse(file.isEof());
		assertEquals(7, file.readNextByte());
		assertTrue(file.isEof());
		file.seekSafely(-1);
		assertEquals(7, file.getPosition());
		file.close();
		assertNull(ReadableFile.open(new File(folder.getRoot(), "missing").getPath()));
	}
}
