/*
 * Empty marker interface with no methods for a type to declare.
 */
package com.qd.smreader.common.view;

public interface ViewMarker {
}
