package com.nd.android.pandareader.bookread.pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.qd.smreader.bookread.pdf.view.PdfInfoActivity;
import com.qd.smreader.common.AppStartForTests;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A PDF's contents: its outline, read from the file, listed on the reader's contents screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfOutlineTest {

    @Test
    public void theOutlineIsReadAndItsChaptersOpenTheirPages() throws Exception {
        Application app = AppStartForTests.init();
        File book = File.createTempFile("book", ".pdf");
        book.deleteOnExit();
        try (PDDocument document = new PDDocument()) {
            PDPage[] pages = {new PDPage(), new PDPage(), new PDPage()};
            for (PDPage page : pages) {
                document.addPage(page);
            }
            PDDocumentOutline outline = new PDDocumentOutline();
            document.getDocumentCatalog().setDocumentOutline(outline);
            outline.addLast(item("第一章", pages[1]));
            outline.addLast(item("第二章", pages[2]));
            outline.getFirstChild().addLast(item("第一节", pages[2]));
            document.save(book);
        }

        OutlineNode[] nodes = PdfParser.readOutline(book.getPath());
        assertEquals(3, nodes.length);
        assertEquals("第一节", nodes[1].title);
        assertEquals(1, nodes[1].level);
        assertEquals(2, nodes[1].page);

        // the reader keeps the outline as it opens the book, then its 目录 button opens the contents
        OutlineManager.reset();
        OutlineManager.getInstance().nodes = nodes;
        OutlineManager.getInstance().nodeCount = nodes.length;
        OutlineManager.buildTree();
        PdfInfoActivity contents = Robolectric.buildActivity(PdfInfoActivity.class,
                new Intent(app, PdfInfoActivity.class).putExtra("absolutePath", book.getPath())
                        .putExtra("sectOffset", 0).putExtra("isFromExternal", false)).setup().get();
        ListView list = contents.listView;
        // the chapters at the top level; a chapter's sections open under it
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(contents).getResultCode());
        assertEquals(2, shadowOf(contents).getResultIntent().getIntExtra("sectOffset", -1));
    }

    private static PDOutlineItem item(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(page);
        return item;
    }
}
