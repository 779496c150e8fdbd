package com.qd.smreader.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qd.netprotocol.NdStyleFormDataTest.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ROChapterCatalogTest {

    private static Packet chapter(String key, int index) {
        return new Packet().s(key).i(index).s("Chapter " + index).s("c" + index).i(0).s("").s("").s("0").i(1)
                .i(100).i(0).s("");
    }

    private static ROChapterCatalog page(int revision, int... indexes) {
        Packet data = new Packet().s("cat1").s("http://host/catalog").i(revision).i(0).i(1).i(indexes.length);
        for (int index : indexes) {
            data.record(chapter("k" + index, index));
        }
        Packet body = new Packet().i(10000).i(1).s("").i(6).s("").i(1).record(data);
        Packet all = new Packet().i(body.out.size() + 4);
        all.out.write(body.out.toByteArray(), 0, body.out.size());
        ROChapterCatalog catalog = new ROChapterCatalog();
        catalog.setBookId("b1");
        catalog.parse(all.out.toByteArray());
        return catalog;
    }

    @Test
    public void readsACatalogPageAndItsChapters() {
        ROChapterCatalog catalog = page(3, 1, 2);
        assertTrue(catalog.isLoaded());
        assertFalse(catalog.isFailed());
        assertEquals("cat1", catalog.getCatalogId());
        assertEquals("http://host/catalog", catalog.getCatalogUrl());
        assertEquals(3, catalog.getRevision());
        assertTrue(catalog.isFinished());
        assertEquals(2, catalog.chapters.size());
        assertEquals("k2", catalog.chapters.get(1).getChapterKey());
        assertEquals("b1", catalog.chapters.get(1).getBookId());
        assertTrue(catalog.chapters.get(0).isPaid());
        assertEquals("http://host/", catalog.getBaseUrl());
        assertEquals(2, catalog.getChapterTotal());
    }

    @Test
    public void mergesPagesInPlaceAndNewRevisionsWhole() {
        ROChapterCatalog held = page(3, 1, 2, 3, 4);
        held.mergePage(page(3, 3, 4, 5), 2, 2);
        assertEquals(5, held.chapters.size());
        assertEquals("k5", held.chapters.get(4).getChapterKey());
        held.merge(page(3, 6), 5);
        assertEquals("k6", held.chapters.get(5).getChapterKey());
        held.merge(page(4, 1));
        assertEquals(1, held.chapters.size());
        assertEquals(4, held.getRevision());
    }

    @Test
    public void aFailedReplyMarksTheCatalogFailed() {
        ROChapterCatalog catalog = new ROChapterCatalog();
        catalog.parse(new byte[] {1, 2, 3});
        assertTrue(catalog.isFailed());
        assertFalse(catalog.isLoaded());
    }
}
