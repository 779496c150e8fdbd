/*
 * Opens one PDF through Android's PdfRenderer and serves page count, page size, rendering, links,
 * outline and password checks for it. The descriptor, renderer, open page and lock flag are static
 * and shared by every instance. Public instance methods are synchronized on the instance and
 * forward to static helpers, some of them synchronized on the class. Pages are opened lazily:
 * gotoPage clamps the index, reopens the page only when it changes and caches its size for
 * getPageSize.
 */
package com.nd.android.pandareader.bookread.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.plugin.PluginUtils;
import com.qd.smreaderlib.util.Logger;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Wrapper over the pdfparser calls, which run on Android's own PdfRenderer (the native library does
 * not ship). The calls are static, so only one document can be open at a time. The one-slot openQueue makes open() wait until release() hands the slot back.
 */
public class PdfParser
{
	/**
	 * libraryLoaded is already set by its static initializer; the constructors retry the load only
	 * when that returned false.
	 */
	private PdfParser() {
		if (!libraryLoaded) {
			libraryLoaded = PluginUtils.loadLibrary("pdfparser");
		}
	}
	
	private PdfParser(String file) throws Exception {
		if (!libraryLoaded) {
			libraryLoaded = PluginUtils.loadLibrary("pdfparser");
		}
		
		// openFile also returns 1 for a password-locked file, so that case does not throw.
		if (openFile(file) <= 0) {
			throw new Exception("Failed to open " + file);
		}
		
	}
	
	public static PdfParser open(String file) throws Exception {
		// The token comes back only through release(), so after a throw here the caller must still
		// call release() before another open can proceed.
		openQueue.take();
		final PdfParser loaded = new PdfParser(file);
		
		// 要用JNI函数检测下是否真地打开了
		if (openFile(file) <= 0) {
			throw new Exception("Failed to open " + file);
		}
		
		return loaded;
	}
	
	/**
	 * The count is cached once it is non-negative; a zero read is read again once the document is
	 * unlocked. A failed native call leaves -1, so the next call tries again.
	 */
	public final int getPageCount() {
		if (pageCount < 0 || (pageCount == 0 && !locked)) {
			try {
				pageCount = countPages();
			}
			catch (Throwable e) {
				Logger.error(e);
			}

			if (pageCount < 0) {
				Logger.error("** E.R.R.E.R pages<0 **");
			}
		}

		return pageCount;
	}

	private synchronized int countPages() {
		return countPagesInternal();
	}

	private static int countPagesInternal() {
		// With no renderer this gives 0 while a password is pending and -1 when nothing is open.
		return renderer == null ? (locked ? 0 : -1) : renderer.getPageCount();
	}

	private synchronized void gotoPage(int pageIndex) {
		// Example with 10 pages: index 12 becomes 9 and -3 becomes 0; with 0 pages lastPage is -1,
		// so no page opens and both sizes read 0.
		int lastPage = getPageCount() - 1;
		if (pageIndex > lastPage)
			pageIndex = lastPage;
		else if (pageIndex < 0)
			pageIndex = 0;

		currentPage = pageIndex;
		gotoPageInternal(currentPage);
		
		pageWidth = getPageWidth();
		pageHeight = getPageHeight();
	}

	private static void gotoPageInternal(int pageIndex) {
		// The open page is reused when it already has this index.
		if (page != null && page.getIndex() == pageIndex) {
			return;
		}
		// The old page is closed before the next opens, since PdfRenderer keeps at most one page
		// open.
		closePage();
		if (renderer != null && pageIndex >= 0 && pageIndex < renderer.getPageCount()) {
			page = renderer.openPage(pageIndex);
		}
	}

	private static void closePage() {
		if (page != null) {
			page.close();
			page = null;
		}
	}

	/**
	 * Moves the current page to the clamped index, so later drawPage calls draw that page; the
	 * float sizes are truncated to int.
	 */
	public final synchronized ScreenSize getPageSize(int pageIndex) {
		gotoPage(pageIndex);
		
		return new ScreenSize((int)pageWidth, (int)pageHeight);
	}

	/**
	 * PdfRenderer reads no outline: the open file's outline is read with PdfBox-Android, in
	 * document order, roots at level 0 and each entry's page counted from 0 (-1 when it names none).
	 */
	public static OutlineNode[] getOutlineInternal() {
		return readOutline(openName);
	}

	static OutlineNode[] readOutline(String fileName) {
		ArrayList<OutlineNode> nodes = new ArrayList<OutlineNode>();
		// A null name or any load failure is logged, and the nodes gathered so far are returned,
		// possibly none.
		if (fileName != null) {
			PDDocument document = null;
			try {
				document = PDDocument.load(new File(fileName));
				PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
				if (outline != null) {
					addOutline(document, outline, 0, nodes);
				}
			} catch (Throwable e) {
				Logger.error(e);
			} finally {
				try {
					if (document != null) {
						document.close();
					}
				} catch (IOException e) {
					Logger.debug(e);
				}
			}
		}
		return nodes.toArray(new OutlineNode[nodes.size()]);
	}

	/**
	 * Walks the outline depth first, adding each item and then its children at level + 1. Example:
	 * items A with child A1, then B, give A(0), A1(1), B(0), the order buildTree expects.
	 */
	private static void addOutline(PDDocument document, PDOutlineNode parent, int level, ArrayList<OutlineNode> nodes)
			throws IOException {
		for (PDOutlineItem item : parent.children()) {
			OutlineNode node = new OutlineNode();
			node.title = item.getTitle();
			node.level = level;
			PDPage page = item.findDestinationPage(document);
			node.page = page == null ? -1 : document.getPages().indexOf(page);
			nodes.add(node);
			addOutline(document, item, level + 1, nodes);
		}
	}

	/**
	 * Returns 1 when the file is open, also when it waits for its password, else 0.
	 */
	private static synchronized int openFile(String fileName) {
		// Clears any earlier document first, so only the newest file stays open; openName is set
		// before the try, so a locked file keeps it.
		destroying();
		openName = fileName;
		try {
			descriptor = ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(descriptor);
			return 1;
		} catch (SecurityException e) {
			// PdfRenderer throws SecurityException for a password-protected file; the descriptor
			// is already assigned and stays open so authenticatePasswordInternal can retry with a
			// password.
			locked = true;
			return 1;
		} catch (Exception e) {
			Logger.error(e);
			// Any other failure clears everything, including openName.
			destroying();
			return 0;
		}
	}

	public static void release()
	{
		destroying();
		try
		{
			System.gc();  // 这里强制回收为好
			Thread.sleep(500);
			// Put blocks while the one slot is full, so this must run once for each open.
			openQueue.put(emptyToken);
		}
		catch (Exception e)
		{
			Logger.debug(e);
		}
	}
	private static synchronized void destroying() {
		// Closes the page, then the renderer, then the descriptor. Errors are only logged, and the
		// fields are cleared in any case, which also resets locked.
		closePage();
		try {
			if (renderer != null) {
				renderer.close();
			}
			if (descriptor != null) {
				descriptor.close();
			}
		} catch (Exception e) {
			Logger.debug(e);
		}
		renderer = null;
		descriptor = null;
		openName = null;
		locked = false;
	}

	/**
	 * Draws the current page scaled to w x h; the bitmap shows its part from (x0, y0), w0 x h0 wide.
	 */
	public static void drawPage(Bitmap bitmap, int w, int h, int x0, int y0, int w0, int h0) {
		if (page == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// Example: a 600x800 page with w=1200 and h=1600 scales by 2, and x0=100, y0=200 shift the
		// result so the bitmap's corner shows scaled point (100, 200).
		matrix.setScale((float) w / page.getWidth(), (float) h / page.getHeight());
		matrix.postTranslate(-x0, -y0);
		// render draws over the bitmap's existing pixels, so it is first filled with opaque white.
		bitmap.eraseColor(0xFFFFFFFF);
		page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
	}

	public static boolean authenticatePasswordInternal(String password) {
		// Passwords can only be set through LoadParams from API 35 on. Below that, or when not
		// locked, nothing is tried and the current state is returned: true for an unlocked file,
		// false for a locked one.
		if (!locked || descriptor == null || Build.VERSION.SDK_INT < 35) {
			return !locked;
		}
		try {
			// A new renderer over the same descriptor; on success locked clears, so getPageCount
			// reads the count again, and on failure locked stays true.
			renderer = new PdfRenderer(descriptor, new LoadParams.Builder().setPassword(password).build());
			locked = false;
		} catch (Exception e) {
			Logger.debug(e);
		}
		return !locked;
	}

	public static boolean needsPasswordInternal() {
		return locked;
	}

	public static LinkInfo[] getPageLinksInternal(int pageno) {
		List<LinkInfo> links = new ArrayList<LinkInfo>();
		// Also moves the current page. Link contents are read only on API 35 and up, and a link
		// with several rectangles yields one LinkInfo per rectangle.
		gotoPageInternal(pageno);
		if (page != null && Build.VERSION.SDK_INT >= 35) {
			try {
				for (PdfPageLinkContent link : page.getLinkContents()) {
					for (RectF bounds : link.getBounds()) {
						LinkInfo info = new LinkInfo();
						info.set(bounds);
						links.add(info);
					}
				}
			} catch (Throwable e) {
				Logger.debug(e);
			}
		}
		return links.toArray(new LinkInfo[links.size()]);
	}

	private static float getPageWidth() {
		return page == null ? 0 : page.getWidth();
	}

	private static float getPageHeight() {
		return page == null ? 0 : page.getHeight();
	}

	private static ParcelFileDescriptor descriptor;
	/** The open file's name, for the outline. */
	private static String openName;
	private static PdfRenderer renderer;
	private static PdfRenderer.Page page;
	/**
	 * True while the file needs a password that has not been accepted yet.
	 */
	private static boolean locked;

	/**
	 * Errors are only logged, leaving the bitmap as it was.
	 */
	public final synchronized void renderPage(int pageIndex, Bitmap bitmap, int w, int h, int x0, int y0, int w0, int h0)
	{
		try
		{
			gotoPage(pageIndex);
			drawPage(bitmap, w, h, x0, y0, w0, h0);
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}
	
	public final synchronized LinkInfo[] getPageLinks(int pageIndex) {
		return getPageLinksInternal(pageIndex);
	}
	
	public final synchronized OutlineNode[] getOutline() {
		return getOutlineInternal();
	}
	
	public final synchronized boolean needsPassword() {
		return needsPasswordInternal();
	}
	
	public final synchronized boolean authenticatePassword(String password) {
		return authenticatePasswordInternal(password);
	}
	
	/**
	 * Renders page 0 into a new w x h bitmap; null when there are no pages or the bitmap cannot be
	 * created, while a render failure still returns the bitmap.
	 */
	public final synchronized Bitmap createPageBitmap(int w, int h) {
		Bitmap bitmap = null;
		
		if (getPageCount() > 0) {
			try {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				renderPage(0, bitmap, w, h, 0, 0, w, h);
			}
			catch (Throwable e) {
				Logger.error(e);
			}
		}
			
		return bitmap;
	}
	
	/**
	 * -1 until gotoPage runs; pageCount -1 means not read yet.
	 */
	private int currentPage = -1;
	private int pageCount = -1;

	/**
	 * Set by gotoPage from the page it opened, 0 when none opened.
	 */
	public float pageWidth;

	public float pageHeight;
	
	private static final byte[] emptyToken = new byte[0];

	/**
	 * Capacity 1: holding the single token is what lets open proceed.
	 */
	private static ArrayBlockingQueue<byte[]> openQueue = new ArrayBlockingQueue<byte[]>(1);

	private static boolean libraryLoaded = PluginUtils.loadLibrary("pdfparser");

	/**
	 * Runs after openQueue exists, as it comes later in the class, and fills the slot so the first
	 * open does not wait.
	 */
	static
	{
		try
		{
			openQueue.put(emptyToken);
		}
		catch (Exception e)
		{
			Logger.debug(e);
		}
	}
}
