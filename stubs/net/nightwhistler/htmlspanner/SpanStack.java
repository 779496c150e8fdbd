package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/** Part of the htmlspanner stand-in: the spans that handlers push, set on the text at the end. */
public final class SpanStack {

    private final List<Object[]> spans = new ArrayList<Object[]>();

    public void pushSpan(Object span, int start, int end) {
        spans.add(new Object[]{span, start, end});
    }

    void apply(Spannable text) {
        for (Object[] s : spans) {
            int start = (Integer) s[1];
            int end = Math.min((Integer) s[2], text.length());
            if (start >= 0 && start < end) {
                text.setSpan(s[0], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
