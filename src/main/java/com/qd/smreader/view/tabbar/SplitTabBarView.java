/*
 * Lays tab views out in one horizontal row, each child with equal weight, and paints a vertical
 * divider after every child except the last. setTabs builds one child per ListItem and wires its
 * click to the item's refresh, while setTabSelected marks one child selected. The selected index
 * is kept through SavedState and is reapplied by clicking that child on the next setTabs. A small
 * image found by id 9999 in each tab is shown or hidden from flags in the book_shop_tab shared
 * preferences, which setTabClickStatus writes.
 */
package com.qd.smreader.view.tabbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.item.ItemView;
import com.qd.smreader.common.item.ListItem;
import com.qd.smreader.common.view.TextView;

/**
 * 提供分割选项卡实现
 */
public class SplitTabBarView extends LinearLayout {
    private Paint dividerPaint;
    /**
     * Length in pixels of each divider line, which is drawn vertically centred; 0 until
     * setDividerHeight is called.
     */
    private int dividerHeight;
    /**
     * Index of the selected child, or -1 for none; kept so setTabs can reselect after the children
     * are rebuilt or state is restored.
     */
    private int selectedIndex;

    /**
     * 保存的实例状态对象
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        int selectedTab;

        /**
         * Reads the selected index after the parent state, matching the order writeToParcel writes
         * them.
         */
        SavedState(Parcel in) {
            super(in);
            selectedTab = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedTab);
        }
    }

    /**
     * Routes a tab child's click to its ListItem's refresh; for a TabItem this goes back to the
     * owner's bind and so into the selection logic.
     */
    private final class TabClickListener implements View.OnClickListener {
        private ListItem tab;

        public TabClickListener(ListItem tab) {
            this.tab = tab;
        }

        @Override
        public final void onClick(View v) {
            if (tab != null) {
                tab.refresh();
            }
        }
    }

    /**
     * One text view per tab index, as returned by each ItemView. An entry is null where the tab or
     * its ItemView is null, or where it returns no text view; setTabsText reads this array.
     */
    private TextView[] tabViews;

    public SplitTabBarView(Context context) {
        this(context, null);
    }

    public SplitTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; clearing that flag lets the overridden
        // draw run and paint the dividers.
        super.setWillNotDraw(false);
        super.setOrientation(HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        selectedIndex = -1;
    }

    /**
     * 设置分割线颜色
     * 
     * @param color 分割线颜色值
     */
    public void setDividerColor(int color) {
        if (dividerPaint != null) {
            dividerPaint.setColor(color);
        }
    }

    /**
     * 设置分割线高度
     * 
     * @param height 分割线高度值
     */
    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        final int count = getChildCount();
        // Runs count - 1 times, so no divider follows the last child, and zero or one child draws
        // nothing.
        for (int i = 0; i < count - 1; i++) {
            View row = getChildAt(i);
            // Centres the line inside the vertical padding. For example, a height of 100, bar
            // padding of 10 top and bottom, no row padding and dividerHeight 20 give y = 10 + (100
            // - 10 - 10 - 20) / 2 = 40, so the line runs from 40 to 60.
            final int y = getPaddingTop() + row.getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - row.getPaddingTop() - row.getPaddingBottom() - dividerHeight) / 2;
            canvas.drawLine(row.getRight(), y, row.getRight(), y + dividerHeight, dividerPaint);
        }
    }

    /**
     * 设置选项卡
     * 
     * @param tabs 选项卡项数组
     */
    public void setTabs(ListItem... tabs) {
        // Old children are always removed first, so a null argument leaves an empty bar and keeps
        // the previous tabViews array.
        removeAllViews();
        if (tabs != null) {
            final int count = tabs.length;
            tabViews = new TextView[count];
            for (int i = 0; i < count; i++) {
                // Weight 1 on every child splits the leftover width equally among them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0F);
                ListItem tab = tabs[i];
                // A null tab or one without an ItemView still adds an empty placeholder child at
                // that index, so child positions stay aligned with tab indices.
                View item = null;
                if (tab != null) {
                    ItemView itemView = tab.getItemView();
                    if (itemView != null) {
                        item = itemView.createView(getContext());
                        final TextView textView = itemView.getTextView();
                        tabViews[i] = textView;
                        item.setOnClickListener(new TabClickListener(tab));
                        // 显示按钮提示图片
                        View showImage = item.findViewById(9999);
                        if (showImage != null) {
                            SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("book_shop_tab", 0);
                            // At indices 3 and 4 the image shows until that index's preference
                            // flag becomes true (default false); at any other index it is hidden.
                            // So on a fresh install only tabs 3 and 4 show it.
                            boolean itemShowImage = i == 3 || i == 4;
                            if (itemShowImage) {
                                itemShowImage = preferences.getBoolean(String.valueOf(i), false);
                            } else {
                                itemShowImage = true;
                            }
                            showImage.setVisibility(itemShowImage ? View.GONE : View.VISIBLE);
                        }
                    }
                }
                addView(item != null ? item : new View(getContext()), params);
            }
            // Reapplies a remembered selection by simulating a click, which runs TabClickListener
            // and the owner's selection path. Placeholder children have no listener, so the click
            // does nothing there.
            if (selectedIndex != -1 && selectedIndex < getChildCount()) {
                getChildAt(selectedIndex).performClick();
            }
        }
    }

    /**
     * Requires setTabs to have run and index to be within the tab count, otherwise the array
     * access throws; does nothing for a tab that recorded no text view.
     */
    public void setTabsText(int index, String text) {
        if (tabViews[index] != null) {
            tabViews[index].setText(text);
        }
    }

    /**
     * 设置选中项
     * 
     * @param index 选中项序号
     */
    public void setTabSelected(int index) {
        // Stored even when out of range, so a later setTabs can reselect it; -1, or any index
        // without a child, leaves every child unselected.
        selectedIndex = index;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View row = getChildAt(i);
            boolean selected = i == index;
            // setSelected on a ViewGroup also passes the state to its children, so selector
            // drawables inside the tab switch with it.
            row.setSelected(selected);
            if (selected) {
                // 更改按钮提示图片
                View showImage = row.findViewById(9999);
                if (showImage != null) {
                    showImage.setVisibility(View.GONE);
                }
                // Records the tab as clicked in preferences, so its image stays hidden at index 3
                // or 4 on the next setTabs.
                setTabClickStatus(index, true);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.selectedTab = selectedIndex;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must come from this view's onSaveInstanceState, otherwise the cast throws.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // A saved -1 keeps the current index rather than clearing it; a restored index only shows
        // on the next setTabs or setTabSelected.
        if (ss.selectedTab != -1) {
            selectedIndex = ss.selectedTab;
        }
    }

    /**
     * 保存按钮第一次点击状态
     * 
     * @param index 按钮序号
     * @param status 点击状态
     */
    public static void setTabClickStatus(int index, boolean status) {
        // Mode 0 is private mode; commit writes synchronously on the calling thread.
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("book_shop_tab", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(String.valueOf(index), status);
        editor.commit();
    }

}
