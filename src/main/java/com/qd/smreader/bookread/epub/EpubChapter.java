/*
 * One entry of an EPUB table of contents: its title, its target file href, its nesting depth, and
 * the has-children and expanded flags that ChapterAdapter uses to show and hide rows. Depth starts
 * at 0 and both flags start false.
 */
package com.qd.smreader.bookread.epub;

public final class EpubChapter {
    private String title;

    private String href;

    private int startIndex;

    private int depth = 0;
    
    private boolean isHasChildren = false;

    private boolean isExpanded = false;

    
    EpubChapter() {

    }
    
    public final void setHasChildren(boolean d)
    {
    	isHasChildren = d;
    }
    
    public final boolean hasChildren()
    {
    	 return isHasChildren;
    }

    public final void setExpanded(boolean d)
    {
    	isExpanded = d;
    }
    public final boolean isExpanded()
    {
    	return isExpanded;
    }


    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getHref() {
        return this.href;
    }

    // drops an anchor that follows the file extension
    public final void setHref(String href) {
        String h = href;
        int fileNamePos;
        int anchorPos;
        // The '#' is searched only after the last dot. So 'ch1.html#sec2' becomes 'ch1.html',
        // while a path with no dot keeps its anchor.
        if (((fileNamePos = h.lastIndexOf('.')) != -1)
                && (((anchorPos = h.indexOf("#", fileNamePos)) != -1))) {
            h = h.substring(0, anchorPos);
        }
        this.href = h;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final void setStartIndex(int start) {
        this.startIndex = start;
    }
}
