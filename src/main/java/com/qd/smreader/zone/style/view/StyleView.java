package com.qd.smreader.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.zone.style.StyleDataLoader;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.StylePagination;

/**
 * One row of a StyleLayout: a group of forms (one form view each, shown one at a time behind
 * tabs when the group has several), with the group's caption and buttons over them, the load
 * more of its pages under them and a divider line.
 */
public class StyleView extends SuperStyleView {

    /** The group's forms, as a reply of their own, for the listeners that look forms up by tab. */
    public NdStyleFormData formData;
    public FormView[] formViews = new FormView[0];
    public ViewGroup tabContainer;
    public View loadMoreView;
    public View loadingView;
    public StylePagination pagination;
    public StyleDataLoader dataLoader = StyleDataLoader.getInstance();
    public StyleDataLoader.PageCallback loadCallback = new StyleViewLoadCallback(this);
    public boolean isFirst;
    public boolean isLast;
    public boolean clickEnabled = true;

    private final LinearLayout shell;
    private final LinearLayout header;
    private final TextView captionView;
    private final TextView moreView;
    private final TextView newTabView;
    private final LinearLayout tabBar;
    private final View driverView;
    private StyleListView styleListView;
    private SuperStyleView.ExtendedPaginationListener moreListener;
    private boolean viewPageDamping;
    private int topPadding;

    public StyleView(Context context) {
        this(context, (byte) 0);
    }

    /** The view that a StyleLayout floats over or under its list: the same row on its own. */
    public StyleView(Context context, byte shellOnly) {
        super(context);
        shell = new LinearLayout(context);
        shell.setOrientation(LinearLayout.VERTICAL);
        addView(shell, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        captionView = new TextView(context);
        header.addView(captionView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        newTabView = new TextView(context);
        newTabView.setOnClickListener(new NewTabClickListener(this));
        header.addView(newTabView);
        moreView = new TextView(context);
        moreView.setOnClickListener(new FormEntityClickListener(this));
        header.addView(moreView);
        shell.addView(header);

        tabBar = new LinearLayout(context);
        shell.addView(tabBar);
        tabContainer = new LinearLayout(context);
        ((LinearLayout) tabContainer).setOrientation(LinearLayout.VERTICAL);
        shell.addView(tabContainer);

        loadMoreView = new TextView(context);
        ((TextView) loadMoreView).setGravity(Gravity.CENTER);
        ((TextView) loadMoreView).setText(R.string.load_more);
        loadMoreView.setOnClickListener(new LoadMoreClickListener(this));
        shell.addView(loadMoreView);
        loadingView = new TextView(context);
        ((TextView) loadingView).setGravity(Gravity.CENTER);
        ((TextView) loadingView).setText(R.string.loading);
        shell.addView(loadingView);

        driverView = new View(context);
        driverView.setBackgroundColor(0xffe0e0e0);
        shell.addView(driverView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        clear();
    }

    /** The form view in a row's child: the child itself, or the first one inside it. */
    public static FormView findFormView(View child) {
        if (child instanceof FormView) {
            return (FormView) child;
        }
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                FormView found = findFormView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void clear() {
        header.setVisibility(GONE);
        tabBar.setVisibility(GONE);
        loadMoreView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        pagination = null;
    }

    /** Shows the group: its header, a form view per form (the chosen tab's only) and its paging. */
    public void bindFormGroup(StyleHelper.FormGroup group) {
        clear();
        if (styleViewBuilder != null) {
            styleViewBuilder.cacheViews(formViews);
        }
        tabContainer.removeAllViews();
        tabBar.removeAllViews();
        formData = new NdStyleFormData(null);
        formData.formList = group == null ? null : group.entities;
        FormEntity first = group == null ? null : group.getFirstEntity();
        if (first == null) {
            formViews = new FormView[0];
            return;
        }
        bindHeader(first);
        int size = group.entities.size();
        int tabIndex = getInt("item_tabindex", 0);
        if (tabIndex >= size) {
            tabIndex = 0;
        }
        formViews = new FormView[size];
        for (int i = 0; i < size; i++) {
            FormEntity entity = group.entities.get(i);
            FormView formView = styleViewBuilder == null ? null
                    : styleViewBuilder.obtainFormView(getContext(), entity, entity.style);
            formViews[i] = formView;
            if (formView == null) {
                continue;
            }
            formView.setStyleView(this);
            formView.setTabIndex(i);
            formView.setCurTabIndex(tabIndex);
            formView.setDataPullover(dataPullover);
            formView.setStyleViewBuilder(styleViewBuilder);
            formView.setOnStyleClickListener(styleClickListener);
            formView.setOnItemStateChangedListener(itemStateListener);
            formView.setArguments(arguments);
            formView.ensureExtras(extras);
            if (formView.getParent() instanceof ViewGroup) {
                ((ViewGroup) formView.getParent()).removeView(formView);
            }
            tabContainer.addView(formView);
            formView.setVisibility(i == tabIndex ? VISIBLE : GONE);
            formView.setData(entity, extras);
            if (size > 1) {
                TextView tab = new TextView(getContext());
                tab.setGravity(Gravity.CENTER);
                tab.setText(entity.caption);
                tab.setOnClickListener(new StyleTabClickListener(this, i));
                tabBar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        if (size > 1) {
            tabBar.setVisibility(VISIBLE);
            header.setVisibility(TextUtils.isEmpty(first.tabButtonCaption) ? GONE : VISIBLE);
            captionView.setText("");
        }
        refreshTabs();
        bindPagination(group.entities.get(tabIndex), formViews[tabIndex], tabIndex);
    }

    private void bindHeader(FormEntity first) {
        captionView.setText(first.caption);
        moreView.setText(first.tabButtonCaption);
        moreView.setVisibility(TextUtils.isEmpty(first.tabButtonCaption) ? GONE : VISIBLE);
        newTabView.setText(first.newTabButtonCaption);
        newTabView.setVisibility(TextUtils.isEmpty(first.newTabButtonCaption) ? GONE : VISIBLE);
        boolean shown = !TextUtils.isEmpty(first.caption) || !TextUtils.isEmpty(first.tabButtonCaption)
                || !TextUtils.isEmpty(first.newTabButtonCaption);
        header.setVisibility(shown ? VISIBLE : GONE);
    }

    /** A form with more records than it shows pages through them, or sends its list button on. */
    private void bindPagination(FormEntity form, FormView formView, int tabIndex) {
        int shown = form.dataItemList == null ? 0 : form.dataItemList.size();
        boolean specify = !TextUtils.isEmpty(form.listButtonAction);
        if (!specify && (form.pageSize <= 0 || form.recordCount <= shown)) {
            return;
        }
        pagination = new StylePagination();
        pagination.pageIndex = form.pageIdx;
        pagination.pageSize = form.pageSize;
        pagination.recordNum = form.recordCount;
        pagination.specify = specify;
        pagination.listButtonAction = form.listButtonAction;
        pagination.formView = formView;
        pagination.tabIndex = tabIndex;
        pagination.extraBundle = arguments;
        loadMoreView.setVisibility(VISIBLE);
    }

    /** A page came in: the form shows it, and the last page hides the load more. */
    public void onPageLoaded(StylePagination loaded) {
        boolean more = loaded.pageIndex * loaded.pageSize < loaded.recordNum;
        loadMoreView.setVisibility(more || loaded.specify ? VISIBLE : GONE);
        if (moreListener != null) {
            moreListener.onPaginationLoaded(loaded);
        }
    }

    /** Marks the chosen tab's title. */
    public void refreshTabs() {
        int tabIndex = getInt("item_tabindex", 0);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == tabIndex);
        }
    }

    /** The divider shows unless the next row is a form that has its own top. */
    public void setDriverVisibility(StyleHelper.FormGroup next, Bundle nextExtras) {
        setDriverVisibility(showDriverView && next != null ? VISIBLE : GONE);
    }

    public void setDriverVisibility(int visibility) {
        driverView.setVisibility(visibility);
    }

    public void setShellViewVisibility(int visibility) {
        shell.setVisibility(visibility);
    }

    /** A row binds again unless it already shows its forms and only its layout is asked for. */
    public boolean shouldBindData() {
        return !getBoolean("is_request_layout", false) || formViews.length == 0;
    }

    public FormEntity getFormEntity() {
        int tabIndex = getInt("item_tabindex", 0);
        if (formData == null || formData.formList == null || formData.formList.isEmpty()) {
            return null;
        }
        return formData.formList.get(tabIndex < formData.formList.size() ? tabIndex : 0);
    }

    public int getFormCount() {
        return formViews.length;
    }

    public int getFormViewCount() {
        return getFormCount();
    }

    public FormView getFormView(int index) {
        return index >= 0 && index < formViews.length ? formViews[index] : null;
    }

    public boolean hasHeader() {
        return header.getVisibility() == VISIBLE || tabBar.getVisibility() == VISIBLE;
    }

    public int getHeaderHeight() {
        int height = 0;
        if (header.getVisibility() == VISIBLE) {
            height += header.getHeight();
        }
        if (tabBar.getVisibility() == VISIBLE) {
            height += tabBar.getHeight();
        }
        return height;
    }

    public void setStyleListView(StyleListView listView) {
        this.styleListView = listView;
    }

    public StyleListView getStyleListView() {
        return styleListView;
    }

    /** The StyleLayout whose list holds this row. */
    public StyleLayout getStyleLayout() {
        for (android.view.ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof StyleLayout) {
                return (StyleLayout) p;
            }
        }
        return null;
    }

    public void setOnStyleLayoutMoreListener(SuperStyleView.ExtendedPaginationListener listener) {
        this.moreListener = listener;
    }

    public void setViewPageDampingSupport(boolean enable) {
        this.viewPageDamping = enable;
    }

    public void setTopPadding(int padding) {
        this.topPadding = padding;
        if (isFirst) {
            setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
        }
    }
}
