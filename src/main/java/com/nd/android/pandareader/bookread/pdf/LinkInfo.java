/*
 * Holds one link's rectangle on a PDF page, which PdfParser copies in.
 */
package com.nd.android.pandareader.bookread.pdf;

import android.graphics.RectF;

public class LinkInfo extends RectF {
	public LinkInfo() {
		super();
	}
}
