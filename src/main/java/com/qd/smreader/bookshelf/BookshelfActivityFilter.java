/*
 * Matches ActivityStack entries that are SuperBookshelfActivity instances; a null activity never
 * matches.
 */
package com.qd.smreader.bookshelf;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;

final class BookshelfActivityFilter implements ActivityStack.ActivityFilter
{
    @Override
    public final boolean test(BaseActivity activity)
    {
        return (activity != null && activity instanceof SuperBookshelfActivity);
    }
}
