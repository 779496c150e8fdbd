/*
 * Fades the bookshelf title bar in as the header scrolls away. While the first visible cell is
 * within the first two rows and the header is partly off screen, it derives an alpha from the
 * scrolled distance. It applies that alpha to the day or night colours of the bar, title and
 * bottom line, and fades the message and avatar icons. Further down the grid it paints them fully
 * opaque.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.annotation.SuppressLint;
import android.widget.AbsListView;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.theme.SkinHelper;

final class TitleBarScrollListener implements AbsListView.OnScrollListener {
	final NewBookshelf bookshelf;

	TitleBarScrollListener(NewBookshelf newBookshelf) {
		bookshelf = newBookshelf;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Two rows of cells count as the header still showing; past that, the else branch applies
		// the opaque style.
		if (firstVisibleItem < bookshelf.gridView.getNumColumns() * 2) {
			// 根据头部滚出的距离计算标题栏透明度
			if ((bookshelf.headContainer.getMeasuredHeight() >= bookshelf.headContainer.getBottom())
					&& bookshelf.headContainer.getBottom() >= 0) {
				// Only a partly scrolled header, whose bottom lies between 0 and its full height,
				// in a stretchable grid updates the fade.
				if (bookshelf.gridView.isStretchable()) {
					int t = 255;
					// scrolled is how far the header has moved up, and range is how far it can
					// move before it reaches the title bar's bottom; past that range t stays 255.
					// With header height 600 and title bar bottom 100, range is 500; a header
					// bottom of 350 gives scrolled 250, ratio 0.5 and t 127.
					if ((bookshelf.headContainer.getMeasuredHeight() - bookshelf.headContainer.getBottom()) <= (bookshelf.headContainer
							.getMeasuredHeight() - bookshelf.titleBar.getBottom())) {
						t = 0;
						// A header whose top is still 0 has not moved, so t stays 0.
						if (bookshelf.headContainer.getTop() != 0) {
							float scrolled = bookshelf.headContainer.getMeasuredHeight() - bookshelf.headContainer.getBottom();
							float range = Float.valueOf((bookshelf.headContainer.getMeasuredHeight() - bookshelf.titleBar.getBottom()));
							float div = scrolled / range;
							int ts = (int) (255 * div);
							// Alphas below 50 snap to 0, so the bar stays clear for roughly the
							// first fifth of the range; a header bottom of 560 in the example
							// gives 255 * 40 / 500 = 20, hence 0.
							if (ts < 50) {
								t = 0;
							} else {
								t = ts;
							}
						}
					}

					// At t 0 the bar and line take the plain background colour, and the title text
					// gets that colour with alpha 0.
					if (t == 0) {
						int bgColorRes = 0;
						if (bookshelf.settings.isDayMode()) {
							bgColorRes = R.color.transparent_common_white;
						} else {
							bgColorRes = R.color.none;
						}
						int c = SkinHelper.colorWithAlpha(bookshelf.getResources(), bgColorRes, t);
						bookshelf.middleTitle.setTextColor(c);
						bookshelf.titleBar.setBackgroundColor(bookshelf.getResources().getColor(bgColorRes));
						bookshelf.titleBottomLine.setBackgroundColor(bookshelf.getResources().getColor(
								bgColorRes));
					} else {
						// Otherwise the bar, title and line take the day or night colours at alpha
						// t, and the icons switch to the selectors meant for a solid bar.
						int bgColorRes = 0;
						int fontColorRes = R.color.common_white;
						int lineRes = 0;
						if (bookshelf.settings.isDayMode()) {
							bgColorRes = R.color.common_white;
							fontColorRes = R.color.common_black;
							lineRes = R.color.book_gray_color;
							bookshelf.messageReminder.setBackgroundResource(R.drawable.selector_bookshelf_message_black);
							bookshelf.avatar.setBackgroundResource(R.drawable.selector_newbookshelf_personal);
						} else {
							bgColorRes = R.color.common_background_dark;
							lineRes = R.color.black_dark;
							bookshelf.messageReminder.setBackgroundResource(R.drawable.selector_bookshelf_message);
							bookshelf.avatar.setBackgroundResource(R.drawable.selector_bookshelf_personcenter);
						}
						bookshelf.titleBar.setBackgroundColor(SkinHelper.colorWithAlpha(
								bookshelf.getResources(), bgColorRes, t));
						TextView textView = (TextView) bookshelf.findViewById(R.id.bookshelf_middle_title);
						// 标题字体颜色处理
						textView.setTextColor(SkinHelper.colorWithAlpha(bookshelf.getResources(),
								fontColorRes, t));

						/* 头部线条处理 */
						bookshelf.titleBottomLine.setBackgroundColor(SkinHelper.colorWithAlpha(
								bookshelf.getResources(), lineRes, t));
					}
					// 消息与头像图标透明度
					float transparency = 0f;
					// At t 0 the icon alpha is 100 / 120, about 0.83, and at t 50 it is 50 / 120,
					// about 0.42, with the light selectors, which replace the ones set above when
					// t is exactly 50. Above 50 it is t / 255 rounded to hundredths, so t 127
					// gives 0.5 and t 255 gives 1.0.
					if (t <= 50) {
						transparency = Math.round((1.0F - t / 100.0F) * 100.0F) / 120.0F;
						bookshelf.messageReminder.setBackgroundResource(R.drawable.selector_bookshelf_message);
						bookshelf.avatar.setBackgroundResource(R.drawable.selector_bookshelf_personcenter);
					} else {
						transparency = Math.round((((float) (t) / (float) 255)) * 100) / (float) 100;
					}

					bookshelf.messageReminder.setAlpha(transparency);
					bookshelf.avatar.setAlpha(transparency);
				}
			}
			bookshelf.headContainer.getBottom();
		} else {
			// Past the first two rows the bar, title and line are drawn at alpha 255 in the day or
			// night colours, and the icons use the solid-bar selectors; their alpha stays as last
			// set.
			int bgColorRes = 0;
			int topColorRes = 0;
			int fontColorRes = R.color.common_white;
			if (bookshelf.settings.isDayMode()) {
				bgColorRes = R.color.common_white;
				fontColorRes = R.color.common_black;
				topColorRes = R.color.book_gray_color;
				bookshelf.messageReminder.setBackgroundResource(R.drawable.selector_bookshelf_message_black);
				bookshelf.avatar.setBackgroundResource(R.drawable.selector_newbookshelf_personal);
			} else {
				bgColorRes = R.color.common_background_dark;
				topColorRes = R.color.black_dark;
				bookshelf.messageReminder.setBackgroundResource(R.drawable.selector_bookshelf_message);
				bookshelf.avatar.setBackgroundResource(R.drawable.selector_bookshelf_personcenter);
			}
			bookshelf.titleBar.setBackgroundColor(SkinHelper.colorWithAlpha(bookshelf.getResources(), bgColorRes, 255));
			int middleTitleColor = SkinHelper.colorWithAlpha(bookshelf.getResources(), fontColorRes, 255);
			bookshelf.middleTitle.setTextColor(middleTitleColor);
			bookshelf.titleBottomLine.setBackgroundColor(SkinHelper.colorWithAlpha(bookshelf.getResources(), topColorRes, 255));
		}
	}

}
