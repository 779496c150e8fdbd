package com.qd.zip;

import com.qd.smreader.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loading the native library happens once, when the class is first used.
 */
public class ZipJNIInterface {


    static {
        AppUtils.loadNativeLibrary("unzip");
    }

    /**
     * Extracts the entry filePath of the archive (names decoded with charset) into outputFile; false
     * when the entry is missing or anything fails.
     */
    public static boolean UnZip(String zipFileName, String filePath, String outputFile, String charset) {
        try (ZipFile zip = new ZipFile(new File(zipFileName), Charset.forName(charset))) {
            ZipEntry entry = zip.getEntry(filePath);
            if (entry == null || entry.isDirectory()) {
                return false;
            }
            File target = new File(outputFile);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Declared as Object, so callers must cast it.
     */
    public static Object getZipEntries(String zipFileName) {
        // an ArrayList<String> of the entry names, or null when the file is no readable archive
        try (ZipFile zip = new ZipFile(new File(zipFileName), Charset.forName("GBK"))) {
            ArrayList<String> names = new ArrayList<String>();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement().getName());
            }
            return names;
        } catch (Exception e) {
            return null;
        }
    }
}
