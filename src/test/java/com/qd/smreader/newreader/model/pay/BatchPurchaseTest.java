package com.qd.smreader.newreader.model.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.newreader.widget.page.OnlineChapterTest;
import com.qd.smreader.payment.PaymentClient;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchPurchaseTest {

    @Before
    public void setUp() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        ApplicationInit.packageName = RuntimeEnvironment.getApplication().getPackageName();
        ApplicationInit.serverHost = "http://127.0.0.1:9/";
        AppContext.init(RuntimeEnvironment.getApplication());
        ReaderSettings.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        answerWith(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        PurchaseManager.getInstance().clearAll();
    }

    private static void answerWith(ResultMessage answer) throws Exception {
        Method method = PaymentClient.class.getDeclaredMethod("answerWith", ResultMessage.class);
        method.setAccessible(true);
        method.invoke(null, answer);
    }

    @Test
    public void batchPurchaseDownloadsOnlyWhatAPaidAnswerBuys() throws Exception {
        ROChapterCatalog catalog = AutoBuyManager.getInstance().getCatalog();
        catalog.setBookId("batch1");
        catalog.chapters.clear();
        ROBookChapter charged = new ROBookChapter();
        charged.setBookId("batch1");
        charged.setBookName("batch1");
        charged.setChapterKey("b0");
        charged.setRawChapterName("b0");
        charged.setPaidByType(1);
        charged.setDownloadUrl(OnlineChapterTest.serveOnce("买下的章节".getBytes(StandardCharsets.UTF_8)));
        catalog.chapters.add(charged);
        String left = ChapterFileManager.getInstance().getExistingChapterPath(charged);
        if (left != null) {
            new File(StoragePaths.resolvePath(left)).delete();
        }
        final List<String> told = new ArrayList<>();
        DownloadManager.getInstance().setBatchPayHost(told::add);

        DownloadManager.getInstance().startDownload(0, "http://127.0.0.1:9/batch", new PurchaseParams(0, "3"), "menu");
        assertFalse(PurchaseManager.getInstance().isChapterPurchased(charged));
        assertNull(ChapterFileManager.getInstance().getExistingChapterPath(charged));
        assertTrue(told.isEmpty());

        ResultMessage paid = new ResultMessage(5);
        ResultMessage.ResultItem item = new ResultMessage.ResultItem();
        item.key = "b0";
        paid.setItems(Collections.singletonList(item));
        answerWith(paid);
        DownloadManager.getInstance().startDownload(0, "http://127.0.0.1:9/batch", new PurchaseParams(0, "3"), "menu");
        assertTrue(PurchaseManager.getInstance().isChapterPurchased(charged));
        assertNotNull(ChapterFileManager.getInstance().getExistingChapterPath(charged));
        assertEquals(1, told.size());
        DownloadManager.getInstance().clearBatchPayHost();
    }
}
