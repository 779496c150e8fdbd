/*
 * Lays out scaled rectangles cut from one source bitmap into a vertically scrolling strip, drawn
 * over a colour fill or an asset background image. renderPage copies rows of rectangles from
 * pageRects onto one of three screen-height buffer bitmaps, and onDraw stacks those buffers at
 * drawOffset. scroll moves drawOffset, rotates the buffers and renders the next or previous page
 * when a screen boundary is crossed, reporting limits through the hint handler. pageIndexMap keeps
 * each page's starting row, so backward scrolling can render a page again. The bitmap, rectangle
 * list, buffers and handler are expected to be set before initPages or scroll run.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;

public class ImageView extends View {
	/**
	 * Each inner list is one row of source rectangles in bitmap; the outer index is what pageIndex
	 * counts.
	 */
	ArrayList<ArrayList<Rect>> pageRects = null;

	/**
	 * Index of the first row not yet rendered; becomes the overflowing row on a page break, or
	 * size() once every row fits.
	 */
	private int pageIndex;

	/**
	 * Vertical position of buffer 0; scrolling keeps it between -2*screenHeight and 0.
	 */
	private int drawOffset;

	private Bitmap bitmap = null;

	private Bitmap[] tempBitmaps = null;

	/**
	 * Maps page counter to the row index that page starts at.
	 */
	private SparseIntArray pageIndexMap = new SparseIntArray();

	/**
	 * Set once a render reaches the last row; it stops further forward scrolling.
	 */
	private boolean pageRendered = false;

	private int pageCounter = 0;

	private Drawable background = null;

	private Paint paint;

	private boolean imageTransparent = true;

	/**
	 * 3 means all three buffers hold pages; renderPage lowers it to 2 or 1 when the rows ran out
	 * with fewer than three map entries.
	 */
	private int bufferState = 3;

	/**
	 * Grey level treated as background; detection only runs while it is 255, so a detected value
	 * persists.
	 */
	private int bgColor = 255;
	private int screenHeight;
	private Handler hintHandler = null;

	public ImageView(Context context) {
		super(context);
	}

	public ImageView(Context context, int sceenHeight) {
		super(context);
		this.screenHeight = sceenHeight;
		Logger.debug("sceenHeight=" + this.screenHeight);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageIsTransparent(boolean isTransparent) {
		imageTransparent = isTransparent;
	}

	public final void releaseBackground() {
		background = null;
	}

	public void setTempBitmapDrawStart(int start) {
		drawOffset = start;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setList(ArrayList<ArrayList<Rect>> list) {
		pageRects = list;
	}

	public void setTempBitmap(Bitmap[] bms) {
		tempBitmaps = bms;
	}

	/**
	 * Modes 3 to 5 fill buffers 0 to 2, storing the current start row under keys 1 to 3;
	 * pageCounter ends at 3 when bitmap is set.
	 */
	public final void initPages() {
		for (int i = 0; i < 3; i++) {
			pageIndexMap.put(i + 1, pageIndex);
			renderPage(i + 3);
		}
	}

	public final void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		background = null;
		bitmap = null;
	}

	public final void resetBackground() {
		background = null;
	}

	// mode 0 renders the next page, 2 the previous one, 3 and above fill
	// buffer (mode - 3) during initialisation
	private void renderPage(int i) {
		if (bitmap == null)
			return;
		// Moving forward, a page seen before reuses its stored start row, otherwise the current
		// row is recorded for it.
		if (i == 0) {
			pageCounter++;
			if (pageIndexMap.indexOfKey(pageCounter) == -1)
				pageIndexMap.put(pageCounter, pageIndex);
			else
				pageIndex = pageIndexMap.get(pageCounter);
		} else if (i == 2) {
			pageCounter--;
			// With the counter below 2 there is no earlier entry, so the buffer is left unchanged.
			if (pageCounter < 2)
				return;
			// Trace: after init the counter is 3; one forward render makes it 4, then going back
			// makes it 3 and reloads key 1, the page above the visible three.
			pageIndex = pageIndexMap.get(pageCounter - 2);
		}
		Canvas canvas = null;
		if (i >= 3) {
			i -= 3;
			pageCounter++;
		}
		canvas = new Canvas(tempBitmaps[i]);
		int size = pageRects.size();
		int x = 0;
		int y = ReaderSettings.getInstance().getLineSpacing() * 2;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PageLayout.clearBitmap(tempBitmaps[i]);
		// Font size plus 12, clamped to 15..40 and divided by 20, gives a scale of 0.75..2.0; font
		// size 18 gives 30, so 1.5.
		int trueFontSize = ReaderSettings.getInstance().getFontSize() + 12;
		if (trueFontSize > 40)
			trueFontSize = 40;
		else if (trueFontSize < 15)
			trueFontSize = 15;

		float fontSizeScale = trueFontSize / 20f;
		ArrayList<Rect> lineUpdated = new ArrayList<Rect>();
		Rect rect = null;
		// Rectangles in a row sit side by side from x=0, and each row is drawn below the previous
		// one.
		for (int j = pageIndex; j < size; j++) {
			int lineCount = pageRects.get(j).size();
			x = 0;
			for (int k = 0; k < lineCount; k++) {
				Rect src = pageRects.get(j).get(k);
				Rect des = new Rect(x, y, (int) (x + src.width()
						* fontSizeScale), (int) (src.height()
						* fontSizeScale) + y);

				x = x + des.width();
				rect = des;
				// The test is on the row's top edge, so a row starting above screenHeight is drawn
				// whole, while the next row begins the following page.
				if (y > screenHeight) {
					pageIndex = j;

					if (!imageTransparent)
						clearBackground(i, lineUpdated);

					return;
				}
				paint.setSubpixelText(true);
				paint.setAntiAlias(true);
				// Only the first two rectangles are kept, as sample rows for background detection.
				if (lineUpdated.size() < 2)
					lineUpdated.add(des);
				canvas.drawBitmap(bitmap, src, des, paint);

			}
			// The step uses the last rectangle's scaled height plus the line spacing.
			y += rect.height() + ReaderSettings.getInstance().getLineSpacing();
		}
		if (!imageTransparent)
			clearBackground(i, lineUpdated);

		pageIndex = size;
		pageRendered = true;
		int sum = pageIndexMap.size();
		if (sum < 3) {
			if (sum > 1) {
				bufferState = 2;
			} else {
				bufferState = 1;
			}
		}
	}

	public final void scroll(int delta) {
		int old = drawOffset;

		drawOffset -= delta;

		// A downward drag at the very top is undone and hint 5 is sent instead.
		if (old == 0 && drawOffset > 0 && delta < 0) {
			drawOffset += delta;
			invalidate();
			hintHandler.sendEmptyMessage(5);
			return;
		}
		// With one buffer of content, scrolling is ignored; with two, it stops at -screenHeight
		// and sends hint 1.
		if (bufferState < 3) {
			if (bufferState == 2) {
				if (drawOffset <= -screenHeight && delta > 0) {
					drawOffset = -screenHeight;
					invalidate();
					hintHandler.sendEmptyMessage(1);
					return;
				}
			} else {
				drawOffset = old;
				return;
			}
		}
		if (drawOffset <= -(screenHeight * 2)) {
			if (pageRendered && delta > 0) {
				drawOffset = -(screenHeight * 2);
				invalidate();
				hintHandler.sendEmptyMessage(1);
				return;
			}

			// Buffer 0 gets the new page, then the swaps move old 1 to 0, old 2 to 1 and the new
			// page to 2. With screenHeight 800, an offset of -1600 becomes -800, so the visible
			// content stays in place.
			renderPage(0);
			Bitmap temp = tempBitmaps[0];
			tempBitmaps[0] = tempBitmaps[2];
			tempBitmaps[2] = temp;
			temp = tempBitmaps[0];
			tempBitmaps[0] = tempBitmaps[1];
			tempBitmaps[1] = temp;
			drawOffset += screenHeight;
		} else if (drawOffset >= 0) {
			pageRendered = false;
			// Counter 3 means the first three pages are shown, so the strip is clamped at the top.
			if (pageCounter == 3) {
				drawOffset = 0;
				invalidate();
				return;
			}
			// Mode 2 renders into buffer 2, and the swaps move it to 0, old 0 to 1 and old 1 to 2.
			renderPage(2);
			Bitmap temp = tempBitmaps[0];
			tempBitmaps[0] = tempBitmaps[2];
			tempBitmaps[2] = temp;
			temp = tempBitmaps[1];
			tempBitmaps[1] = tempBitmaps[2];
			tempBitmaps[2] = temp;
			drawOffset = -screenHeight;
		}
		if (delta > 0) {
			hintHandler.sendEmptyMessage(-5);
		}
		if (delta < 0) {
			hintHandler.sendEmptyMessage(-1);
		}

		invalidate();
	}

	private void clearBackground(int index, ArrayList<Rect> lineUpdated) {
		Logger.debug("clearBackground=" + index);
		int clearWidth = tempBitmaps[index].getWidth();
		int clearHeight = tempBitmaps[index].getHeight();
		Logger.debug("clearWidth=" + clearWidth);
		Logger.debug("clearHeight=" + clearHeight);
		// imgData is turned into grey levels for detection, while pixels keeps the colours and is
		// written back.
		int[] imgData = new int[clearWidth * clearHeight];
		int[] pixels = new int[clearWidth * clearHeight];
		int lv = 0;
		tempBitmaps[index].getPixels(imgData, 0, clearWidth, 0, 0, clearWidth,
				clearHeight);
		tempBitmaps[index].getPixels(pixels, 0, clearWidth, 0, 0, clearWidth,
				clearHeight);
		int nGreyBuff[] = new int[256];
		// convert every pixel to an 8-bit grey level using fixed-point luma weights
		for (int i = 0; i < clearHeight; i++)
			for (int j = 0; j < clearWidth; j++) {
				imgData[i * clearWidth + j] &= 0xffffff;
				// The weights add up to exactly 2^20, so white (255,255,255) maps to grey 255.
				imgData[i * clearWidth + j] = (0x4C8B4
						* ((imgData[i * clearWidth + j] >> 16) & 0xff)
						+ 0x9645A
						* ((imgData[i * clearWidth + j] >> 8) & 0xff) + 0x1D2F2
						* (imgData[i * clearWidth + j] & 0xff)) >> 20;

			}
		if (bgColor == 255) {
			// Only the first tenth of the pixels is sampled, counted when its row falls inside a
			// recorded rectangle's top..bottom.
			for (int i = 0; i < clearWidth * clearHeight / 10; i++) {
				boolean isIntLimit = false;
				for (int j = 0; j < lineUpdated.size(); j++) {
					if (i / clearWidth >= lineUpdated.get(j).top
							&& i / clearWidth <= lineUpdated.get(j).bottom) {
						isIntLimit = true;
						break;
					}
				}
				if (isIntLimit) {
					nGreyBuff[imgData[i]]++;
					lv++;
				}
			}

			// The highest grey level holding at least half of the samples wins, e.g. 500 of 1000
			// gives 5000/1000 = 5; grey 0 is never chosen, and with no winner bgColor stays 255.
			for (int i = 255; i > 0; i--) {
				if (lv == 0) {
					bgColor = 255;

				} else if (nGreyBuff[i] * 10 / lv >= 5) {
					bgColor = i;

					break;
				}
			}
		}

		Logger.error("bgColor=" + bgColor);

		System.gc();

		for (int i = 0; i < clearHeight; i++) {
			// Pixels whose grey level differs from bgColor keep their colour; pixels equal to it
			// have alpha cleared in pixels, so only the detected background becomes transparent.
			// The write to imgData here does not reach the bitmap.
			for (int j = 0; j < clearWidth; j++) {
				if (imgData[i * clearWidth + j] != bgColor) {
					imgData[i * clearWidth + j] |= (255 << 24);
				} else {
					pixels[i * clearWidth + j] &= 0xffffff;

				}
			}
		}
		tempBitmaps[index].setPixels(pixels, 0, clearWidth, 0, 0, clearWidth,
				clearHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		System.gc();
		if (paint == null)
			paint = new Paint();

		// The asset is loaded once and cached; releaseBackground or resetBackground forces it to
		// be loaded again.
		if (VipImage.lastUrl == null || VipImage.lastUrl.equals("")) // 如果背景图片为空
		{
			canvas.drawColor(VipImage.viewMode);
		} else if (background == null)
		{

			InputStream bitmp = null;
			try {
				bitmp = this.getContext().getAssets().open(VipImage.lastUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			background = Drawable
					.createFromStream(bitmp, "bg.jpg");
			if (bitmp != null) {
				try {
					bitmp.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (background != null) {
				background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				background.draw(canvas);
			}

		} else
		{
			background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			background.draw(canvas);
		}

		// The buffers are stacked one screen apart, starting at drawOffset.
		if (tempBitmaps != null && tempBitmaps.length == 3) {
			canvas.drawBitmap(tempBitmaps[0], 0, drawOffset, paint);
			canvas.drawBitmap(tempBitmaps[1], 0, drawOffset + screenHeight,
					paint);
			canvas.drawBitmap(tempBitmaps[2], 0, drawOffset + screenHeight * 2,
					paint);
		}

	}

	public void setHintHandler(Handler handler) {
		hintHandler = handler;

	}
}
