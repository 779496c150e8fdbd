package com.qd.smreader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs files into a zip archive. */
public final class ZipUtil {

    /**
     * Writes the given files (null slots skipped) into zipPath, each under its own name, with
     * comment as the archive's comment.
     */
    public static void zipFiles(String[] files, String zipPath, String comment)
            throws FileNotFoundException, IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            out.setComment(comment);
        } finally {
            out.close();
        }
    }
}
