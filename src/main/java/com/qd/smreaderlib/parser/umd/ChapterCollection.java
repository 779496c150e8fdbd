package com.qd.smreaderlib.parser.umd;

import java.util.ArrayList;

/**
 * The chapter titles of a UMD book, in file order.
 */
public final class ChapterCollection extends ArrayList<Chapter> {
	private static final long serialVersionUID = 1L;
}
