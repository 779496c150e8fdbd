package com.qd.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipJNIInterfaceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unpacksAnEntryByItsGbkName() throws Exception {
		File zip = folder.newFile("book.ndz");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
			out.putNextEntry(new ZipEntry("img/cover.jpg"));
			out.write(new byte[] { 1, 2, 3 });
			out.putNextEntry(new ZipEntry("第一章.txt"));
			out.write("正文".getBytes("GBK"));
		}
		File target = new File(folder.getRoot(), "out/1.txt");
		assertTrue(ZipJNIInterface.UnZip(zip.getPath(), "第一章.txt", target.getPath(), "GBK"));
		assertEquals("正文", new String(Files.readAllBytes(target.toPath()), "GBK"));
	}

	@Test
	public void aMissingEntryOrAFileThatIsNoZipUnpacksNothing() throws Exception {
		File zip = folder.newFile("book.ndz");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("BookInfo.xml"));
		}
		File notZip = folder.newFile("a.ndz");
		Files.write(notZip.toPath(), "plain text".getBytes("UTF-8"));
		File target = new File(folder.getRoot(), "out.xml");
		assertFalse(ZipJNIInterface.UnZip(zip.getPath(), "missing.xml", target.getPath(), "GBK"));
		assertFalse(ZipJNIInterface.UnZip(notZip.getPath(), "BookInfo.xml", target.getPath(), "GBK"));
		assertFalse(target.exists());
	}

	@Test
	public void aGbkEntryNameIsListedAsUnZipFindsIt() throws Exception {
		File zip = folder.newFile("book.ndz");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
			out.putNextEntry(new ZipEntry("第一章.txt"));
		}
		assertEquals(Collections.singletonList("第一章.txt"), ZipJNIInterface.getZipEntries(zip.getPath()));
	}
}
