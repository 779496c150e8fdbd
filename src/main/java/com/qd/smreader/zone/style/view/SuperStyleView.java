/*
 * Base FrameLayout for the style views in this package, holding what subclasses share. That
 * includes paging and layout flags, an extras Bundle of per-view state, an arguments Bundle, and
 * references to a zone manager, a data puller and two listeners. Each write through putInt,
 * putBoolean or putSerializable reports the whole extras bundle to the item state listener.
 * bindClick attaches a StyleFormClickListener, which at click time reads this view's style click
 * listener and extras. findHitChild and hitTest give subclasses a topmost-first hit search that
 * reuses one Rect.
 */
package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.style.StylePagination;
import com.qd.smreader.zone.style.ZoneManager;

import java.io.Serializable;

public class SuperStyleView extends FrameLayout {
    
    public interface PaginationListener {
        public void onPaginationLoaded(StylePagination p);
        
        public void onLoadingChanged(boolean loading);
    }
    
    public interface PaginationCallback extends PaginationListener {
        
    }
    
    public interface ExtendedPaginationListener extends PaginationListener {
        
    }
    
    public boolean onlyOne;
    public boolean hasNext;
    public int modelCode = 0;// 当前风格所在的模块编号
    
    /**
     * Per-view state; ensureExtras can replace it, and StyleFormClickListener passes it to the
     * click listener.
     */
    public Bundle extras = new Bundle();
    protected boolean showDriverView = true; // 是否显示分割线
    /**
     * Scratch rect for hitTest; each call overwrites it.
     */
    private Rect hitRect = new Rect();
    
    protected Bundle arguments;
    public ZoneManager styleViewBuilder;
    public DataPullover dataPullover;
    public OnStyleClickListener styleClickListener;
    public OnItemStateChangedListener itemStateListener;
    
    private String stateKey;
    private boolean recycled;
    
    public SuperStyleView(Context context) {
        this(context, null);
    }
    
    public SuperStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setOnlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }
    
    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }
    
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
    
    public final String getStateKey() {
        return stateKey;
    }
    
    public void setStateKey(String tag) {
        this.stateKey = tag;
    }
    
    public final boolean isRecycled() {
        return recycled;
    }
    
    /**
     * Sets recycled to true, so isRecycled returns true after this call.
     */
    public void setRecycledFlag() {
        this.recycled = true;
    }
    
    public void setArguments(Bundle args) {
        arguments = args;
    }
    
    /**
     * Null when no arguments were set or the key is absent.
     */
    public final Serializable getSerializableArg(String key) {
        return arguments != null ? arguments.getSerializable(key) : null;
    }
    
    /**
     * A non-null bundle replaces extras; with null, the current extras are kept, or created if
     * missing, so the result is never null. The live bundle is returned, so writes to it change
     * this view's state.
     */
    public final Bundle ensureExtras(Bundle bundle) {
        if (bundle != null) {
            extras = bundle;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }
    
    /**
     * Falls back to defaultValue when extras is null or lacks the key.
     */
    public final int getInt(String key, int defaultValue) {
        return extras != null ? extras.getInt(key, defaultValue) : defaultValue;
    }
    
    /**
     * The listener is told even when extras is null, and then receives null.
     */
    public final void putInt(String key, int value) {
        if (extras != null) {
            extras.putInt(key, value);
        }
        if (itemStateListener != null) {
            itemStateListener.onStateChanged(extras);
        }
    }
    
    public final boolean getBoolean(String key, boolean defaultValue) {
        return extras != null ? extras.getBoolean(key, defaultValue) : defaultValue;
    }
    
    public final void putBoolean(String key, boolean value) {
        if (extras != null) {
            extras.putBoolean(key, value);
        }
        if (itemStateListener != null) {
            itemStateListener.onStateChanged(extras);
        }
    }
    
    public final void putSerializable(String key, Serializable serializable) {
        if (extras != null) {
            extras.containsKey(key);
            extras.putSerializable(key, serializable);
            // Unlike putInt and putBoolean, the listener is told only when extras is not null.
            if (itemStateListener != null) {
                itemStateListener.onStateChanged(extras);
            }
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    
    protected View findViewAt(final int x, final int y) {
        return null;
    }
    
    /**
     * For a visible ViewGroup, returns the last child whose hit rect holds the point, so the
     * topmost drawn child wins. A visible plain view is returned itself without testing the point,
     * and a hidden or null view gives null. The point must be in the parent's content coordinates.
     */
    protected final View findHitChild(final View parent, final int x, final int y) {
        if (parent != null && parent.getVisibility() == View.VISIBLE) {
            if (parent instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) parent;
                for (int i = vg.getChildCount() - 1; i >= 0; --i) {
                    View child = vg.getChildAt(i);
                    if (hitTest(child, x, y)) {
                        return child;
                    }
                }
            } else {
                return parent;
            }
        }
        return null;
    }
    
    /**
     * Invisible or gone views never hit. Example: a child at left 10, top 20, 100 by 50 contains
     * (50, 40) but not (50, 80).
     */
    protected final boolean hitTest(View v, int x, int y) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.getHitRect(hitRect);
            return hitRect.contains(x, y);
        }
        return false;
    }
    
    public void setColorFilter(ColorFilter cf) {
    }
    
    protected View bindClick(View child, NdDataConst.FormStyle style, FormEntity.StyleForm form) {
        if (child != null) {
            child.setOnClickListener(new StyleFormClickListener(this, form, style, child));
        }
        return child;
    }
    
    /**
     * Example: index 4 of 5 children is last.
     */
    protected boolean isLastIndex(final int childIndex, final int childCount) {
        return childIndex == childCount - 1;
    }
    
    public void onShow() {
        
    }
    
    public void onHide() {
        
    }
    
    public void onRelease() {
        
    }
    
    public void setStyleViewBuilder(ZoneManager builder) {
        this.styleViewBuilder = builder;
    }
    
    public void setDataPullover(DataPullover dataPullover) {
        this.dataPullover = dataPullover;
    }
    
    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.styleClickListener = listener;
    }
    
    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        itemStateListener = listener;
    }
    
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }
    
    public final boolean isArgumentsEmpty() {
        if (arguments == null || arguments.isEmpty()) {
            return true;
        }
        return false;
    }
    
    public void setShowDriverView(boolean show) {
        showDriverView = show;
    }
    
    /** A form's paging as its row shows it: the pagination, the more button, who is told, whether it is on. */
    public interface OnStyleViewMoreListener {
        void setPagination(StylePagination pagination);

        void setMoreVisible(boolean visible);

        void setCallback(PaginationCallback callback);

        void setActive(boolean active);
    }

    /** The same, as the whole layout shows it under its list. */
    public interface OnStyleLayoutMoreListener extends OnStyleViewMoreListener {
    }

    /**
     * Receives the whole extras bundle after each put on the view.
     */
    public interface OnItemStateChangedListener {
        public void onStateChanged(Bundle bundle);
    }
    
    /**
     * StyleFormClickListener calls this with the form's motion URL and the owning view's extras.
     */
    public interface OnStyleClickListener {
        public void onStyleClicked(NdDataConst.FormStyle style, String url, View v, Bundle extras);
    }
}
