/*
 * List adapter that draws BookmarkBean rows, each with a numbered name, the bookmark content, its
 * creation time and percent. Each row view is tagged with its bean.
 */
package com.qd.smreader.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.qd.smreader.bookshelf.BookShelfPathUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.util.PrettyDateFormat;

import java.util.List;

public final class BookmarkAdapter extends BaseAdapter {
	private List<BookmarkBean> bookmarks = null;
	private Context context = null;

	public BookmarkAdapter(Context context) {
		this.context = context;
	}

	public final void setBookmarks(final List<BookmarkBean> bookmarks) {
		this.bookmarks = bookmarks;
	}

	@Override
	public final int getCount() {
		return bookmarks != null ? bookmarks.size() : 0;
	}

	@Override
	public final Object getItem(final int pos) {
		// Returns the position, not the bean; the bean is available as the row view's tag.
		return pos;
	}

	@Override
	public final long getItemId(final int pos) {
		return pos;
	}

	@Override
	public final View getView(final int pos, final View view, final ViewGroup parent) {
		View convertView = view;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bookmark_detail, null);
		}

		final BookmarkBean bookmarkData = bookmarks.get(pos);
		final TextView nameTv = (TextView) convertView.findViewById(R.id.name);
		String path = bookmarkData.getBookName();
		if (!TextUtils.isEmpty(path)) {
			// Only the part after the last '/' is kept. With no '/', lastIndexOf returns -1 and
			// the whole string is used.
			int idx = path.lastIndexOf("/");
			String name = path.substring(idx + 1);

			// Numbers count down from the list size and are zero-padded below 10. With 12
			// bookmarks, position 0 gives "12. name" and position 5 gives "07. name".
			String locText = bookmarks.size() - pos < 10 ? "0" + (bookmarks.size() - pos) + ". " + name : bookmarks.size() - pos
					+ ". " + name;
			// Extension stripping runs on the numbered text before the chapter name is appended,
			// so the chapter name is never altered by it.
			locText = BookShelfPathUtils.getFileNameNoExt(locText);
			if (!TextUtils.isEmpty(bookmarkData.getChapterName())) {
				locText += ":" + bookmarkData.getChapterName();
			}
			nameTv.setText(locText);
		} else {
			// An empty path clears the name text so a recycled view keeps no previous name.
			nameTv.setText("");
		}

		final TextView textTv = (TextView) convertView.findViewById(R.id.content);
		textTv.setText(bookmarkData.getContent());

		final TextView timeTv = (TextView) convertView.findViewById(R.id.time);
		timeTv.setText(PrettyDateFormat.format(bookmarkData.getCreateTime()));

		final TextView percentTv = (TextView) convertView.findViewById(R.id.percent);
		percentTv.setText("[" + bookmarkData.getPercent() + "%]");

		convertView.setTag(bookmarkData);

		return convertView;
	}
}
