/*
 * Holds the app's root directory path as a mutable static string.
 */
package com.qd.smreader.bookshelf;

public final class AppPaths
{

    public static String rootDir = "/SMReader";
}
