/*
 * An empty interface that the cover-flow pager implements and accepts as a listener.
 */
package com.qd.smreader.skin.view;

public interface PageSelectListener {
}
