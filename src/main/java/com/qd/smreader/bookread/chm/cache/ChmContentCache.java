/*
 * Keeps one table-of-contents adapter for the most recently opened CHM source. Both the adapter
 * and its source are held through soft references, so the runtime may reclaim them when memory
 * runs short. getCache rebuilds the adapter when nothing is cached, when the cached adapter was
 * collected, or when a different source object is passed. A big-CHM URL selects a path-based
 * adapter; otherwise the loader's path table, filtered to HTML and image entries, feeds a list
 * adapter. On an I/O failure both references are cleared, so that call returns null and the next
 * call tries again.
 */
package com.qd.smreader.bookread.chm.cache;

import com.qd.smreader.bookread.chm.cache.adapter.BookshelfAdapterBase;
import com.qd.smreader.bookread.chm.cache.adapter.ChmIndexAdapter;
import com.qd.smreader.bookread.chm.cache.adapter.ChmPathIndexAdapter;
import com.qd.smreaderlib.parser.chm.CHMIndex;
import com.qd.smreaderlib.parser.chm.CHMLoader;
import com.qd.smreaderlib.util.Logger;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class ChmContentCache {
    private static SoftReference<ChmIndexAdapter> cachedContent = null;

    private static SoftReference<CHMLoader> cachedSource = null;

    // Rebuilds the index adapter only when the source changed or the cached one was collected.
    public static ChmIndexAdapter getCache(CHMLoader source) {
        // a book that does not open has no contents
        if (source == null) {
            return null;
        }
        // Sources are compared by identity. If the source reference was collected while the
        // adapter survived, get() returns null, which never equals a non-null source, so the
        // adapter is rebuilt.
        if (cachedContent == null || cachedContent.get() == null || source != cachedSource.get()) {
            ChmIndexAdapter adapter = null;
            try {
                ChmFileFilter filter = new ChmFileFilter();
                ChmTextDecoder decoder = new ChmTextDecoder();
                String bigCHMUrl = source.getBigChmUrl();
                if (bigCHMUrl != null) {
                    adapter = new ChmPathIndexAdapter(bigCHMUrl, decoder);
                } else {
                    ArrayList<CHMIndex> pathTable = source.getPathTable(filter);
                    adapter = new BookshelfAdapterBase(pathTable);
                }
                // The adapter and source are stored together, so a later call can tell which
                // source the cached adapter belongs to.
                cachedContent = new SoftReference<ChmIndexAdapter>(adapter);
                cachedSource = new SoftReference<CHMLoader>(source);
            } catch (IOException e) {
                Logger.error(e);
                cachedSource = null;
                cachedContent = null;
            }
        }
        return cachedContent != null ? cachedContent.get() : null;
    }
}
