/*
 * Integer status codes for the net engine: zero means success, one signals an existing file, and
 * each negative value marks a distinct error kind.
 */
package com.elvedor.android.net.netengine;

public class Constant {
	public static final int ERROR = -1;
	public static final int SPACE_INSUFFICIENT = -7;
	public static final int READ_ERROR = -6;
	public static final int CONNECT_ERROR = -5;
	public static final int FILE_ERROR = -4;
	public static final int MEMORY_ERROR = -3;
	public static final int PARM_ERROR = -2;
	public static final int INTERNAL_ERROR = -100;
	public static final int CORRECT = 0;
	public static final int EXIST_FILE = 1;
	protected static final String Version = "1.03";
}
