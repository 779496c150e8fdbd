/*
 * Builds the home screen's bottom tab bar: a TabGroup with four tabs over a transparent top gap, a
 * divider and a skinned background, added to a RelativeLayout and aligned to its bottom. attachTo
 * succeeds once until detachFrom resets the created flag; the other methods do nothing while
 * tabGroup is null, whether before attaching or after detaching. Tab positions are turned into
 * menu indices by fromTabIndex before they reach the TabSelectListener, and toTabIndex converts
 * the other way. showReminder rebuilds the badge on the group's reminder tab from a ShareState and
 * an unread count read from TopicReadDb.
 */
package com.qd.smreader.hometab;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.TopicReadDb;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Home layout Tab bar Controller.
 */
public final class HomeTabBar implements TabBarController {
    private Activity activity;
    /**
     * Atomic flag, so a repeated attach or detach fails its compareAndSet and changes nothing.
     */
    private AtomicBoolean created;
    private TabGroup tabGroup;

    private TabSelectListener listener;

    public HomeTabBar(final Activity context, final TabSelectListener listener) {
        activity = context;
        this.listener = listener;
        created = new AtomicBoolean(false);
    }

    /**
     * Attach this object to a new Parent layout.
     * You can attach only one times.
     *
     * @param parent new Parent layout.
     */
    public final void attachTo(final RelativeLayout parent) {
        // compareAndSet lets only a call made while not attached through; any later call returns
        // with no change.
        if (created == null || !created.compareAndSet(false, true)) {
            // You have attached, don't do it again.
            return;
        }

        tabGroup = new TabGroup(activity);

        LinearLayout wrapperView = new LinearLayout(activity);
        wrapperView.setOrientation(LinearLayout.VERTICAL);
        ArrayList<TabGroup.TabInfo> stripes = new ArrayList<TabGroup.TabInfo>();
        View topSpacer = new View(activity);
        // 0x00000000 is fully transparent, so the 10dp gap above the bar shows whatever lies
        // behind it.
        topSpacer.setBackgroundColor(0x00000000);

        // 标签栏顶部的透明留白
        wrapperView.addView(topSpacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils
                .dpToPxRound(10f)));
        // Insertion order is tab order: positions 0 to 3, which fromTabIndex turns into menu
        // indices 0, 1, 4 and 5.
        stripes.add(new TabGroup.TabInfo(getLabel(activity, R.string.label_bookcase), R.drawable.tab_shelf_selector));
        stripes.add(new TabGroup.TabInfo(getLabel(activity, R.string.pad_text_shop), R.drawable.tab_shop_selector));
        stripes.add(new TabGroup.TabInfo(getLabel(activity, R.string.community_lable),
                R.drawable.tab_community_selector));
        stripes.add(new TabGroup.TabInfo(getLabel(activity, R.string.search), R.drawable.tab_search_selector));

        // 分割线与标签栏背景
        View line = new View(activity);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxRound(0.5f));
        // The divider and the bar background are applied through SkinHelper under the "background"
        // attribute instead of being set directly.
        SkinHelper.addSkinView(activity, line, "background", R.color.common_div_line);
        wrapperView.addView(line, paramsLine);

        View linear_layout_v = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxRound(52.5f));

        SkinHelper.addSkinView(activity, linear_layout_v, "background",
                R.drawable.hometabbar_background);
        wrapperView.addView(linear_layout_v, params);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The wrapper gets FrameLayout params with bottom gravity, which pins it to the bottom of
        // the TabGroup.
        tabGroup.addView(wrapperView, layoutParams);

        int padding = AppUtils.dpToPxRound(0f);
        tabGroup.setPadding(padding, 0, padding, 0);
        tabGroup.setBottomMargin(AppUtils.dpToPxRound(5f));
        tabGroup.setTabs(TabGroup.Uiflag.HOME_TAB, stripes.toArray(new TabGroup.TabInfo[stripes.size()]));
        tabGroup.setTabTitleColorStateListResource(R.color.color_tab_text_state_list);
        // toTabIndex(6): 6 >= 3 gives 5, then 5 >= 2 gives 4, so tab index 4 is passed.
        tabGroup.setDefaultTab(toTabIndex(6));
        // Both listeners wrap the same TabSelectListener and convert tab positions to menu
        // indices.
        tabGroup.setOnTabChangeListener(new TabChangeListener(listener));
        tabGroup.setClickAgainListener(new ClickAgainListener(listener));
        tabGroup.setTabTextSize(10);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(tabGroup, rlp);
    }

    private static String getLabel(Activity activity, int resId) {
        // A null activity yields a null label rather than an exception.
        return (activity != null) ? activity.getString(resId) : null;
    }

    /**
     * Maps a menu index to a tab position by skipping menu indices 2 and 3: 0→0, 1→1, 4→2, 5→3,
     * while 2 and 3 both map to 1.
     */
    public static int toTabIndex(int menuIndex) {
        int result = menuIndex;
        if (result >= 3) {
            result--;
        }
        if (result >= 2) {
            result--;
        }
        return result;
    }

    /**
     * Inverse of toTabIndex for tab positions: 2 becomes 3 then 4, and 3 becomes 4 then 5, so no
     * tab ever reports menu index 2 or 3.
     */
    public static int fromTabIndex(int tabIndex) {
        int result = tabIndex;
        if (result >= 2) {
            result++;
        }
        if (result >= 3) {
            result++;
        }
        return result;
    }

    public final void selectTab(int index) {
        if (this.tabGroup != null) {
            this.tabGroup.setSelectedTabIndex(index);
        }
    }

    public final void selectTabSilently(int index) {
        if (this.tabGroup != null) {
            this.tabGroup.setSelectedTabIndex(index, false);
        }
    }

    public final void selectTabAnimated(int index, boolean silently, boolean animate) {
        if (this.tabGroup != null) {
            this.tabGroup.setSelectedTabIndex(index, silently, animate);
        }
    }

    public final void highlightTab(int index) {
        if (this.tabGroup != null) {
            // Marks the tab view as selected directly, without going through setSelectedTabIndex.
            this.tabGroup.setTabViewSelectedAt(index, true);
        }
    }

    public final void show() {
        if (this.tabGroup != null) {
            this.tabGroup.setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        if (this.tabGroup != null) {
            // GONE frees the bar's space in the parent; show makes it visible again.
            this.tabGroup.setVisibility(View.GONE);
        }
    }

    public final void showReminder(ShareBookManager.ShareState shareState) {
        if (this.tabGroup != null) {
            View tabLayout = this.tabGroup.getReminderTabView();

            if (tabLayout instanceof RelativeLayout) {
                // Any badge from an earlier call is removed first, so repeated calls replace the
                // badge instead of stacking them.
                View old = tabLayout.findViewWithTag("reminder");
                if (old != null) {
                    ((RelativeLayout) tabLayout).removeView(old);
                }

                RelativeLayout.LayoutParams iconParams;
                View reminder = null;
                boolean needAdded = false;

                // For example, a total of 12 with 9 read gives 3; readBadgeCount opens the
                // database on the calling thread on each call.
                int diffCount = shareState.total - readBadgeCount();
                // Image badge branch: taken for an offset, a positive difference or a load in
                // progress, but never when isPokebook is true; the reward icon takes priority over
                // the hot-tip icon.
                if ((shareState.offset > 0 || diffCount > 0 || shareState.loading)
                        && !PokebookChecker.isPokebook()) {
                    reminder = new ImageView(activity);
                    if (shareState.offset > 0 || shareState.loading) {
                        ((ImageView) reminder).setImageResource(R.drawable.red_rewrad_icon);
                        needAdded = true;
                    } else if (diffCount > 0) {
                        ((ImageView) reminder).setImageResource(R.drawable.hot_tip_icon);
                        needAdded = true;
                    }
                    iconParams = null;
                } else {
                    // Count badge branch, also reached whenever isPokebook is true: a positive sum
                    // shows as text, a zero sum with hasMore shows a plain dot, and with neither
                    // nothing is added.
                    reminder = new TextView(activity);
                    ((TextView) reminder).setBackgroundResource(R.drawable.hint_point_big);
                    ((TextView) reminder).setGravity(Gravity.CENTER);
                    if (shareState.getSum() > 0) {
                        // Text by sum: 150 shows "99+" at 7dip, 42 shows "42" at 8dip, and sums 1
                        // to 10 use 8.5dip.
                        if (shareState.getSum() > 99) {
                            ((TextView) reminder).setText("99+");
                            ((TextView) reminder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
                        } else if (shareState.getSum() > 10) {
                            ((TextView) reminder).setText(shareState.getSum() + "");
                            ((TextView) reminder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                        } else {
                            ((TextView) reminder).setText(shareState.getSum() + "");
                            ((TextView) reminder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
                        }
                        ((TextView) reminder).setTextColor(activity.getResources().getColor(R.color.common_white));
                        iconParams = null;
                        needAdded = true;
                    } else if (shareState.hasMore) {
                        iconParams = new RelativeLayout.LayoutParams(AppUtils.dpToPxRound(7f),
                                AppUtils.dpToPxRound(7f));
                        // The negative left margin pulls the 7dp dot 3.5dp back toward the tab,
                        // and the top margin moves it 3.5dp down.
                        iconParams.leftMargin = -AppUtils.dpToPxRound(3.5f);
                        iconParams.topMargin = AppUtils.dpToPxRound(3.5f);
                        needAdded = true;
                    } else {
                        // 字段都为0，不显示提示
                        iconParams = null;
                    }
                }

                if (needAdded) {
                    // The image badge and the count badge wrap their content; only the dot has a
                    // fixed size.
                    if (iconParams == null) {
                        iconParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // The badge is placed right of and above the child tagged "tab", using that
                    // child's id in both rules.
                    View tab = tabLayout.findViewWithTag("tab");
                    iconParams.addRule(RelativeLayout.RIGHT_OF, tab.getId());
                    iconParams.addRule(RelativeLayout.ABOVE, tab.getId());
                    // The tag lets the next call find and remove this badge.
                    reminder.setTag("reminder");
                    ((RelativeLayout) tabLayout).addView(reminder, iconParams);
                }
            }
        }
    }

    /**
     * Returns 0 when opening or counting fails; the error is logged, and the database is closed in
     * finally whenever the object was created.
     */
    private static int readBadgeCount() {
        TopicReadDb topicReaddb = null;
        int uncloudReadNum = 0;
        try {
            topicReaddb = new TopicReadDb(ApplicationInit.appContext);
            topicReaddb.openDb();
            uncloudReadNum = topicReaddb.countReadByPage(0);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (topicReaddb != null) {
                topicReaddb.closeDb();
            }
        }
        return uncloudReadNum;
    }

    /**
     * 处理TabChanged的逻辑
     */
    private final class TabChangeListener extends TabGroup.OnTabChangeListener {
        private TabSelectListener listener;

        public TabChangeListener(TabSelectListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onPrepare(int next) {
            super.onPrepare(next);
            if (listener != null) {
                // fromTabIndex converts the TabGroup position, so the listener sees menu indices;
                // position 2 arrives as 4.
                listener.onPrepare(fromTabIndex(next));
            }
        }

        @Override
        public void onTabChanged(TabGroup group, int current) {
            if (listener != null) {
                listener.onTabChanged(fromTabIndex(current));
            }
        }

    }


    /**
     * 再次处理点击当前选中Tab的逻辑
     */
    private final class ClickAgainListener implements TabGroup.OnClickAgainListener {
        private TabSelectListener listener;

        public ClickAgainListener(TabSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClickAgain(int current) {
            if (listener != null) {
                // The same conversion applies when the already selected tab is tapped again.
                listener.onClickAgain(fromTabIndex(current));
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (tabGroup != null) {
            // Only enables or disables tab clicks, and does nothing while not attached.
            tabGroup.setTabsEnabled(enabled);
        }
    }


    /**
     * Free the attaching Parent layout.
     *
     * @param parent the attaching Parent layout.
     */
    public final void detachFrom(final RelativeLayout parent) {
        // Returns early when never attached or already detached.
        if (tabGroup == null) {
            return;
        }
        // compareAndSet(true, false) resets the flag so a later attachTo can succeed and build a
        // new TabGroup.
        if (created == null || !created.compareAndSet(true, false)) {
            // You have not attached, don't do it again.
            return;
        }
        parent.removeView(tabGroup);
        // Clearing the reference turns the other methods into no-ops until the next attach.
        tabGroup = null;
    }

}
