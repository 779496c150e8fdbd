/*
 * Dialog button handler that starts an OpenDocumentTask and passes it this listener, which carries
 * a context, a label and a number.
 */
package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

final class StartTaskClickListener implements DialogInterface.OnClickListener {

	final Context context;

	final String label;

	final int number;

	StartTaskClickListener(final Context context, final String label, final int number) {
		this.context = context;
		this.label = label;
		this.number = number;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		new OpenDocumentTask(this).execute(new Integer[0]);
	}
}
