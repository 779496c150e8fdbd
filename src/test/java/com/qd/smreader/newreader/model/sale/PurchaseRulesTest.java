package com.qd.smreader.newreader.model.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
    private final AutoBuyManager manager = AutoBuyManager.getInstance();

    /** A book of five chapters: 2 and 4 charged, the others free. */
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager.reset();
        CollectedBookBean book = new CollectedBookBean();
        book.setBookId("rules1");
        manager.setCollectedBook(book);
        ROChapterCatalog catalog = manager.getCatalog();
        catalog.setBookId("rules1");
        for (int i = 0; i < 5; i++) {
            ROBookChapter chapter = new ROBookChapter();
            chapter.setBookId("rules1");
            chapter.setChapterIndex(i);
            chapter.setChapterKey("c" + i);
            chapter.setRawChapterName("c" + i);
            chapter.setPaidByType(i == 2 || i == 4 ? 1 : 0);
            catalog.chapters.add(chapter);
        }
    }

    @After
    public void tearDown() {
        PurchaseManager.getInstance().clearAll();
        manager.reset();
    }

    @Test
    public void chaptersFetchedAheadStopBeforeAnUnboughtChargedOneUnlessAutoBuyTakesTheNext() {
        assertEquals(2, manager.getChapterRange(0, 10, 1).size());
        manager.setAutoBuy(true);
        assertEquals(3, manager.getChapterRange(0, 10, 1).size());
        assertEquals(2, manager.getChapterRange(0, 10, 0).size());
        manager.setAutoBuy(false);
        PurchaseManager.getInstance().addChapterIds("rules1", Collections.singleton("c2"));
        assertEquals(4, manager.getChapterRange(0, 10, 1).size());
    }

    @Test
    public void saleDialogOffersTheNextUnboughtChargedChapter() {
        SaleDialogManager sale = SaleDialogManager.getDialog();
        assertSame(manager.getChapter(2), sale.findReadableChapter(2));
        assertSame(manager.getChapter(2), sale.findReadableChapter(0));
        PurchaseManager.getInstance().addChapterIds("rules1", Collections.singleton("c2"));
        assertSame(manager.getChapter(4), sale.findReadableChapter(2));
        PurchaseManager.getInstance().addChapterIds("rules1", Collections.singleton("c4"));
        assertSame(manager.getChapter(0), sale.findReadableChapter(3));
    }
}
