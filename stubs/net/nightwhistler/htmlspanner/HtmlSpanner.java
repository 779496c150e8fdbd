package net.nightwhistler.htmlspanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.handlers.StyledElementHandler;
import net.nightwhistler.htmlspanner.handlers.attributes.WrappingStyleHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the htmlspanner stand-in: turns HTML into a Spannable. Handlers registered by tag name
 * come first; b, strong, i, em, u, font, big, small, a, br, p and div have plain built-in renderings.
 */
public final class HtmlSpanner {

    private static final HtmlSpanner instance = new HtmlSpanner();
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*?)(/?)>|<!--.*?-->", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z_:][-a-zA-Z0-9_:]*)\\s*(?:=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?");

    private final Map<String, TagNodeHandler> handlers = new HashMap<String, TagNodeHandler>();
    private Context context;

    public static HtmlSpanner a() {
        return instance;
    }

    /** Wraps a styled handler so that it can be handed to another (a link handler, say). */
    public static StyledElementHandler wrap(StyledElementHandler handler) {
        return new WrappingStyleHandler(handler);
    }

    public void a(Context context) {
        this.context = context;
    }

    public void registerHandler(String tag, TagNodeHandler handler) {
        handlers.put(tag.toLowerCase(), handler);
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        if (html == null) {
            return builder;
        }
        List<g> open = new ArrayList<g>();
        List<Integer> starts = new ArrayList<Integer>();
        Matcher m = TAG.matcher(html);
        int pos = 0;
        while (m.find()) {
            appendText(builder, html.substring(pos, m.start()));
            pos = m.end();
            if (m.group(2) == null) {
                continue;
            }
            String name = m.group(2).toLowerCase();
            if (m.group(1).length() == 0) {
                g node = new g(name);
                Matcher am = ATTR.matcher(m.group(3));
                while (am.find()) {
                    String v = am.group(2) == null ? "" : am.group(2);
                    if (v.startsWith("\"") || v.startsWith("'")) {
                        v = v.substring(1, v.length() - 1);
                    }
                    node.attributes.values.put(am.group(1).toLowerCase(), TextUtil.replaceHtmlEntities(v, false).toString());
                }
                if (name.equals("br") || name.equals("p") || name.equals("div")) {
                    newline(builder, name.equals("br"));
                }
                if (m.group(4).length() > 0 || name.equals("br") || name.equals("img") || name.equals("hr")) {
                    handle(node, builder, builder.length(), builder.length(), stack);
                } else {
                    open.add(node);
                    starts.add(builder.length());
                }
            } else {
                for (int k = open.size() - 1; k >= 0; k--) {
                    if (open.get(k).name.equals(name)) {
                        while (open.size() > k) {
                            int last = open.size() - 1;
                            handle(open.remove(last), builder, starts.remove(last), builder.length(), stack);
                        }
                        break;
                    }
                }
                if (name.equals("p") || name.equals("div")) {
                    newline(builder, false);
                }
            }
        }
        appendText(builder, html.substring(pos));
        while (!open.isEmpty()) {
            int last = open.size() - 1;
            handle(open.remove(last), builder, starts.remove(last), builder.length(), stack);
        }
        stack.apply(builder);
        return builder;
    }

    private static void appendText(SpannableStringBuilder builder, String raw) {
        if (raw.length() == 0) {
            return;
        }
        String text = raw.replaceAll("\\s+", " ");
        if (text.startsWith(" ") && (builder.length() == 0 || Character.isWhitespace(builder.charAt(builder.length() - 1)))) {
            text = text.substring(1);
        }
        builder.append(TextUtil.replaceHtmlEntities(text, false));
    }

    private static void newline(SpannableStringBuilder builder, boolean always) {
        if (always || (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n')) {
            builder.append('\n');
        }
    }

    private void handle(g node, SpannableStringBuilder builder, int start, int end, SpanStack stack) {
        TagNodeHandler handler = handlers.get(node.name);
        if (handler != null) {
            handler.handleTagNode(node, builder, start, end, stack);
            return;
        }
        String n = node.name;
        if (n.equals("b") || n.equals("strong")) {
            stack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
        } else if (n.equals("i") || n.equals("em")) {
            stack.pushSpan(new StyleSpan(Typeface.ITALIC), start, end);
        } else if (n.equals("u")) {
            stack.pushSpan(new UnderlineSpan(), start, end);
        } else if (n.equals("big")) {
            stack.pushSpan(new RelativeSizeSpan(1.25f), start, end);
        } else if (n.equals("small")) {
            stack.pushSpan(new RelativeSizeSpan(0.8f), start, end);
        } else if (n.equals("a") && node.a().a("href") != null) {
            stack.pushSpan(new URLSpan(node.a().a("href")), start, end);
        } else if (n.equals("font") && node.a().a("color") != null) {
            try {
                stack.pushSpan(new ForegroundColorSpan(Color.parseColor(node.a().a("color"))), start, end);
            } catch (IllegalArgumentException ignored) {
                // an unknown colour leaves the text as it is
            }
        }
    }
}
