/*
 * A callback interface that decides, for each zip entry, whether that entry is accepted.
 */
package com.qd.smreader.util.zip;

import org.apache.tools.zip.ZipEntry;

public interface ZipEntryFilter {

    public abstract boolean accept(ZipEntry entry);

}
