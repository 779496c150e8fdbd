/*
 * Sizing mode read by adjustViewSize; AUTO fits the width to the content.
 */
package com.qd.smreader.common.widget.dialog;

public enum AlertRequest {
	DEFAULT, AUTO;
}
