/*
 * Holds the display state of one shelf entry, keyed by its path: a title, whether it is selected,
 * a float ordering position and a visibility value. The position starts at -100, which marks an
 * entry whose position has not been set yet. toString prints only the position, selection and
 * visibility, not the title or path.
 */
package com.qd.smreader.bookshelf.newbookshelf;

/**
 * 文件的浏览状态 .
 */
public final class BookshelfItemState {

    /** 标题 . */
    private String title;
    private String path;

    /**
     * 判断是否被选中 . true : 已经被选中 . false : 未被选中 .
     */
    private boolean selected = false;
    /** -100 为初始状态 . */
    private float position = -100f;
    /** 控件显示状态 . */
    private int visibility;

    public BookshelfItemState(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 判断是否被选中 . true : 已经被选中 . false : 未被选中 .
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        return "pos:" + position + " | sel:" + selected + " | vis:" + visibility;
    }

}
