package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.view.FormView;

import java.util.ArrayList;

/**
 * The widget buttons (OPT_WIDGET_BUTTON), shown by their mock type. Tab types (TAB_ASSORT,
 * DETAIL_COMMENT_REWARD) show a tab per button; a tab's forms are pulled from the button's link the
 * first time it is chosen (SubTabChangeListener, CommentActionCallback). Other types show the mock
 * view that the zone manager maps to them, or else plain buttons: a readuserdo link runs its
 * action, "sign" signs in, a search link searches, others open.
 */
public class StyleWidgetMockFormView extends FormView {

    /** The entity whose buttons are the tabs. */
    FormEntity tabFormData;

    /** Each tab's content, by tab index (null until created). */
    ArrayList<View> tabViews;

    /** Whether a tab was chosen since its slot was reset, by tab index. */
    ArrayList<Boolean> tabFlags;

    TabGroup tabHeaderView;

    /** The tab contents sit below the header by this many pixels. */
    int tabTopOffset;

    /** The hasten form among the pulled ones, bound again when a callback hands a new entity. */
    StyleDetailHastenFormView detailHastenView;

    public StyleWidgetMockFormView(Context context) {
        this(context, null);
    }

    public StyleWidgetMockFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.OPT_WIDGET_BUTTON;
    }

    static void prepareTabs(StyleWidgetMockFormView view) {
        if (view.tabViews == null) {
            view.tabViews = new ArrayList<View>();
        }
        if (view.tabFlags == null) {
            view.tabFlags = new ArrayList<Boolean>();
        }
    }

    /** The forms in a tab learn which tab is now chosen. */
    static void updateTabChildren(StyleWidgetMockFormView view, ViewGroup tab, int index) {
        for (int i = 0; i < tab.getChildCount(); i++) {
            View child = tab.getChildAt(i);
            if (child instanceof FormView) {
                ((FormView) child).setCurTabIndex(index);
            } else if (child instanceof ViewGroup) {
                updateTabChildren(view, (ViewGroup) child, index);
            }
        }
    }

    static void notifyChildrenShown(StyleWidgetMockFormView view, ViewGroup tab) {
        for (int i = 0; i < tab.getChildCount(); i++) {
            View child = tab.getChildAt(i);
            if (child instanceof FormView) {
                ((FormView) child).onShow();
            } else if (child instanceof ViewGroup) {
                notifyChildrenShown(view, (ViewGroup) child);
            }
        }
    }

    static Bundle buildTabArgs(StyleWidgetMockFormView view, int index) {
        Bundle args = view.extras != null ? new Bundle(view.extras) : new Bundle();
        args.putInt("item_tabindex", view.tabIndex);
        return args;
    }

    /**
     * A tab: its forms' container over a loading row; the forms are pulled from the button's link.
     */
    static View createTabView(StyleWidgetMockFormView view, FormEntity.StyleForm7 form, Bundle args, int index) {
        LinearLayout tab = new LinearLayout(view.getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        LinearLayout container = new LinearLayout(view.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        tab.addView(container);
        LinearLayout loading = new LinearLayout(view.getContext());
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(view.getContext()));
        tab.addView(loading);
        CommentActionCallback callback = new CommentActionCallback(view, index, container, loading, args);
        if (TextUtils.isEmpty(form.href)) {
            loading.setVisibility(View.GONE);
        } else if (form.href.startsWith("ndaction:")) {
            NdActionDispatcher.readComment(form.href, callback);
        } else {
            callback.onCommentRead(0, NdAction.Entity.parse("ndaction:" + form.href));
        }
        return tab;
    }

    /** A form of the entity's own style, set up like the forms of a style view and bound. */
    static FormView createFormView(StyleWidgetMockFormView view, int index, FormEntity entity, Bundle extras) {
        if (view.styleViewBuilder == null || entity == null) {
            return null;
        }
        FormView formView = view.styleViewBuilder.build(view.getContext(), entity, entity.style);
        if (formView != null) {
            formView.setStyleView(view.getStyleView());
            formView.setStyleViewBuilder(view.styleViewBuilder);
            formView.setDataPullover(view.dataPullover);
            formView.setOnStyleClickListener(view.styleClickListener);
            formView.setOnItemStateChangedListener(view.itemStateListener);
            formView.setTabIndex(index);
            formView.setCurTabIndex(view.curTabIndex);
            formView.setData(entity, extras);
        }
        return formView;
    }

    /** A search link searches its keyword; other links open. */
    final void openFormHref(String href) {
        if (TextUtils.isEmpty(href) || getActivity() == null) {
            return;
        }
        NdAction.Entity entity = NdAction.Entity.parse(href);
        if (entity != null && "searchbook".equals(entity.getName())) {
            NdActionDispatcher.searchBook(href, new SearchBookActionListener(this));
        } else {
            AppUtils.handleUrlClick(getActivity(), href);
        }
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        FormEntity entity = (FormEntity) data;
        NdDataConst.MockType mockType = StyleHelper.getMockType(entity);
        tabViews = null;
        tabFlags = null;
        tabHeaderView = null;
        if (mockType == NdDataConst.MockType.TAB_ASSORT || mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD) {
            bindTabs(entity);
            return;
        }
        FormView mockView = styleViewBuilder == null ? null : styleViewBuilder.build(getContext(), entity, mockType);
        if (mockView != null) {
            mockView.setStyleView(getStyleView());
            mockView.setStyleViewBuilder(styleViewBuilder);
            mockView.setDataPullover(dataPullover);
            mockView.setOnStyleClickListener(styleClickListener);
            mockView.setData(entity, extras);
            setContentView(mockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : entity.dataItemList) {
            if (!(item instanceof FormEntity.StyleForm7)) {
                continue;
            }
            FormEntity.StyleForm7 form = (FormEntity.StyleForm7) item;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setText(TextUtils.isEmpty(form.suffixText) ? form.caption : form.caption + " " + form.suffixText);
            NdAction.Entity action = NdAction.Entity.parse(form.href);
            String name = action == null ? null : action.getName();
            if ("readuserdo".equals(name)) {
                button.setOnClickListener(new MockFormHrefClickListener(this, form));
            } else if ("sign".equals(name)) {
                button.setOnClickListener(new SignActionClickListener(this));
            } else {
                button.setOnClickListener(new MockFormItemClickListener(this, form));
            }
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void bindTabs(FormEntity entity) {
        tabFormData = entity;
        ArrayList<TabGroup.TabInfo> tabs = new ArrayList<TabGroup.TabInfo>();
        for (FormEntity.StyleForm item : entity.dataItemList) {
            tabs.add(new TabGroup.TabInfo(item instanceof FormEntity.StyleForm7 ? ((FormEntity.StyleForm7) item).caption : ""));
        }
        TabGroup header = new TabGroup(getContext());
        header.setTabs(tabs.toArray(new TabGroup.TabInfo[tabs.size()]));
        LinearLayout headerBox = new LinearLayout(getContext());
        headerBox.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(headerBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        headerBox.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tabTopOffset = headerBox.getMeasuredHeight();
        tabHeaderView = header;
        header.setOnTabChangeListener(new SubTabChangeListener(this));
        int selected = extras != null ? extras.getInt("item_sub_tab_index", 0) : 0;
        header.setSelectedTabIndex(selected < tabs.size() ? selected : 0);
    }
}
