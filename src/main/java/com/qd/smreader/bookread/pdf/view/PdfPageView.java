package com.qd.smreader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.pandareader.bookread.pdf.PdfParser;

/**
 * A page of a PDF document, drawn by its parser.
 */
final class PdfPageView extends PageView {

	private final PdfParser document;

	PdfPageView(final Context context, final PdfParser document) {
		super(context);
		this.document = document;
	}

	@Override
	void drawPage(final Bitmap bitmap, final int w, final int h, final int x0, final int y0, final int w0, final int h0) {
		document.renderPage(pageIndex, bitmap, w, h, x0, y0, w0, h0);
	}

	@Override
	LinkInfo[] getLinks() {
		return document.getPageLinks(pageIndex);
	}
}
