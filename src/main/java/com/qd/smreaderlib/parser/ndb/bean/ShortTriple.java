/*
 * Plain mutable holder for three short values, with no behavior of its own.
 */
package com.qd.smreaderlib.parser.ndb.bean;

public final class ShortTriple {

	public short first;

	public short second;

	public short third;

}
