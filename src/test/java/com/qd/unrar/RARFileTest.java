package com.qd.unrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RARFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsAStoredArchiveWithGbkNamesAndExtractsAnEntry() throws Exception {
		File rar = folder.newFile("book.rar");
		byte[] text = "正文".getBytes("GBK");
		Files.write(rar.toPath(), storedRar("第一章.txt".getBytes("GBK"), text));

		RARFile archive = RARFile.getInstance(rar.getPath());
		assertEquals(Arrays.asList("第一章.txt"), archive.getArchivedFiles());
		File target = new File(folder.getRoot(), "out/1.txt");
		assertTrue(archive.extractFile("第一章.txt", target.getPath()));
		assertEquals("正文", new String(Files.readAllBytes(target.toPath()), "GBK"));
		assertFalse(archive.extractFile("missing.txt", target.getPath()));
	}

	// A RAR 1.5-4.x archive holding one stored (uncompressed) file.
	private static byte[] storedRar(byte[] name, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00 }, 0, 7);
		block(out, new byte[] { 0x73, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 });
		CRC32 crc = new CRC32();
		crc.update(data);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(0x74);
		le(file, 0x8000, 2);
		le(file, 32 + name.length, 2);
		le(file, data.length, 4);
		le(file, data.length, 4);
		file.write(0);
		le(file, crc.getValue(), 4);
		le(file, 0, 4);
		file.write(20);
		file.write(0x30);
		le(file, name.length, 2);
		le(file, 0x20, 4);
		file.write(name, 0, name.length);
		block(out, file.toByteArray());
		out.write(data, 0, data.length);
		block(out, new byte[] { 0x7B, 0, 0x40, 7, 0 });
		return out.toByteArray();
	}

	// Writes a header with its CRC (low 16 bits of the CRC32 of the rest) in front.
	private static void block(ByteArrayOutputStream out, byte[] header) {
		CRC32 crc = new CRC32();
		crc.update(header);
		le(out, crc.getValue() & 0xFFFF, 2);
		out.write(header, 0, header.length);
	}

	private static void le(ByteArrayOutputStream out, long value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((int) (value >> (8 * i)) & 0xFF);
		}
	}
}
