package com.qd.smreader.util.file2;

/**
 * The source that a {@link BookshelfSaver} is made for; the saver keeps it but reads nothing from it.
 */
final class BookshelfSource {
}
