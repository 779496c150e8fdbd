package com.qd.smreader.browser.iconifiedText;

import android.graphics.drawable.Drawable;

/**
 * A row of a file or chapter list: an icon (none for a title row), the text shown, the path it
 * stands for and its index in the list it came from.
 */
public class IconifiedText implements Comparable<IconifiedText> {
    private Drawable icon;
    private String text;
    private String path;
    private int id = -1;

    public IconifiedText(String text) {
        this(null, text, null);
    }

    public IconifiedText(Drawable icon, String text, String path) {
        this.icon = icon;
        this.text = text;
        this.path = path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The index in the list the row came from (its id). */
    public void setIndex(int index) {
        setId(index);
    }

    @Override
    public int compareTo(IconifiedText other) {
        return text == null ? (other.text == null ? 0 : -1) : other.text == null ? 1 : text.compareTo(other.text);
    }
}
