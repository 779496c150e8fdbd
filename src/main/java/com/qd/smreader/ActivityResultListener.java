/*
 * Declares one callback that takes a request code, a result code and a data Intent, and returns a
 * boolean.
 */
package com.qd.smreader;

import android.content.Intent;

public interface ActivityResultListener {
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
