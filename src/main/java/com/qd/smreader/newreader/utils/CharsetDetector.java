/*
 * Guesses the charset of a text file, first from a byte-order mark in its first three bytes and
 * otherwise by scanning later bytes for a UTF-8 multi-byte sequence. Anything not proven to be
 * UTF-8 or UTF-16 is reported as GBK, including empty files and files that cannot be read.
 */
package com.qd.smreader.newreader.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public final class CharsetDetector {
    public static Charset detectCharset(String path) {
        // This default stays for files that have no BOM and no three-byte UTF-8 sequence, such as
        // pure ASCII text.
        Charset charset = Charset.GBK;
        byte[] first3Bytes = new byte[3];

        boolean checked = false;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(path));
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            if (read == -1) {
                return charset; // 文件编码为 ANSI
            } else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = Charset.UTF16LE; // 文件编码为 Unicode
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = Charset.UTF16BE; // 文件编码为 Unicode big endian
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = Charset.UTF8; // 文件编码为 UTF-8
                checked = true;
            }
            bis.mark(0);
            // The stream is never reset, so the scan starts at the fourth byte and stops at the
            // first byte that settles the answer.
            if (!checked) {
                while ((read = bis.read()) != -1) {
                    // Bytes of 0xF0 or more, or a stray continuation byte, end the scan and keep
                    // GBK.
                    if (read >= 0xF0) {
                        break;
                    }
                    if (0x80 <= read && read <= 0xBF) // 单独出现BF以下的，也算是GBK
                        break;
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) { // 双字节 (0xC0 - 0xDF)
                            // (0x80 -
                            // 0xBF),也可能在GB编码内
                            continue;
                        } else {
                            break;
                        }
                    } else if (0xE0 <= read && read <= 0xEF) {// 也有可能出错，但是几率较小
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = Charset.UTF8;
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

            // Any failure, such as a missing file, returns whatever charset had been chosen so
            // far.
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(bis);
        }
        return charset;
    }
}
