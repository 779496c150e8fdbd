package com.qd.smreader.newreader.model.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.payment.PaymentClient;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaseTest {

    @Before
    public void setUp() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        ApplicationInit.serverHost = "http://127.0.0.1:9/";
        ApplicationInit.packageName = RuntimeEnvironment.getApplication().getPackageName();
    }

    @After
    public void tearDown() throws Exception {
        answerWith(null);
        PurchaseManager.getInstance().clearAll();
    }

    /** The pay server stand-in's answer, which only a test may set. */
    private static void answerWith(ResultMessage answer) throws Exception {
        Method method = PaymentClient.class.getDeclaredMethod("answerWith", ResultMessage.class);
        method.setAccessible(true);
        method.invoke(null, answer);
    }

    private static ROBookChapter chargedChapter(String bookId, String key) {
        ROBookChapter chapter = new ROBookChapter();
        chapter.setBookId(bookId);
        chapter.setChapterKey(key);
        chapter.setRawChapterName("Chapter " + key);
        chapter.setPaidByType(1);
        return chapter;
    }

    @Test
    public void chapterIsBoughtOnlyWhenThePayServerSaysPaid() throws Exception {
        ROBookChapter chapter = chargedChapter("book9", "c9");
        assertFalse(new DefaultPandaCoinPayTask().buy("book9", chapter, new PurchaseParams(0, "2")));
        assertFalse(PurchaseManager.getInstance().isChapterPurchased(chapter));

        ResultMessage paid = new ResultMessage(5);
        ResultMessage.ResultItem item = new ResultMessage.ResultItem();
        item.key = "c9";
        item.value = "1";
        paid.setItems(Collections.singletonList(item));
        answerWith(paid);
        assertTrue(new DefaultPandaCoinPayTask().buy("book9", chapter, new PurchaseParams(0, "2")));
        assertTrue(PurchaseManager.getInstance().isChapterPurchased(chapter));
    }
}
