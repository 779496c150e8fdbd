package net.nightwhistler.htmlspanner;

/** Part of the htmlspanner stand-in: replaces HTML character references in text. */
public final class TextUtil {

    public static CharSequence replaceHtmlEntities(String text, boolean preserveFormatting) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int n = text.length();
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            int semi = ch == '&' ? text.indexOf(';', k) : -1;
            if (semi > k + 1 && semi - k <= 10) {
                String ref = text.substring(k + 1, semi);
                String value = entity(ref);
                if (value != null) {
                    out.append(value);
                    k = semi;
                    continue;
                }
            }
            out.append(ch);
        }
        return out.toString();
    }

    private static String entity(String ref) {
        try {
            if (ref.startsWith("#x") || ref.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(ref.substring(2), 16)));
            }
            if (ref.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(ref.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (ref.equals("amp")) return "&";
        if (ref.equals("lt")) return "<";
        if (ref.equals("gt")) return ">";
        if (ref.equals("quot")) return "\"";
        if (ref.equals("apos")) return "'";
        if (ref.equals("nbsp")) return "\u00a0";
        if (ref.equals("copy")) return "\u00a9";
        if (ref.equals("hellip")) return "\u2026";
        if (ref.equals("middot")) return "\u00b7";
        return null;
    }
}
