/*
 * Plain mutable holder for two short values, with no behavior of its own.
 */
package com.qd.smreaderlib.parser.ndb.bean;

public final class ShortPair {
	
	public short first;
	
	public short second;

}
