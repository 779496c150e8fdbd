/*
 * Navigator over exactly one TextSource. The source given at construction is the current one and
 * is returned only for the navigator's own index.
 */
package com.qd.smreader.bookread.text.textpanel.draw;

import com.qd.smreader.bookread.text.ViewerActivity;

/**
 * PageNavigator的实现类
 * 只能有一个文件源的PageNavigator
 */
public final class SinglePageNavigator extends AbstractPageNavigator {

    public SinglePageNavigator(ViewerActivity activity, int index, TextSource source) {
        super(activity, index);
        this.source = source;
    }

    private TextSource source;

    @Override
    public final boolean isSingle() {
        return true;
    }

    @Override
    protected final TextSource findCurrentSource() {
        return source;
    }

    @Override
    protected final TextSource findSource(int index) {
        // Any other index gives null: built with index 3, getSourceAt(4) returns null.
        return this.index == index ? source : null;
    }

    @Override
    public final int getColor() {
        return color;
    }
}
