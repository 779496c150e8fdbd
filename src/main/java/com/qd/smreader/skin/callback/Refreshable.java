/*
 * Callback contract with one no-argument, no-result refresh method.
 */
package com.qd.smreader.skin.callback;

public interface Refreshable {
	void refresh();
}
