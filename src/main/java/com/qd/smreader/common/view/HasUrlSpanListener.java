/*
 * Lets a caller ask whether a URL span click listener is registered.
 */
package com.qd.smreader.common.view;

public interface HasUrlSpanListener {

	boolean hasUrlSpanListener();

}
