/*
 * Lists the entries of a zip or rar archive that have a known suffix, in pages of 20 rows,
 * restores the last-read entry from history, and opens a chosen entry in a viewer. onCreate builds
 * entries, picking each icon by suffix and setting each id to the entry's position in the
 * archive's full name list, then sorts them by pinyin and fills filePathList and entryIds in that
 * same order. A click or a back press calls loadEntry, whose EntryLoader thread extracts the entry
 * and posts to OpenFileHandler; the handler starts a viewer and finishes this activity.
 * currentIndex (an index into entries, -1 for none) and the 1-based currentPage are shared by the
 * paging, history and loader code.
 */
package com.qd.smreader.browser.compressfile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.bookread.picture.ViewImage;
import com.qd.smreader.browser.iconifiedText.IconifiedText;
import com.qd.smreader.browser.iconifiedText.IconifiedTextListAdapter;
import com.qd.smreader.browser.sort.FilePinyinComparator;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.content.ContentActivity;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.HistoryData;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 压缩包浏览
 */
public class CompressFileActivity extends ContentActivity
{
	/**
	 * Stays null when no path was passed or the factory does not recognise the file header.
	 */
	CompressFile compressFile = null;
	String compressFilePath = null;
	String entryName; //当前点击的Entry
	/**
	 * Rows of the list in pinyin order; each id is the entry's position in getAllEntryNames, and
	 * the zip loaders extract by that id.
	 */
	ArrayList<IconifiedText> entries = new ArrayList<IconifiedText>();
	/**
	 * Set by the loader threads and read by OpenFileHandler; when it is null the handler opens
	 * nothing and only hides the waiting view.
	 */
	String extractedPath = null;
	/**
	 * -1 means no entry has been chosen yet, so back finishes the activity instead of reopening an
	 * entry.
	 */
	int currentIndex = -1;
	/**
	 * Names from getImageEntries, sorted separately from entries and passed to the viewers in that
	 * order.
	 */
	public ArrayList<String> fileList = null;

	/**
	 * Kept parallel to entries: index i in filePathList, entryIds and entries refers to the same
	 * row.
	 */
	public ArrayList<String> filePathList = new ArrayList<String>();
	public ArrayList<String> entryIds = new ArrayList<String>();

	private IconifiedTextListAdapter adapter = null;

	private int currentPage = 1;
	private int pageCount = 0;
	Handler handler = new OpenFileHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		compressFilePath = getIntent().getStringExtra("compressfilepath");
		// Copies the archive path to "filepath", which getTabArgs and getNoteTabArgs read.
		getIntent().putExtra("filepath", compressFilePath);
		if (compressFilePath != null)
		{
			compressFile = CompressFileFactory.createCompressFile(compressFilePath);
		}
		if (compressFile != null)
		{
			fileList = compressFile.getImageEntries();
			ArrayList<String> allFileEntryNames = compressFile.getAllEntryNames();
			if (fileList != null && allFileEntryNames != null)
			{
				// fileList is sorted on its own; its order is what viewers index into.
				Collections.sort(fileList, new FilePinyinComparator(this));
				// Ids come from i in the unsorted full name list, so they survive the later sort;
				// names with no matching suffix get no row, which can leave gaps between ids.
				for (int i = 0; i < allFileEntryNames.size(); i++)
				{
					String entryName = allFileEntryNames.get(i);
					Drawable drawable = null;
					if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingPNG))
					{
						drawable = getResources().getDrawable(R.drawable.png);
					}
					else if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingGIF))
					{
						drawable = getResources().getDrawable(R.drawable.gif);
					}
					else if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingJPG))
					{
						drawable = getResources().getDrawable(R.drawable.jpg);
					}
					else if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingBMP))
					{
						drawable = getResources().getDrawable(R.drawable.bmp);
					}
					else if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingText))
					{
						drawable = getResources().getDrawable(R.drawable.text);
					}
					else if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingHTML))
					{
						drawable = getResources().getDrawable(R.drawable.html);
					}
					else if (AppUtils.hasSuffixInArray(entryName, R.array.fileEndingPDF))
					{
						drawable = getResources().getDrawable(R.drawable.pdf);
					}
					if (drawable != null)
					{
						IconifiedText item = new IconifiedText(drawable, entryName, entryName);
						item.setId(i);
						entries.add(item);
					}
				}
				Collections.sort(entries, new FilePinyinComparator(this));
				// Integer division rounds toward zero: 45 rows give 44/20+1 = 3 pages, and 0 rows
				// give -1/20+1 = 1 page.
				pageCount = (entries.size() - 1) / 20 + 1;
				// currentIndex is still -1 here, and -1/20+1 gives page 1.
				currentPage = currentIndex / 20 + 1;
			}
		}
		// This also runs when compressFile is null; both lists then stay empty.
		for (int i = 0; i < entries.size(); i++)
		{
			String text = entries.get(i).getText();
			filePathList.add(text);
			int id = entries.get(i).getId();
			entryIds.add(Integer.toString(id));
		}
		onContentShow();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Builds a new adapter holding at most 20 rows of currentPage; page 2 covers entries 20 to 39.
	 * The current row is highlighted only when currentIndex falls on this page, and with pending
	 * the list also scrolls to it and takes focus. With currentIndex -1 the check matches page 1
	 * and the position passed is -1 % 20 = -1.
	 */
	private void refreshPage(boolean pending)
	{
		adapter = new IconifiedTextListAdapter(this);
		ArrayList<IconifiedText> list = new ArrayList<IconifiedText>();
		for (int i = (currentPage - 1) * 20; i < entries.size(); i++)
		{
			list.add(entries.get(i));
			// i - start + 1 counts the rows added so far, so the loop stops after the 20th.
			if (i - (currentPage - 1) * 20 + 1 >= 20)
			{
				break;
			}
		}
		adapter.setItems(list);
		listView.setAdapter(adapter);

		if (currentPage == currentIndex / 20 + 1)
		{
			int index = currentIndex % 20;
			adapter.setSelectedPosition(index);
			if (pending)
			{
				listView.setSelection(index);
				listView.requestFocus();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1000 is the one every viewer launch in this package uses.
		super.onActivityResult(requestCode, resultCode, data);
		// Next and previous requests come from the viewer; the bounds checks keep
		// currentIndex inside entries.
		if (resultCode == ViewImage.RESULT_NEXT)
		{
			if (currentIndex == entries.size() - 1)
			{
				ToastUtils.showRes(R.string.last_chapter);
			}
			else
			{
				currentIndex++;
				showWaiting(true, 0);
				new NextEntryLoader(this).start();
			}
		}
		else if (resultCode == ViewImage.RESULT_PREVIOUS)
		{
			if (currentIndex <= 0)
			{
				ToastUtils.showFirstChapterToast();
			}
			else
			{
				currentIndex--;
				showWaiting(true, 0);
				new PrevEntryLoader(this).start();
			}
		}
		else if (resultCode == 1003)
		{
			// Unlike the loader paths, this branch extracts on the calling thread and goes by name
			// even for zip archives.
			entryName = entries.get(currentIndex).getText();
			extractedPath = compressFile.extractEntryToTemp(entryName, false);
			Intent intent = new Intent(this, ViewImage.class);
			intent.putExtra("filepath", extractedPath);
			intent.putExtra("from", "compressFile");
			intent.putExtra("compressFileAbsolutePath", this.compressFilePath);
			intent.putExtra("filePathList", filePathList);
			intent.putExtra("filePosition", currentIndex);
			intent.putExtra("fileList", fileList);
			intent.putExtra("compressEntryIdList", entryIds);
			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * The bottom pager bar shows only when there is more than one page; index is the page number
	 * to display.
	 */
	private void updatePager(int index)
	{
		if (pageCount > 1)
		{
			floorLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			floorLayout.setVisibility(View.GONE);
		}
		showPageInfo(index, pageCount);
	}

	/**
	 * Shows the waiting view first; OpenFileHandler hides it once the loader thread posts its
	 * message.
	 */
	private void loadEntry(int index)
	{
		showWaiting(true, 0);
		new EntryLoader(this, index).start();
	}

	@Override
	protected final void initViews()
	{
		super.initViews();

	}

	@Override
	protected final void onContentShow()
	{
		super.onContentShow();

		// Shows the page computed in onCreate; it is shown again below after history may have
		// moved currentIndex.
		updatePager(currentPage);

		// Restores the last read entry from history: zip archives (type 2) match the stored
		// chapter index against entry ids, others match the chapter name against entry names.
		BookNoteWriter writer = new BookNoteWriter();
		try
		{
			writer.open();
			HistoryData historyData = writer.getHistory(compressFilePath);
			if (null != historyData)
			{
				if (null != fileList)
				{
					if (compressFile.getType() == 2)
					{
						int index = historyData.getChapterIndex();
						int size = entries.size();
						for (int i = 0; i < size; i++)
						{
							if (entries.get(i).getId() == index)
							{
								currentIndex = i;
								break;
							}
						}
					}
					else
					{
						int size = entries.size();
						for (int n = 0; n < size; n++)
						{
							String path = entries.get(n).getText();
							if (path.equals(historyData.getChapterName()))
							{
								// Index into entries, matching the order shown in the list.
								currentIndex = n;
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.debug(e);
		}
		finally
		{
			// Runs even when open or getHistory threw.
			writer.close();
		}
		// If nothing in history matched, currentIndex stays -1 and page 1 is shown; currentIndex
		// 45 gives page 3.
		currentPage = currentIndex / 20 + 1;
		updatePager(currentPage);
		refreshPage(true);
		selectTopTab(0);
		if (pageCount > 1)
		{
			floorLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			floorLayout.setVisibility(View.GONE);
		}
		// Passes 1 (empty) when no rows were built, otherwise 0.
		setEmptyState(entries != null && entries.size() != 0 ? 0 : 1);
	}

	@Override
	protected final boolean onBackKeyPressed()
	{
		// With a current entry, back reopens that entry instead of leaving; returning true marks
		// the key as handled.
		if (currentIndex >= 0)
		{
			loadEntry(currentIndex);
		}
		else
		{
			finish();
		}
		return true;
	}

	@Override
	protected final void onCommonBack()
	{
		super.onCommonBack();

		if (currentIndex >= 0)
		{
			loadEntry(currentIndex);
		}
		else
		{
			finish();
		}
	}

	@Override
	protected final void onPrevPage(View v)
	{
		super.onPrevPage(v);

		// Going back from page 1 wraps to the last page.
		if (currentPage > 1)
		{
			currentPage -= 1;
			updatePager(currentPage);
			refreshPage(false);
		}
		else
		{
			currentPage = pageCount;
			updatePager(currentPage);
			refreshPage(false);
		}
	}

	@Override
	protected final void onNextPage(View v)
	{
		super.onNextPage(v);

		// Going forward from the last page wraps to page 1.
		if (currentPage < pageCount)
		{
			currentPage += 1;
			updatePager(currentPage);
			refreshPage(false);
		}
		else
		{
			currentPage = 1;
			updatePager(currentPage);
			refreshPage(false);
		}

	}

	@Override
	protected final void onJumpConfirmed(String text)
	{
		// Empty text does nothing. Text that is not a number jumps to the last page, and other
		// values are clamped to 1..pageCount, so "0" gives 1 and "99" with 3 pages gives 3. The
		// list is redrawn only when the page changes.
		int page = 1;
		super.onJumpConfirmed(text);
		if (!text.equals(""))
		{
			int parsed;
			try
			{
				parsed = Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				parsed = pageCount; // if parsing failed, jump to the last page
				Logger.debug(e);
			}
			if (parsed <= 0)
			{
				parsed = 1;
			}
			else if (parsed >= pageCount)
			{
				parsed = pageCount;
			}
			if (parsed > 0)
			{
				page = parsed >= pageCount ? pageCount : parsed;
			}
			if (page != currentPage)
			{
				currentPage = page;
				updatePager(currentPage);
				refreshPage(false);
			}
		}
	}

	@Override
	protected final void onListItemClick(AdapterView<?> parent, View v, int which, long id)
	{
		super.onListItemClick(parent, v, which, id);

		adapter.setSelectedPosition(which);
		adapter.notifyDataSetChanged();
		// which is the row within the page: page 3, row 4 gives currentIndex 44.
		currentIndex = (currentPage - 1) * 20 + which;
		loadEntry(currentIndex);
	}

	@Override
	protected final void onListItemLongClick()
	{
	}

	@Override
	protected final void onContentResume()
	{
		super.onContentResume();
	}

	@Override
	protected final void onTabChanging(int tabIndex)
	{
		super.onTabChanging(tabIndex);
	}

	@Override
	protected final void onTabSelected(int tabIndex)
	{
		super.onTabSelected(tabIndex);
	}

	@Override
	protected final Bundle getTabArgs()
	{
		// Book fields come from the intent, and "filepath" holds the archive path copied in
		// onCreate.
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("bookName", getIntent().getStringExtra("filepath"));
		args.putString("bookID", getIntent().getStringExtra("markBookId"));
		args.putString("url", getIntent().getStringExtra("key_primeval_url"));
		// 标记考虑章节
		args.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		args.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return args;
	}

	@Override
	protected final Bundle getNoteTabArgs()
	{
		Bundle args = new Bundle();
		String bookPath = getIntent().getStringExtra("filepath");
		String resourceType = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		// filepath is empty only if no archive path was passed, and then the note ids from
		// "booknoteids" are used with type 0.
		if (!TextUtils.isEmpty(bookPath))
		{
			args.putInt("type", 1);
			args.putString("bookName", bookPath);
			args.putString("bookID", resourceType);
			args.putString("url", url);
			args.putInt("chapterIndex", chapterIndex);
			args.putString("chapterName", chapterName);
		}
		else
		{
			args.putInt("type", 0);
			args.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}
		return args;
	}

}
