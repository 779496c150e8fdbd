package com.qd.smreader.richtext.spans;

import static org.junit.Assert.assertEquals;

import android.text.Spannable;

import com.qd.smreader.zone.personal.SimpleUrlSpan;

import net.nightwhistler.htmlspanner.HtmlSpanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkSpanHandlerTest {

    @Test
    public void linkTagBecomesAClickableSpanGivingItsUrl() {
        Spannable text = HtmlSpanner.a().fromHtml("see <a href=\"ndaction:readbook(1)\">this</a> now");
        SimpleUrlSpan[] spans = text.getSpans(0, text.length(), SimpleUrlSpan.class);
        assertEquals(1, spans.length);
        assertEquals("see this now", text.toString());
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(8, text.getSpanEnd(spans[0]));
        final String[] clicked = new String[1];
        spans[0].setOnUrlClickListener((url, view) -> clicked[0] = url);
        spans[0].onClick(null);
        assertEquals("ndaction:readbook(1)", clicked[0]);
    }
}
