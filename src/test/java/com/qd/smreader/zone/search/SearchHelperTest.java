package com.qd.smreader.zone.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHelperTest {

    @Test
    public void savedKeywordsComeBackAsSuggestionsUntilCleared() {
        AppStartForTests.init();
        SearchHistoryDao dao = new SearchHistoryDao();
        dao.openDatabase();
        assertEquals(1, dao.saveKeyword("dragon king"));
        assertEquals(1, dao.saveKeyword("sea story"));
        assertEquals(1, dao.saveKeyword("dragon king"));
        dao.closeDatabase();

        assertArrayEquals(new String[] {"dragon king"}, SearchHelper.querySuggestions("drag"));
        assertEquals(2, SearchHelper.querySuggestions("").length);
        SearchHelper.clearHistory();
        assertEquals(0, SearchHelper.querySuggestions(null).length);
    }
}
