/*
 * Parent of BookmarkActionPage; it adds nothing to BasePage.
 */
package com.qd.smreader.favorite;

import com.qd.smreader.base.BasePage;

public class FavoriteBasePage extends BasePage
{
}
