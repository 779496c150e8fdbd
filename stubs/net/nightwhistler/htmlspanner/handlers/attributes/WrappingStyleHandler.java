package net.nightwhistler.htmlspanner.handlers.attributes;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.g;
import net.nightwhistler.htmlspanner.handlers.StyledElementHandler;
import net.nightwhistler.htmlspanner.style.Style;

/** Part of the htmlspanner stand-in: a styled handler that first lets the wrapped one render. */
public class WrappingStyleHandler extends StyledElementHandler {

    private final StyledElementHandler wrapped;

    public WrappingStyleHandler(StyledElementHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void handleTagNode(g node, SpannableStringBuilder builder, int start, int end, Style style, SpanStack stack) {
        if (wrapped != null) {
            wrapped.handleTagNode(node, builder, start, end, style, stack);
        }
    }
}
