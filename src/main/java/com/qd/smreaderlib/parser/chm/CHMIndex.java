package com.qd.smreaderlib.parser.chm;

/**
 * One entry of a CHM book's contents: its name and the local path of its page inside the file.
 */
public final class CHMIndex {
    private final String name;
    private final String local;

    public CHMIndex(String name, String local) {
        this.name = name;
        this.local = local;
    }

    public final String getName() {
        return name;
    }

    /**
     * The page's path inside the CHM file; null for an entry without a page.
     */
    public final String getLocal() {
        return local;
    }
}
