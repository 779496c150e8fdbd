/*
 * AsyncTask that renders a whole page into the PageView's bitmap off the main thread and then
 * fetches the page's links. Before it starts, it clears the page image and adds a progress bar
 * that becomes visible only after 200 ms. When done, it removes the bar, shows the bitmap, stores
 * the links and redraws. If the view's context is the PDF activity, the activity is told when
 * rendering starts and when it finishes.
 */
package com.qd.smreader.bookread.pdf.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.nd.android.pandareader.bookread.pdf.LinkInfo;

final class PageRenderTask extends AsyncTask<Void, Void, LinkInfo[]> {

	final PageView pageView;
	final int width;
	final int height;

	PageRenderTask(final PageView pageView, final int width, final int height) {
		this.pageView = pageView;
		this.width = width;
		this.height = height;
	}

	@Override
	protected LinkInfo[] doInBackground(final Void... args) {
		// Draws the full area from (0, 0) at the task's width and height; the link lookup runs on
		// the same background thread afterwards.
		pageView.drawPage(pageView.pageBitmap, width, height, 0, 0, width, height);
		return pageView.getLinks();
	}

	@Override
	protected void onPostExecute(final LinkInfo[] links) {
		// Setting progressBar to null also makes a delayed show that is still pending do nothing,
		// because that runnable checks for null.
		pageView.removeView(pageView.progressBar);
		pageView.progressBar = null;
		pageView.pageImage.setImageBitmap(pageView.pageBitmap);
		pageView.links = links;
		pageView.invalidate();
		if (pageView.context != null && pageView.context instanceof PdfViewActivity) {
			((PdfViewActivity) pageView.context).onRenderFinish();
		}
	}

	@Override
	protected void onPreExecute() {
		if (pageView.context != null && pageView.context instanceof PdfViewActivity) {
			((PdfViewActivity) pageView.context).onRenderStart();
		}

		pageView.pageImage.setImageBitmap(null);
		// Only one bar is added, even if a new render starts while the previous bar is still
		// attached.
		if (pageView.progressBar == null) {
			pageView.progressBar = new ProgressBar(pageView.context);
			pageView.progressBar.setIndeterminateDrawable(pageView.getResources().getDrawable(R.drawable.tag_scroll_loading));
			pageView.progressBar.setBackgroundResource(R.drawable.tag_loading_1);
			pageView.addView(pageView.progressBar);
			// Because the bar starts invisible and is shown only after 200 ms, a render that
			// finishes sooner never displays it.
			pageView.progressBar.setVisibility(View.INVISIBLE);
			pageView.handler.postDelayed(new RenderProgressRunnable(this), 200);
		}
	}
}
