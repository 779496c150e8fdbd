/*
 * onCreate builds the screen from the label_nddata layout, and reload fetches the book's bookmarks
 * from BookmarkManager into a BookmarkAdapter. Taps open a bookmark through openBookmark. Long
 * presses and menu item 999 lead to confirmation dialogs whose listeners call deleteBookmark or
 * deleteAllBookmarks. Those deletions reload the page when BookmarkManager's result arrives, and
 * onResume reloads as well, so the list follows changes made elsewhere.
 */
package com.qd.smreader.favorite;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.favorite.ndview.BookmarkAdapter;
import com.qd.smreader.newreader.model.manager.BookmarkManager;
import com.qd.smreader.newreader.model.bean.BookmarkBean;

import java.util.List;

/**
 * Lists the bookmarks of the book named by the "bookId" (or "bookName") argument, switching
 * between the empty layout and the list.
 */
public class BookmarkPage extends BookmarkActionPage
{

	/**
	 * Returned by getView, so show and hide inherited from BasePage act on this view.
	 */
	private View				rootView;
	private TextView			titleView;

	private int					type;
	/**
	 * Created on the first reload that has arguments and reused afterwards; later reloads only
	 * replace its data.
	 */
	private BookmarkAdapter		adapter;

	/**
	 * Empty-state layout; setPageState keeps exactly one of it and hasLayout visible.
	 */
	private View				noneLayout;
	private ImageView			emptyImage;
	private TextView			emptyText;
	private TextView			emptyDetail;

	private View				hasLayout;
	private ListView			listView;

	/**
	 * Built when the page is constructed, so they exist before onCreate attaches them to the list.
	 */
	private AdapterView.OnItemClickListener			itemClickListener		= new BookmarkItemClickListener(this);
	private AdapterView.OnItemLongClickListener		itemLongClickListener	= new BookmarkItemLongClickListener(this);
	
	/**
	 * Kept for reload and for DeleteAllBookmarksListener, which reads the book id from it; when it
	 * is null, reload always shows the empty layout.
	 */
	Bundle arguments;

	
	@Override
	protected final void onCreate(Bundle arguments)
	{
		super.onCreate(arguments);
		
		this.arguments = arguments;

		// Defaults to 0 when there are no arguments or no "type" entry.
		type = arguments != null ? arguments.getInt("type", 0) : 0;

		rootView = View.inflate(activity, R.layout.label_nddata, null);

		// right_view is looked up in the activity's layout, not in rootView, so the activity's
		// content must already contain it or the next line throws.
		titleView = (TextView) activity.findViewById(R.id.right_view);
		titleView.setBackgroundResource(R.drawable.shelf_menu_selector);
		titleView.setText("");
		titleView.setVisibility(View.GONE);

		noneLayout = rootView.findViewById(R.id.layout_none);
		noneLayout.setVisibility(View.VISIBLE);

		emptyImage = (ImageView) rootView.findViewById(R.id.image);
		emptyImage.setImageResource(R.drawable.bookmark_none);

		emptyText = (TextView) rootView.findViewById(R.id.text);
		emptyText.setText(R.string.bookmark_none);

		emptyDetail = (TextView) rootView.findViewById(R.id.detail);
		emptyDetail.setText(R.string.bookmark_detail);
		// INVISIBLE rather than GONE keeps the detail line's space in the empty layout.
		emptyDetail.setVisibility(View.INVISIBLE);

		hasLayout = rootView.findViewById(R.id.layout_has);
		hasLayout.setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.listView);

		// Transparent selector, no dividers and no fading edge, so rows show only their own
		// drawing.
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		
		// Fills the list at once, since rootView exists at this point but holds no data.
		reload();
	}
	
	@Override
	public final void onBookmarkSelected(BookmarkBean bookmark)
	{
		super.onBookmarkSelected(bookmark);
		// openBookmark does nothing for a null bookmark or an activity of a type it does not
		// handle.
		openBookmark(bookmark);
	}
	
	@Override
	public final void deleteBookmark(BookmarkBean bookmark)
	{
		super.deleteBookmark(bookmark);
		if (bookmark != null) {
			// A null bookmark is ignored. BookmarkReloadConsumer reloads the page once the delete
			// observable emits.
			BookmarkManager.getInstance().deleteBookmark(bookmark).subscribe(new BookmarkReloadConsumer(this));
		}
	}
	
	@Override
	public final void deleteAllBookmarks(BookmarkBean bookmark)
	{
		super.deleteAllBookmarks(bookmark);
		if (bookmark != null) {
			// Only the book id is used, so any bookmark of the book, even a bare one carrying just
			// the id, clears all of its bookmarks.
			BookmarkManager.getInstance().deleteAllBookmarks(bookmark.getBookId()).subscribe(new BookmarkRefreshConsumer(this));
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Skips the reload while no activity is attached.
		if (activity != null)
		{
			reload();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		boolean b = false;

		switch (item.getItemId())
		{
		// 999 is the menu id this page handles for deleting all bookmarks; nothing is deleted
		// until the dialog is confirmed.
		case 999:
		{
			BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(activity);
			builder.setTitle(R.string.bookMark_message_isDelAllBookMark);
			builder.setPositiveButton(R.string.common_btn_confirm, new DeleteAllBookmarksListener(this));
			builder.setNegativeButton(R.string.cancel, new DeleteAllCancelListener(this));
			builder.show();
			b = true;
			break;
		}
		default:
			break;
		}

		// Other ids go to the base handler, which returns false, so the caller keeps looking for a
		// handler.
		return b || super.onOptionsItemSelected(item);
	}

	@Override
	public final void reload()
	{
		super.reload();

		// 1 shows the empty layout and 2 the list; with no arguments the state stays 1.
		int state = 1;

		if (arguments != null)
		{
			// The online catalog names the book by its id, the local contents screens by its file.
			String bookId = arguments.getString("bookId", arguments.getString("bookName"));
			// When both keys are absent, the lookup is made with a null id.
			List<BookmarkBean> bookmarks = BookmarkManager.getInstance().getBookmarks(bookId);

			if (adapter == null)
			{
				adapter = new BookmarkAdapter(activity);
				adapter.setBookmarks(bookmarks);
				if (listView != null)
				{
					listView.setAdapter(adapter);
				}
			}
			else
			{
				adapter.setBookmarks(bookmarks);
				// The adapter is set on the list only once; later reloads just tell the list that
				// its data changed.
				adapter.notifyDataSetChanged();
			}

			// For example, three bookmarks give state 2 and show the list; none give state 1.
			state = (adapter != null && adapter.getCount() > 0) ? 2 : 1;
		}

		setPageState(state);
	}

	/**
	 * Any state other than 1 or 2 leaves visibility as it is; the null checks let this run before
	 * the views exist.
	 */
	private void setPageState(int state)
	{
		switch (state)
		{
		case 1:
			if (noneLayout != null)
			{
				noneLayout.setVisibility(View.VISIBLE);
			}
			if (hasLayout != null)
			{
				hasLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (noneLayout != null)
			{
				noneLayout.setVisibility(View.GONE);
			}
			if (hasLayout != null)
			{
				hasLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final View getView()
	{
		return rootView;
	}
}
