/*
 * A dialog click listener whose onClick ignores every click.
 */
package com.qd.smreader.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
