package com.qd.smreaderlib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class CHMLoaderTest {
    private static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
    private static final String CONTROL = "::DataSpace/Storage/MSCompressed/ControlData";
    private static final String RESET = "::DataSpace/Storage/MSCompressed/Transform/"
            + "{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";

    private static void entry(ByteArrayOutputStream out, String name, int section, int offset, int length) {
        byte[] n = name.getBytes();
        out.write(n.length);
        out.write(n, 0, n.length);
        out.write(section);
        out.write(offset);
        out.write(length);
    }

    /** A CHM with a plain page, a page in the LZX section (an uncompressed block) and an image. */
    private static File writeChm() throws Exception {
        byte[] lzx = {0x00, 0x30, 0x40, 0x00, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 'a', 'b', 'c', 'd'};
        ByteBuffer control = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        control.putInt(6).put("LZXC".getBytes()).putInt(2).putInt(2).putInt(2).putInt(2);
        ByteBuffer reset = ByteBuffer.allocate(0x30).order(ByteOrder.LITTLE_ENDIAN);
        reset.putInt(2).putInt(1).putInt(8).putInt(0x28).putLong(4).putLong(lzx.length).putLong(0x8000).putLong(0);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write("hello".getBytes());
        content.write(lzx);
        content.write(control.array());
        content.write(reset.array());

        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        entry(entries, "/a.htm", 0, 0, 5);
        entry(entries, "/pic.png", 0, 0, 5);
        entry(entries, CONTENT, 0, 5, lzx.length);
        entry(entries, CONTROL, 0, 5 + lzx.length, 24);
        entry(entries, RESET, 0, 5 + lzx.length + 24, 0x30);
        entry(entries, "/b.htm", 1, 0, 4);
        File file = File.createTempFile("book", ".chm");
        FileOutputStream out = new FileOutputStream(file);
        out.write(itsf(entries, content));
        out.close();
        return file;
    }

    /** A CHM file (ITSF header, one directory chunk of these entries) followed by the content section. */
    public static byte[] itsf(ByteArrayOutputStream entries, ByteArrayOutputStream content) throws Exception {
        int chunkSize = 0x200;
        ByteBuffer dir = ByteBuffer.allocate(0x54 + chunkSize).order(ByteOrder.LITTLE_ENDIAN);
        dir.put("ITSP".getBytes()).putInt(1).putInt(0x54).putInt(0).putInt(chunkSize);
        dir.position(0x54);
        dir.put("PMGL".getBytes()).putInt(chunkSize - 0x14 - entries.size());
        dir.position(0x54 + 0x14);
        dir.put(entries.toByteArray());

        ByteBuffer header = ByteBuffer.allocate(0x60).order(ByteOrder.LITTLE_ENDIAN);
        header.put("ITSF".getBytes()).putInt(3).putInt(0x60);
        header.position(0x48);
        header.putLong(0x60).putLong(dir.capacity()).putLong(0x60 + dir.capacity());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(header.array());
        file.write(dir.array());
        file.write(content.toByteArray());
        return file.toByteArray();
    }

    @Test
    public void listsPagesAndExtractsPlainAndCompressedEntries() throws Exception {
        CHMLoader loader = CHMLoader.open(writeChm().getPath());
        CHMEntryFilter all = new CHMEntryFilter() {
            @Override
            public boolean accept(String path) {
                return true;
            }
        };
        ArrayList<CHMIndex> pages = loader.getPathTable(all);
        assertEquals(2, pages.size());
        assertEquals("a.htm", pages.get(0).getLocal());
        assertEquals("b.htm", pages.get(1).getName());
        assertNull(loader.getBigChmUrl());

        loader.setImageFormats(new String[]{".png"});
        assertEquals(3, loader.getPathTable(all).size());

        assertEquals("hello", new String(Files.readAllBytes(new File(loader.extractFile("a.htm")).toPath())));
        assertEquals("abcd", new String(Files.readAllBytes(new File(loader.extractFile("b.htm#top")).toPath())));
    }

    @Test
    public void fileThatIsNoChmDoesNotOpen() throws Exception {
        File file = File.createTempFile("book", ".chm");
        Files.write(file.toPath(), new byte[0x60]);
        assertNull(CHMLoader.open(file.getPath()));
    }

    @Test
    public void pageWhosePathLeadsOutOfTheCacheFolderIsNotWritten() throws Exception {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        entry(entries, "/a.htm", 0, 0, 5);
        entry(entries, "/../up.htm", 0, 0, 5);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write("hello".getBytes());
        File file = File.createTempFile("book", ".chm");
        Files.write(file.toPath(), itsf(entries, content));
        File outside = new File(System.getProperty("java.io.tmpdir"), "chm" + File.separator + "up.htm");
        outside.delete();
        CHMLoader loader = CHMLoader.open(file.getPath());
        assertEquals("hello", new String(Files.readAllBytes(new File(loader.extractFile("a.htm")).toPath())));
        try {
            loader.extractFile("../up.htm");
            fail("extracted outside the cache folder");
        } catch (IOException expected) {
        } finally {
            assertFalse(outside.delete());
        }
    }
}
