package com.qd.smreader.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;

/**
 * A row of tabs (title, optional icon) over whatever the caller adds behind it. Tapping a tab
 * selects it: the listener is told first to prepare, then, once the indicator has slid under the
 * tab, that the tab changed. Tapping the selected tab again goes to the click-again listener.
 */
public class TabGroup extends FrameLayout {
    /** The look of the group: the home bar's icon tabs, or caption tabs with an indicator. */
    public enum Uiflag { HOME_TAB, CAPTION_SPECIAL }

    public enum TextStyle { NORMAL, BOLD, ITALIC, BOLD_ITALIC }

    /** Where a tab's icon sits beside its title. */
    public enum Compound { TOP, LEFT, BOTTOM, RIGHT }

    public static class TabInfo {
        public final String title;
        public final int iconRes;

        public TabInfo(String title) {
            this(title, 0);
        }

        public TabInfo(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    public static class Tab extends TabInfo {
        public Tab(String title) {
            super(title);
        }
    }

    public static abstract class OnTabChangeListener {
        /** Called before the selection moves to the tab. */
        public void onPrepare(int next) {
        }

        public abstract void onTabChanged(TabGroup group, int index);
    }

    public static abstract class OnTabChangedListener extends OnTabChangeListener {
    }

    public static abstract class TabListener extends OnTabChangeListener {
    }

    public static abstract class TabCallback extends OnTabChangeListener {
    }

    public interface OnClickAgainListener {
        void onClickAgain(int current);
    }

    public interface SelectListener {
        void onSelect(int index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /** The tab of the home bar (the community) that carries the share reminder badge. */
    private static final int REMINDER_TAB = 2;

    OnTabChangeListener tabListener;
    boolean animating;
    final TabGroupHandler handler = new TabGroupHandler(this);
    View indicator;

    private final LinearLayout tabStrip;
    private OnClickAgainListener clickAgainListener;
    private int selectedIndex = -1;
    private ColorStateList titleColors;
    private int textSizeSp = 14;
    private int tabBackgroundRes;
    private TextStyle textStyle = TextStyle.NORMAL;
    private Compound compound = Compound.TOP;

    public TabGroup(Context context) {
        this(context, null);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(tabStrip, lp);
    }

    public void setTabs(TabInfo... tabs) {
        setTabs(Uiflag.CAPTION_SPECIAL, tabs);
    }

    public void setTabs(Uiflag flag, TabInfo... tabs) {
        tabStrip.removeAllViews();
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
        }
        selectedIndex = -1;
        for (int i = 0; i < tabs.length; i++) {
            tabStrip.addView(createTab(tabs[i], i), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The tab strip is always on top of what the caller put behind it.
        tabStrip.bringToFront();
        if (flag != Uiflag.HOME_TAB && tabs.length > 0) {
            indicator = new View(getContext());
            indicator.setBackgroundColor(getResources().getColor(R.color.main_theme_color));
            LayoutParams lp = new LayoutParams(0, Math.round(2 * getResources().getDisplayMetrics().density));
            lp.gravity = Gravity.BOTTOM;
            indicator.setVisibility(INVISIBLE);
            addView(indicator, lp);
        }
    }

    private View createTab(TabInfo info, final int index) {
        RelativeLayout tab = new RelativeLayout(getContext());
        android.widget.TextView title = new android.widget.TextView(getContext());
        title.setId(R.id.tab_title);
        // the tab bar anchors a tab's reminder badge at the view tagged "tab"
        title.setTag("tab");
        title.setText(info.title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        if (titleColors != null) {
            title.setTextColor(titleColors);
        }
        switch (TabEnumSwitchMap.textStyleMap[textStyle.ordinal()]) {
            case 1:
                title.setTypeface(null, Typeface.BOLD);
                break;
            case 2:
                title.setTypeface(null, Typeface.ITALIC);
                break;
            case 3:
                title.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            default:
                break;
        }
        if (info.iconRes != 0) {
            int res = info.iconRes;
            switch (TabEnumSwitchMap.compoundMap[compound.ordinal()]) {
                case 2:
                    title.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                    break;
                case 3:
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, res);
                    break;
                case 4:
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                    break;
                default:
                    title.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
                    break;
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(title, lp);
        if (tabBackgroundRes != 0) {
            tab.setBackgroundResource(tabBackgroundRes);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == selectedIndex) {
                    if (clickAgainListener != null) {
                        clickAgainListener.onClickAgain(index);
                    }
                } else if (!animating) {
                    setSelectedTabIndex(index, false, true);
                }
            }
        });
        return tab;
    }

    private android.widget.TextView titleAt(int index) {
        return (android.widget.TextView) tabStrip.getChildAt(index).findViewById(R.id.tab_title);
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public void setSelectedTabIndex(int index) {
        setSelectedTabIndex(index, false, false);
    }

    /** Selects the tab and tells the listener; animate slides the indicator there first. */
    public void setSelectedTabIndex(int index, boolean animate) {
        setSelectedTabIndex(index, false, animate);
    }

    /**
     * Selects the tab. Unless silently, the listener is told (prepare now, change once done); with
     * animate the indicator slides from the old tab to the new one first. The tab already selected
     * stays as it is, unannounced.
     */
    public void setSelectedTabIndex(int index, boolean silently, boolean animate) {
        if (index < 0 || index >= getTabCount() || index == selectedIndex) {
            return;
        }
        if (!silently && tabListener != null) {
            tabListener.onPrepare(index);
        }
        int previous = selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < getTabCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == index);
        }
        if (indicator != null && getWidth() > 0) {
            int tabWidth = getWidth() / getTabCount();
            indicator.getLayoutParams().width = tabWidth;
            indicator.requestLayout();
            indicator.setTranslationX(tabWidth * index);
            if (animate && !silently && previous >= 0) {
                TranslateAnimation slide = new TranslateAnimation(tabWidth * (previous - index), 0, 0, 0);
                slide.setDuration(200);
                slide.setAnimationListener(new TabAnimationListener(this, index));
                indicator.startAnimation(slide);
                return;
            }
            indicator.setVisibility(VISIBLE);
        }
        if (!silently) {
            handler.obtainMessage(1000, index, 0, null).sendToTarget();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null && selectedIndex >= 0 && getTabCount() > 0) {
            int tabWidth = w / getTabCount();
            indicator.getLayoutParams().width = tabWidth;
            indicator.setTranslationX(tabWidth * selectedIndex);
            indicator.setVisibility(VISIBLE);
            indicator.requestLayout();
        }
    }

    /** Selects the tab without telling the listener; an index past the tabs selects none. */
    public void setDefaultTab(int index) {
        setSelectedTabIndex(index, true, false);
    }

    public void setTabViewSelectedAt(int index, boolean selected) {
        if (index >= 0 && index < getTabCount()) {
            tabStrip.getChildAt(index).setSelected(selected);
        }
    }

    public void setTabsEnabled(boolean enabled) {
        for (int i = 0; i < getTabCount(); i++) {
            tabStrip.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabListener = listener;
    }

    public void setClickAgainListener(OnClickAgainListener listener) {
        this.clickAgainListener = listener;
    }

    public View getReminderTabView() {
        return getTabCount() > REMINDER_TAB ? tabStrip.getChildAt(REMINDER_TAB) : null;
    }

    public void setBottomMargin(int margin) {
        ((LayoutParams) tabStrip.getLayoutParams()).bottomMargin = margin;
        tabStrip.requestLayout();
    }

    public void setTabTextSize(int sp) {
        textSizeSp = sp;
        for (int i = 0; i < getTabCount(); i++) {
            titleAt(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setTabTitleColorStateListResource(int resId) {
        titleColors = getResources().getColorStateList(resId);
        for (int i = 0; i < getTabCount(); i++) {
            titleAt(i).setTextColor(titleColors);
        }
    }

    public void setTabBackgroundResource(int resId) {
        tabBackgroundRes = resId;
        for (int i = 0; i < getTabCount(); i++) {
            tabStrip.getChildAt(i).setBackgroundResource(resId);
        }
    }

    public void setTabDividerResource(int resId) {
        setTabDividerResource(resId, 0);
    }

    /** A divider drawn between the tabs, padded by the given pixels at its ends. */
    public void setTabDividerResource(int resId, int padding) {
        tabStrip.setDividerDrawable(getResources().getDrawable(resId));
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerPadding(padding);
    }

    /** Every tab gets this width and height, and this weight in the row. */
    public void setTabParams(int width, int height, int weight) {
        for (int i = 0; i < getTabCount(); i++) {
            tabStrip.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        }
    }
}
