package com.qd.smreader.richtext.spans;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.qd.smreader.zone.personal.SimpleUrlSpan;

import net.nightwhistler.htmlspanner.b.a.d;
import net.nightwhistler.htmlspanner.b.h;
import net.nightwhistler.htmlspanner.e;
import net.nightwhistler.htmlspanner.g;
import net.nightwhistler.htmlspanner.style.Style;

public final class LinkSpanHandler extends d {

	public LinkSpanHandler(h renderer) {
		super(renderer);
	}

	@Override
	public final void a(g node, SpannableStringBuilder builder, int start, int end, Style style, e visitor) {
		super.a(node, builder, start, end, style, visitor);
		
		String url = node.a().a("href");
		String stataction = node.a().a("stataction");
		Context logicName = null;
		
		if (url != null) {
			boolean noTextDecoration = null == style.q();

			visitor.a(new SimpleUrlSpan(logicName, url, noTextDecoration, stataction), start, end);
		}
	}
}
