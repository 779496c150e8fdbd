package com.qd.smreader.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PageHistoryTest {

	@Test
	public void backAndForwardFollowThePageJumps() {
		PageHistory history = new PageHistory();
		assertFalse(history.canGoBack());
		// A jump from page 0 to page 5, as the page bar records it.
		history.pushFromPosition(0);
		history.push(5);
		assertTrue(history.canGoBack());
		assertFalse(history.canGoForward());
		assertEquals(Integer.valueOf(0), history.back());
		assertNull(history.back());
		assertTrue(history.canGoForward());
		assertEquals(Integer.valueOf(5), history.forward());
		assertNull(history.forward());
	}

	@Test
	public void aSeekThatStaysIsTrimmedAndOnlyTheLastFiftyPagesAreKept() {
		PageHistory history = new PageHistory();
		history.pushFromPosition(3);
		history.trim();
		assertTrue(history.isEmpty());

		for (int page = 0; page < 60; page++) {
			history.push(page);
		}
		Integer earliest = null;
		for (Integer page = history.back(); page != null; page = history.back()) {
			earliest = page;
		}
		assertEquals(Integer.valueOf(10), earliest);
	}
}
