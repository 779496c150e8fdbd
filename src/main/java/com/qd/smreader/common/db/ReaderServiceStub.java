package com.qd.smreader.common.db;

/**
 * Quoting of text values put into the chapter database's SQL.
 */
final class ReaderServiceStub {
    private ReaderServiceStub() {
    }

    /** The text with each single quote doubled, as an SQL string literal needs; null gives "". */
    static String escapeSql(String text) {
        return text == null ? "" : text.replace("'", "''");
    }
}
