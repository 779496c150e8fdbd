package com.qd.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qd.netprotocol.NdDataConst.FormStyle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdStyleFormDataTest {

    /** Little-endian writer of the server's packets; record(...) prefixes a length that counts itself. */
    public static final class Packet {
        public final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Packet i(int v) {
            for (int k = 0; k < 4; k++) out.write(v >>> (8 * k));
            return this;
        }

        public Packet s(String v) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            i(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        public Packet record(Packet inner) {
            i(inner.out.size() + 4);
            out.write(inner.out.toByteArray(), 0, inner.out.size());
            return this;
        }

        /** A whole reply: success head, then the data section. */
        public static byte[] reply(Packet data) {
            Packet body = new Packet().i(10000).i(1).s("").i(6).s("").i(1).record(data).i(0).i(0);
            Packet all = new Packet().i(body.out.size() + 4);
            all.out.write(body.out.toByteArray(), 0, body.out.size());
            return all.out.toByteArray();
        }
    }

    /** One form's head (style, caption, the 20 fields after it, page index and size) and its items. */
    static Packet form(int style, String caption, Packet... items) {
        Packet f = new Packet().i(style).s(caption).s("sub").i(2).s("").s("").s("").i(9).i(0).i(0).i(0).s("")
                .s("form-" + style).s("").s("").s("").i(0).i(0).s("").i(0).s("").i(3).i(20).i(items.length);
        for (Packet item : items) f.record(item);
        return f;
    }

    static Packet styleReply(Packet... forms) {
        Packet data = new Packet().s("act").s("app").i(0).s("Store").i(4).s("frame").i(forms.length);
        for (Packet form : forms) data.record(form);
        return data.s("focus");
    }

    @Test
    public void readsTheFormsAndTheirItemsOfAStylePage() {
        Packet item = new Packet().s("id1").s("stat").s("li").s("Left").s("ndaction:readbook(1)").s("ri").s("Right")
                .s("rh").i(1).s("intro").i(2);
        NdStyleFormData data = new NdStyleFormData(Packet.reply(styleReply(form(3, "Top", item))));

        assertEquals(BaseNdData.RESULT_SUCCSSED, data.resultState);
        assertEquals("Store", data.title);
        assertEquals(4, data.focusTabId);
        assertEquals("focus", data.focusFormName);
        FormEntity form = data.formList.get(0);
        assertEquals(FormStyle.TOP_TXT, form.style);
        assertEquals("form-3", form.formName);
        assertEquals(9, form.recordCount);
        assertEquals(3, form.pageIdx);
        FormEntity.StyleForm3 top = (FormEntity.StyleForm3) form.getStyleForm(0);
        assertEquals("stat", top.statNDAction);
        assertEquals("ndaction:readbook(1)", top.getMotionUrl());
        assertEquals("intro", top.introduce);
        assertEquals(2, top.align);
    }

    @Test
    public void readsNestedListsAndSkipsFormsOfUnknownStyle() {
        Packet book = new Packet().s("img").s("Book").i(7).s("href");
        Packet special = new Packet().s("id").s("").s("").s("Topic").s("").s("").i(1).s("").s("").s("").s("")
                .s("").s("").s("").i(1).record(book);
        Packet unknown = new Packet().s("whatever");
        NdStyleFormData data = new NdStyleFormData(Packet.reply(styleReply(form(19, "x", unknown), form(29, "Special", special))));

        assertEquals(2, data.formList.size());
        assertEquals(FormStyle.NONE, data.formList.get(0).style);
        assertEquals(0, data.formList.get(0).dataItemList.size());
        FormEntity.StyleForm29 topic = (FormEntity.StyleForm29) data.formList.get(1).getStyleForm(0);
        assertEquals("Topic", topic.title);
        assertEquals(7, topic.bookItems.get(0).sort);
        assertEquals("focus", data.focusFormName);
    }

    @Test
    public void readsABookDetailWithItsActivities() {
        Packet detail = new Packet().s("d1").s("").s("cover.jpg").s("The Book").s("Author").s("share").s("42").s("5")
                .s("").s("3 coins").s("4.5").s("").s("Done").s("ndaction:listen(42)").i(1).s("88").s("ndaction:collect(42)")
                .i(1).record(new Packet().s("Sale").i(2).i(1).s("Half").s("#ff0000"))
                .i(1).i(12).i(0).i(3).i(1).s("ndaction:praise(42)").s("").s("1").s("A story.").i(4);
        NdStyleFormData data = new NdStyleFormData(Packet.reply(styleReply(form(8, "Detail", detail))));

        assertEquals(FormStyle.DETAIL_WEB, data.formList.get(0).style);
        FormEntity.StyleForm8 book = (FormEntity.StyleForm8) data.formList.get(0).getStyleForm(0);
        assertEquals("The Book", book.title);
        assertEquals("42", book.resId);
        assertEquals("ndaction:listen(42)", book.listenHref);
        assertTrue(book.hasCollect);
        assertEquals("Half", book.activityList.get(0).rightText);
        assertEquals(1, book.activityList.get(0).isStrike);
        assertEquals(12, book.flowerNum);
        assertFalse(book.hasEgg);
        assertEquals("ndaction:praise(42)", book.praiseAction);
        assertEquals("A story.", book.introduce);
        assertEquals(4, book.maxRows);
        assertEquals("focus", data.focusFormName);
    }

    @Test
    public void aFailedReplyKeepsTheServersMessageAndNoForms() {
        Packet body = new Packet().i(10003).i(1).s("login");
        Packet all = new Packet().i(body.out.size() + 4);
        all.out.write(body.out.toByteArray(), 0, body.out.size());
        NdStyleFormData data = new NdStyleFormData(all.out.toByteArray());
        assertEquals(BaseNdData.RESULT_DOLOGIN_ERROR, data.resultState);
        assertEquals("login", data.errMsg);
        assertNull(data.formList);
    }
}
