package com.qd.smreader.newreader.utils;

/**
 * Text encodings that CharsetDetector tells apart, with their Java names.
 */
public enum Charset {
    UTF8("UTF-8"),
    UTF16LE("UTF-16LE"),
    UTF16BE("UTF-16BE"),
    GBK("GBK");

    private final String name;

    Charset(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
