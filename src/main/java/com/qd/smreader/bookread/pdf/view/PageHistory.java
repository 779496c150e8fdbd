/*
 * Back/forward page history capped at 50 entries. position is a 1-based cursor: the current page
 * is the entry at index position - 1, and 0 means no entry is current. back and forward move the
 * cursor and return the page there, or null when they cannot move.
 */
package com.qd.smreader.bookread.pdf.view;

import java.util.LinkedList;

/**
 * 页面历史.
 */
public final class PageHistory {

	// 历史记录
	private LinkedList<Integer> history = null;

	// 当前位置
	private int position = 0;

	public PageHistory() {
		history = new LinkedList<Integer>();
	}

	/**
	 * Removes the last entry only when the cursor sits on it and steps the cursor back one; in
	 * every other case nothing changes.
	 */
	public final void trim() {
		final int size = history.size();
		if (size > 0) {
			if (position == size) {
				position--;
				history.remove(size - 1);
			}
		}
	}

	public final synchronized void push(final Integer pageNumber) {
		// When the history is full, the oldest entry is dropped and the new page appended without
		// moving the cursor. With the cursor at 50, it still lands on the new last entry.
		if (history.size() < 50) {
			position++;
			history.add(pageNumber);
		} else {
			history.remove();
			history.add(pageNumber);
		}
	}

	/**
	 * Moves the cursor to the end before pushing, so the page is appended after every existing
	 * entry and becomes current. Entries that were ahead of the old cursor stay in the list.
	 */
	public final void pushFromPosition(final Integer pageNumber) {
		position = history.size();
		push(pageNumber);
	}

	public final Integer back() {
		if (history.size() > 1 && position > 1) {
			// Example: history [3, 7, 9] with position 3 moves to position 2 and returns 7.
			return history.get(--position - 1);
		}
		return null;
	}

	public final Integer forward() {
		final int size = history.size();
		if (size > 1 && position < size) {
			return history.get(++position - 1);
		}
		return null;
	}

	public final boolean canGoBack() {
		final int size = history.size();
		return size > 1 && position > 1 && position <= size;
	}

	public final boolean canGoForward() {
		final int size = history.size();
		return size > 1 && position > 0 && position < size;
	}

	public final boolean isEmpty() {
		return history.isEmpty();
	}

	public final void clear() {
		history.clear();
		position = 0;
	}
}
