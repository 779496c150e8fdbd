/*
 * UI-thread step after a region render. It shows the rendered bitmap, records the page size and
 * destination rectangle on the PageView, aligns the view's touch layer with that rectangle and
 * redraws the view.
 */
package com.qd.smreader.bookread.pdf.view;

final class RenderResultRunnable implements Runnable {

	final PageRenderCallable task;

	RenderResultRunnable(final PageRenderCallable task) {
		this.task = task;
	}

	public final void run() {
		if (task.imageView != null) {
			task.imageView.setImageBitmap(task.bitmap);
			task.imageView.invalidate();
		}

		// 记录当前参数.
		task.pageView.currentSize = task.pageSize;
		task.pageView.currentRect = task.destRect;

		// 布局触摸层.
		if (task.pageView.touchLayer != null) {
			// The touch layer gets the same bounds as the rendered area, so it covers exactly the
			// region just displayed.
			task.pageView.touchLayer.layout(task.pageView.currentRect.left, task.pageView.currentRect.top, task.pageView.currentRect.right,
					task.pageView.currentRect.bottom);
		}
		task.pageView.invalidate();
	}
}
