/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.qd.smreader.chat.data;

public interface DataMarker {
}
