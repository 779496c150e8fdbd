package com.qd.smreader.common.data;

import com.qd.smreaderlib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes the cache files of protocol replies. A write goes to a side file first and
 * then takes the cache file's place, so a reader never sees half a file.
 */
final class CacheFileUtil {
    private CacheFileUtil() {
    }

    static boolean write(byte[] bytes, String fileName) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(fileName + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(bytes);
            out.close();
            out = null;
            return temp.renameTo(file) || (file.delete() && temp.renameTo(file));
        } catch (IOException e) {
            Logger.error(e);
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static byte[] read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return off == bytes.length ? bytes : null;
        } catch (IOException e) {
            Logger.error(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
