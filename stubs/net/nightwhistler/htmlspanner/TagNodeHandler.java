package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

/**
 * Part of the htmlspanner stand-in: handles one kind of element once its content is in builder
 * between start and end, pushing spans on the stack.
 */
public abstract class TagNodeHandler {

    public abstract void handleTagNode(g node, SpannableStringBuilder builder, int start, int end, SpanStack stack);
}
