package net.nightwhistler.htmlspanner.handlers;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.g;
import net.nightwhistler.htmlspanner.style.Style;

/**
 * Part of the htmlspanner stand-in: a handler that renders an element with a style, taken from
 * its style attribute's text-decoration.
 */
public class StyledElementHandler extends TagNodeHandler {

    @Override
    public void handleTagNode(g node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
        String css = node.a().a("style");
        String decoration = null;
        if (css != null) {
            for (String rule : css.split(";")) {
                String[] kv = rule.split(":", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("text-decoration")) {
                    decoration = kv[1].trim();
                }
            }
        }
        handleTagNode(node, builder, start, end, new Style(decoration), stack);
    }

    public void handleTagNode(g node, SpannableStringBuilder builder, int start, int end, Style style, SpanStack stack) {
    }
}
