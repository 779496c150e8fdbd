package com.qd.smreader.lib.netreader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.novelzone.ChapterSource;
import com.qd.smreader.zone.novelzone.NovelReader;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeInfoLoaderTest {
    @Test
    public void chapterWithStoredTextIsReadFromDiskAndMissingIndexIsStatus7() throws Exception {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ROBookChapter chapter = new ROBookChapter();
        chapter.setBookName("Novel");
        chapter.setBookId("42");
        chapter.setRawChapterName("c1");
        chapter.setChapterIndex(3);
        String txt = NovelReader.getChapterFilePath(chapter).replace(".zip", ".txt");
        File file = new File(StoragePaths.externalDir + StoragePaths.getSubDir() + "/" + txt);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ROBookChapter[] chapters = {chapter};
        ChargeInfoLoader loader = new ChargeInfoLoader(activity, 0);

        NovelChargeInfo info = loader.loadChargeInfo(new ChapterSource(), chapters, 3, false, false);
        assertEquals(6, info.getStatus());
        assertEquals(file.getPath(), info.getPayInfo());
        assertEquals(7, loader.loadChargeInfo(new ChapterSource(), chapters, 4, false, false).getStatus());
    }
}
