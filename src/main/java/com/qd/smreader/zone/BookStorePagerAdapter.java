/*
 * Pager adapter that shows one BookStoreLayout per store section, each a list page driven by the
 * section's url and mode. setSections fixes the sections and sizes the title array.
 * instantiateItem builds a layout for a position once and caches it with a blank list header, then
 * rewires listeners, mode and saved state on every call. TitleUpdateForwarder and ScrollForwarder
 * carry each page's title and scroll events back, reading this adapter's titles, titleListener and
 * scrollListener fields directly. Before a data-set change, each attached page's state is saved so
 * instantiateItem can restore it.
 */
package com.qd.smreader.zone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SuperPagerAdapter;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import android.support.v4.view.ViewPager;

public final class BookStorePagerAdapter extends SuperPagerAdapter {
    private ViewPager pager;
    private Context context;
    private BookStoreLayout.BookStoreListener storeListener;
    private SuperStyleView.OnStyleClickListener styleClickListener;
    /**
     * Layouts cached by pager position and never removed, so destroyItem only detaches a view and
     * a later instantiation reuses it.
     */
    private Map<Integer, View> layouts = new HashMap<Integer, View>();
    private StoreSection[] sections;
    /**
     * Per-section titles filled in by TitleUpdateForwarder; stays null until setSections gets a
     * non-empty array.
     */
    String[] titles;
    BookStoreLayout.TitleUpdateListener titleListener;
    AbsListView.OnScrollListener scrollListener;
    private HashMap<String, SoftReference<Drawable>> titleCache;
    /**
     * Refresh group mode given to every layout on instantiation; starts at 0 and becomes 3 only
     * through resetRefreshMode.
     */
    private int refreshMode;
    /**
     * Blank list headers by position, added once for each newly built layout.
     */
    private Map<Integer, View> headers = new HashMap<Integer, View>();

    public BookStorePagerAdapter(Context context, ViewPager pager) {
        this.context = context;
        this.pager = pager;
    }

    public final void setSections(StoreSection... sectionArr) {
        this.sections = sectionArr;
        // A null or empty array keeps the previous titles array.
        if (sectionArr != null && sectionArr.length > 0) {
            this.titles = new String[sectionArr.length];
        }
    }

    private int getSectionCount() {
        if (sections != null) {
            return sections.length;
        }
        return 0;
    }

    @Override
    public final int getCount() {
        return getSectionCount();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        super.destroyItem(container, position, obj);
        // After the base call, only views are removed from the container; any other object is
        // ignored.
        if (obj == null || !(obj instanceof View)) {
            return;
        }
        container.removeView((View) obj);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        StoreSection section = null;
        if (sections != null) {
            int size = sections.length;
            // Positions wrap onto sections: with 3 sections, position 4 maps to section 1.
            int index = toSectionIndex(position);
            if (index >= 0 && index < size) {
                section = sections[index];
            }
        }
        BookStoreLayout bookStoreLayout = null;
        if (section != null) {
            // Reusing the cached layout keeps its header from being added to the list a second
            // time.
            if (layouts.containsKey(position)) {
                bookStoreLayout = (BookStoreLayout) layouts.get(position);
            } else {
                bookStoreLayout = new BookStoreLayout(context);
                layouts.put(position, bookStoreLayout);
                StyleLayout styleLayout = bookStoreLayout.getStyleLayout();
                if (styleLayout != null) {
                    // Blank 81dp header placed at the top of the list
                    ListView listView = styleLayout.getListView();
                    LinearLayout placeholder = new LinearLayout(context);
                    placeholder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppUtils
                            .dpToPxRound(81.0F)));
                    SkinHelper.setBackgroundSkin(context, placeholder, R.color.local_background);
                    listView.addHeaderView(placeholder);
                    headers.put(position, placeholder);
                }
            }
            // The settings below run on every instantiation, cached or new, so each page follows
            // the adapter's current listeners and mode.
            bookStoreLayout.setRefreshGroupMode(refreshMode);
            bookStoreLayout.setPosition(position);
            bookStoreLayout.setOnStyleClickListener(styleClickListener);
            bookStoreLayout.setOnBookStoreListener(storeListener);
            bookStoreLayout.setAction(section.getMode());
            bookStoreLayout.setUrl(section.getUrl());
            bookStoreLayout.setTag(Integer.valueOf(position));
            // Both forwarders report back with this position, so titles and scroll events reach
            // the right page.
            bookStoreLayout.setOntifyTitleUpdateListner(new TitleUpdateForwarder(this), position);
            bookStoreLayout.setInnerOnScrollistener(new ScrollForwarder(this, position));
            // Restores whatever onDataSetChanged saved for this position.
            bookStoreLayout.restoreState(getItemState(position));
        }
        // When no section resolves, nothing is added and null is returned.
        if (bookStoreLayout != null) {
            container.addView(bookStoreLayout);
        }
        return bookStoreLayout;
    }

    @Override
    protected final int toSectionIndex(int index) {
        // Avoids a modulo by zero when no sections are set; the base class decides the index then.
        if (getSectionCount() != 0) {
            return index % getSectionCount();
        }
        return super.toSectionIndex(index);
    }

    @Override
    protected final void onDataSetChanged() {
        BookStoreLayout storeLayout;
        super.onDataSetChanged();
        // Saves state only for pages currently attached to the pager, keyed by each layout's own
        // stored position.
        if (pager != null) {
            int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                View layout = pager.getChildAt(i);
                if (layout != null && (layout instanceof BookStoreLayout)) {
                    storeLayout = (BookStoreLayout) layout;
                    saveItemState(storeLayout.getPosition(), storeLayout.saveState());
                }
            }
        }
    }

    public final void setTitleCache(HashMap<String, SoftReference<Drawable>> hashMap) {
        this.titleCache = hashMap;
    }

    public final void setStoreListener(BookStoreLayout.BookStoreListener bookStoreListener) {
        this.storeListener = bookStoreListener;
    }

    public final void setStyleClickListener(SuperStyleView.OnStyleClickListener onStyleClickListener) {
        this.styleClickListener = onStyleClickListener;
    }

    public final String getTitle(int index) {
        // An unset titles array or an index past its end gives an empty string.
        return (this.titles != null && index < this.titles.length) ? this.titles[index] : "";
    }

    public final void setTitleListener(BookStoreLayout.TitleUpdateListener titleUpdateListener) {
        this.titleListener = titleUpdateListener;
    }

    public final void setScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public final void resetRefreshMode() {
        // Stores 3 for layouts built later and pushes it to the cached ones.
        this.refreshMode = 3;
        // Walks keys 0 through layouts.size()-1 and updates each cached layout found at those
        // keys.
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.containsKey(i)) {
                BookStoreLayout storeLayout = (BookStoreLayout) layouts.get(i);
                storeLayout.setRefreshGroupMode(3);
            }
        }
    }

    public final View getLayout(int position) {
        View view = null;
        // Looks up a layout only when position is below the number of cached layouts; otherwise
        // returns null.
        if (layouts != null && !layouts.isEmpty() && layouts.size() > position) {
            view = layouts.get(position);
        }
        return view;
    }

    public final View getHeader(int position) {
        View view = null;
        // Same size check as getLayout, applied to the header map.
        if (headers != null && !headers.isEmpty() && headers.size() > position) {
            view = headers.get(position);
        }
        return view;
    }
}
