/*
 * Holder for an update check result; message starts empty rather than null.
 */
package com.nd.android.smartupdate;

public class Response
{

	public String message = "";
	public int    resultCode;
	public int updateType;
	public long versionCode;
	public long fileSize;
	public long serverTime;
}
