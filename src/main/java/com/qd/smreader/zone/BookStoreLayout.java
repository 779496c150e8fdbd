package com.qd.smreader.zone;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.SuperStyleView;

/**
 * One page of the book store's pager: a StyleLayout loading its section's URL, rendered through
 * the handler that the section's mode picks (ZonePageFactory).
 */
public class BookStoreLayout extends FrameLayout {

    public interface BookStoreListener {
        void onChanged();
    }

    public interface TitleUpdateListener {
        void onTitleUpdated(String title, int position);
    }

    /** The pages' list positions, kept by pager position while a page is away. */
    private static final SparseArray<StyleLayout.HistoryState> histories = new SparseArray<StyleLayout.HistoryState>();

    String title;
    TitleUpdateListener titleListener;
    int titleType;
    private final StyleLayout styleLayout;
    private int position;
    private int action;
    private String url;
    private BookStoreListener storeListener;

    public BookStoreLayout(Context context) {
        super(context);
        styleLayout = new StyleLayout(context);
        styleLayout.setCallback(new BookStoreFormListener(this));
        styleLayout.setStyleViewBuilder(new ZoneManager());
        styleLayout.setDataPullover(new DataPullover());
        addView(styleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Forgets every page's kept position. */
    public static void reset() {
        histories.clear();
    }

    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    public void setRefreshGroupMode(int mode) {
        styleLayout.setRefreshEnable(mode != 0);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOnStyleClickListener(SuperStyleView.OnStyleClickListener listener) {
        styleLayout.setOnStyleClickListener(listener);
    }

    public void setOnBookStoreListener(BookStoreListener listener) {
        storeListener = listener;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /** Loads the page's URL through the handler of the page's mode. */
    public void setUrl(String url) {
        if (url == null || url.equals(this.url)) {
            return;
        }
        this.url = url;
        ZonePageFactory.LayoutHandler handler = ZonePageFactory.create(action);
        if (handler != null) {
            handler.renderBookStore(this);
            handler.renderStyle(styleLayout, url);
        }
    }

    public void setOntifyTitleUpdateListner(TitleUpdateListener listener, int titleType) {
        this.titleListener = listener;
        this.titleType = titleType;
    }

    public void setInnerOnScrollistener(AbsListView.OnScrollListener listener) {
        styleLayout.setInnerOnScrollistener(listener);
    }

    public Parcelable saveState() {
        return new SavedState(styleLayout.saveState());
    }

    public void restoreState(Parcelable state) {
        if (state instanceof SavedState) {
            styleLayout.restoreState(((SavedState) state).layoutState);
        }
    }

    public void pauseStyle() {
        styleLayout.pauseStyleViews();
    }

    public void reloadStyle() {
        styleLayout.reload(false, true);
    }

    public void saveHistory() {
        histories.put(position, styleLayout.captureHistory());
    }

    public void restoreHistory() {
        StyleLayout.HistoryState state = histories.get(position);
        if (state != null) {
            styleLayout.setHistoryState(state);
            histories.remove(position);
        }
    }

    /** The store layout's state: its StyleLayout's. */
    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        final Parcelable layoutState;

        SavedState(Parcelable layoutState) {
            super(android.view.AbsSavedState.EMPTY_STATE);
            this.layoutState = layoutState;
        }

        SavedState(Parcel in) {
            super(in);
            layoutState = in.readParcelable(BookStoreLayout.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(layoutState, flags);
        }
    }
}
