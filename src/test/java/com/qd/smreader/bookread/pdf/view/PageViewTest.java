package com.qd.smreader.bookread.pdf.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.qd.smreader.common.ScreenSize;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

	// A document page that records which part of the page it was asked to draw.
	static final class RecordingPage extends PageView {
		final List<int[]> drawn = new CopyOnWriteArrayList<int[]>();

		RecordingPage(final Context context) {
			super(context);
		}

		@Override
		void drawPage(final Bitmap bitmap, final int w, final int h, final int x0, final int y0, final int w0, final int h0) {
			drawn.add(new int[] { w, h, x0, y0, w0, h0 });
		}

		@Override
		LinkInfo[] getLinks() {
			return new LinkInfo[] { new LinkInfo() };
		}
	}

	@Test
	public void drawsTheWholePageThenASharpPartOfTheZoomedPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordingPage page = new RecordingPage(activity);
		activity.setContentView(page, new FrameLayout.LayoutParams(100, 150));
		page.setPage(0, new ScreenSize(600, 900));
		waitFor(page, 1);
		assertArrayEquals(new int[] { 100, 150, 0, 0, 100, 150 }, page.drawn.get(0));
		assertSame(page.pageBitmap, ((BitmapDrawable) page.pageImage.getDrawable()).getBitmap());
		assertNull(page.progressBar);
		assertEquals(1, page.links.length);

		// Zoomed twice: only the visible part is drawn again, at the zoomed size, and laid over it.
		layout(page, 200, 300);
		page.updatePatch(new Rect(50, 60, 250, 160));
		waitFor(page, 2);
		assertArrayEquals(new int[] { 200, 300, 50, 60, 150, 100 }, page.drawn.get(1));
		assertEquals(new Rect(50, 60, 200, 160), page.currentRect);
		assertEquals(50, page.patchView.getLeft());
		assertEquals(150, page.patchView.getWidth());

		// Back to the whole page size, the sharp part no longer fits.
		layout(page, 100, 150);
		assertNull(page.currentRect);
		assertEquals(0, page.patchView.getWidth());
	}

	private static void layout(final View view, final int width, final int height) {
		view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(final RecordingPage page, final int draws) throws InterruptedException {
		for (int i = 0; i < 5000 && (page.drawn.size() < draws || page.progressBar != null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
