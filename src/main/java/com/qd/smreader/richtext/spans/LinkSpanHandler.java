/*
 * Handles link tags. It calls the superclass handler first; then, when the node yields an href
 * value, it pushes a SimpleUrlSpan over the tag's range with the URL, a stataction value and a
 * no-decoration flag.
 */
package com.qd.smreader.richtext.spans;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.qd.smreader.zone.personal.SimpleUrlSpan;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.g;
import net.nightwhistler.htmlspanner.handlers.StyledElementHandler;
import net.nightwhistler.htmlspanner.handlers.attributes.WrappingStyleHandler;
import net.nightwhistler.htmlspanner.style.Style;

public final class LinkSpanHandler extends WrappingStyleHandler {

	public LinkSpanHandler(StyledElementHandler renderer) {
		super(renderer);
	}

	@Override
	public final void handleTagNode(g node, SpannableStringBuilder builder, int start, int end, Style style, SpanStack visitor) {
		super.handleTagNode(node, builder, start, end, style, visitor);
		
		String url = node.a().a("href");
		String stataction = node.a().a("stataction");
		Context logicName = null;
		
		// Tags without an href value get only the superclass handling and no link span; the span
		// is built with a null Context.
		if (url != null) {
			boolean noTextDecoration = null == style.q();

			visitor.pushSpan(new SimpleUrlSpan(logicName, url, noTextDecoration, stataction), start, end);
		}
	}
}
