package com.qd.smreaderlib.parser.ndb.bean;

import java.util.ArrayList;

/**
 * The chapters of an NDB book: each a name and its page offset.
 */
public final class ChapterCollection extends ArrayList<NamedValue> {
    private static final long serialVersionUID = 1L;
}
