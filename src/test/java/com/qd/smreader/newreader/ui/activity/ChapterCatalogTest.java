package com.qd.smreader.newreader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.ApkSkinLoader;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreader.zone.novelzone.ROChapterCatalog;
import com.qd.smreaderlib.util.b.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChapterCatalogTest {

    private static ROBookChapter chapter(int index, boolean charged) {
        ROBookChapter chapter = new ROBookChapter();
        chapter.setBookId("cat1");
        chapter.setBookName("cat1");
        chapter.setChapterIndex(index);
        chapter.setChapterKey("key" + index);
        chapter.setChapterTitle("000" + (index + 1) + "第" + (index + 1) + "章");
        chapter.setRawChapterName("c" + index);
        chapter.setPaidByType(charged ? 1 : 0);
        chapter.setDownloadUrl("http://127.0.0.1:9/c" + index);
        chapter.setPriceCode("20");
        chapter.setLocalPath("20");
        chapter.setExtraInfo("0");
        return chapter;
    }

    @Test
    public void cachedChapterOpensAndAnUnpaidChargedOneStaysUnbought() throws Exception {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        ApplicationInit.packageName = RuntimeEnvironment.getApplication().getPackageName();
        ApplicationInit.serverHost = "http://127.0.0.1:9/";
        AppContext.init(RuntimeEnvironment.getApplication());
        ReaderSettings.init(RuntimeEnvironment.getApplication());
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), null, null,
                StoragePaths.getOrCreateRootDir(), new ApkSkinLoader(), ApplicationInit.packageName);

        CollectedBookBean book = new CollectedBookBean();
        book.setBookId("cat1");
        book.setBookName("cat1");
        book.setReadUrl("http://127.0.0.1:9/book?bookid=cat1");
        AutoBuyManager.getInstance().reset();
        AutoBuyManager.getInstance().setCollectedBook(book);
        ROChapterCatalog catalog = AutoBuyManager.getInstance().getCatalog();
        catalog.setBookId("cat1");
        catalog.chapters.clear();
        ROBookChapter cached = chapter(0, true);
        catalog.chapters.add(cached);
        catalog.chapters.add(chapter(1, true));
        File text = new File(StoragePaths.resolvePath(
                ChapterFileManager.getInstance().buildChapterPath(cached).replace(".zip", ".txt")));
        text.getParentFile().mkdirs();
        Files.write(text.toPath(), "正文".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROCategoryActivity.class)
                .putExtra("bookBean", book);
        ROCategoryActivity activity = Robolectric.buildActivity(ROCategoryActivity.class, intent).setup().get();
        assertEquals(2, activity.listView.getAdapter().getCount());
        shadowOf(activity.listView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("chapterIndex", -1));

        activity = Robolectric.buildActivity(ROCategoryActivity.class, intent).setup().get();
        shadowOf(activity.listView).performItemClick(1);
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(PurchaseManager.getInstance().isChapterPurchased(catalog.chapters.get(1)));
    }

    @Test
    public void theOrderButtonBeforeTheChaptersCameLeavesTheOrderAsItIs() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        ApplicationInit.serverHost = "http://127.0.0.1:9/";
        CollectedBookBean book = new CollectedBookBean();
        book.setBookId("cat2");
        book.setBookName("cat2");
        book.setReadUrl("http://127.0.0.1:9/book?bookid=cat2");
        AutoBuyManager.getInstance().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROCategoryActivity.class)
                .putExtra("bookBean", book);
        ROCategoryActivity activity = Robolectric.buildActivity(ROCategoryActivity.class, intent).setup().get();
        TextView order = (TextView) activity.findViewById(R.id.right_view);
        order.performClick();
        assertEquals(activity.getString(R.string.reverse), order.getText().toString());
    }
}
