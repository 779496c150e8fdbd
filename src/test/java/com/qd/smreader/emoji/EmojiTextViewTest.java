package com.qd.smreader.emoji;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTextViewTest {

    @Test
    public void emojisOfTheTextBecomeImageSpans() {
        EmojiTextView view = new EmojiTextView(RuntimeEnvironment.getApplication());
        view.setEmojiSize(20);
        // a smiley as a surrogate pair, then the same smiley in the private-use form
        view.setOriginalText("hi \uD83D\uDE0A and \uE056!");
        Spanned text = (Spanned) view.getText();
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals(10, text.getSpanStart(spans[1]));
        assertEquals(11, text.getSpanEnd(spans[1]));
        assertEquals(20, spans[0].getDrawable().getBounds().width());
    }
}
