package com.qd.smreader.common.db;

/**
 * Quoting of text values that SQL statements built as strings put between single quotes.
 */
public final class SqlUtils {
    private SqlUtils() {
    }

    /** The text with each single quote doubled; null gives "". */
    public static String escape(String text) {
        return ReaderServiceStub.escapeSql(text);
    }
}
