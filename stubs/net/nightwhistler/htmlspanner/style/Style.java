package net.nightwhistler.htmlspanner.style;

/** Part of the htmlspanner stand-in: the style of an element; q() is its text decoration or null. */
public final class Style {

    private final String textDecoration;

    public Style() {
        this(null);
    }

    public Style(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public String q() {
        return textDecoration;
    }
}
