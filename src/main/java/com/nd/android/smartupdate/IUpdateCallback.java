/*
 * Receives download progress as bytes done and total bytes.
 */
package com.nd.android.smartupdate;

public interface IUpdateCallback
{
	public void onProgress(long downloadLen, long totalLen);
}
