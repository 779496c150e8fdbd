/*
 * Declares an empty final class with no members or behavior.
 */
package com.qd.smreader.bookshelf;

public final class BookshelfPlaceholder
{
}
