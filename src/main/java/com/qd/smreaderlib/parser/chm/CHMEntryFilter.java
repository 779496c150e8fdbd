package com.qd.smreaderlib.parser.chm;

/**
 * Chooses which files of a CHM book are listed as its pages.
 */
public abstract class CHMEntryFilter {
    public abstract boolean accept(String path);
}
