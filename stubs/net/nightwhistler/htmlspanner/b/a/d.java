package net.nightwhistler.htmlspanner.b.a;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.b.h;
import net.nightwhistler.htmlspanner.e;
import net.nightwhistler.htmlspanner.g;
import net.nightwhistler.htmlspanner.style.Style;

/** Part of the htmlspanner stand-in: a styled handler that first lets the wrapped one render. */
public class d extends h {

    private final h wrapped;

    public d(h wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void a(g node, SpannableStringBuilder builder, int start, int end, Style style, e stack) {
        if (wrapped != null) {
            wrapped.a(node, builder, start, end, style, stack);
        }
    }
}
