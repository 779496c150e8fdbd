package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdSignCalendarData;
import com.qd.smreader.common.view.TabGroup;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleLayout;

import java.util.ArrayList;

/**
 * The widget buttons (OPT_WIDGET_BUTTON), shown by their mock type. Tab types (TAB_ASSORT,
 * DETAIL_COMMENT_REWARD) show a tab per button; a tab's forms are pulled from the button's link the
 * first time it is chosen (SubTabChangeListener, CommentActionCallback). Other types show the mock
 * view that the zone manager maps to them, or else plain buttons: a readuserdo link runs its
 * action, "sign" signs in, a search link searches, others open. The sign calendar (CALENDAR) pulls
 * its month from the button's link: rows of five days, collapsed to the rows of broken runs until
 * expanded; a day signs in again (retroactive) or shows its gift; the footer shows the retroactive
 * cards, the right caption's action and the sign notice switch.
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

    /** Days in a calendar row. */
    private static final int CALENDAR_COLUMNS = 5;

    boolean calendarExpanded;

    /** The calendar's rows, the text above them and its footer. */
    LinearLayout calendarLayout;

    android.widget.TextView expandToggleView;

    /** The show type of the calendar's button. */
    int calendarMode;

    /** Rows hidden above the first shown one while collapsed. */
    int collapsedRowOffset;

    /** The gift tip shown over a tapped day. */
    com.qd.smreader.common.view.TextView tipToastView;

    com.qd.smreader.common.view.TextView signCountView;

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
        NdAction.Entity action = NdAction.Entity.parse(form.href);
        if (TextUtils.isEmpty(form.href)) {
            loading.setVisibility(View.GONE);
        } else if (action != null && "readbyte".equals(action.getName())) {
            NdActionDispatcher.readByte(form.href, new ActionRequestListener(view, index, container, loading, args));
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
        if (mockType == NdDataConst.MockType.CALENDAR) {
            bindCalendar(entity);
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

    /** The calendar's month is pulled from its button's (readbyte) link into a loading box. */
    private void bindCalendar(FormEntity entity) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout loading = new LinearLayout(getContext());
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(getContext()));
        content.addView(loading);
        LinearLayout calendar = new LinearLayout(getContext());
        calendar.setOrientation(LinearLayout.VERTICAL);
        content.addView(calendar);
        setContentView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        for (FormEntity.StyleForm item : entity.dataItemList) {
            if (item instanceof FormEntity.StyleForm7 && !TextUtils.isEmpty(((FormEntity.StyleForm7) item).href)) {
                calendarMode = ((FormEntity.StyleForm7) item).showType;
                NdActionDispatcher.readByte(((FormEntity.StyleForm7) item).href, new CalendarActionCallback(this, loading, calendar));
                return;
            }
        }
        loading.setVisibility(View.GONE);
    }

    /** The month could not be had: the page shows its error. */
    final void handlePullError() {
        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            layout.showError();
        }
    }

    /** Clears what an earlier month showed. */
    final void prepareCalendar() {
        if (calendarLayout != null) {
            calendarLayout.removeAllViews();
        }
        if (tipToastView != null) {
            tipToastView.clearAnimation();
            tipToastView.setVisibility(View.GONE);
        }
    }

    final void resetCalendar() {
        collapsedRowOffset = 0;
        expandToggleView = null;
        signCountView = null;
    }

    /**
     * The days in rows of five, each day's date and sign icon; collapsed, only the rows starting
     * with a broken run (isShort 1) show. The toggle under them expands and collapses.
     */
    final void addCalendarRows(LinearLayout container, NdSignCalendarData data, int mode) {
        calendarLayout = container;
        if (data.mDateSignInfo == null) {
            return;
        }
        int columnWidth = (getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPxRound(30f)) / CALENDAR_COLUMNS;
        int rowHeight = AppUtils.dpToPxRound(mode == 1 ? 50f : 60f);
        ArrayList<LinearLayout> rows = new ArrayList<LinearLayout>();
        int firstShown = -1;
        for (int i = 0; i < data.mDateSignInfo.size(); i += CALENDAR_COLUMNS) {
            int rowIndex = i / CALENDAR_COLUMNS;
            LinearLayout row = new LinearLayout(getContext());
            for (int column = 0; column < CALENDAR_COLUMNS && i + column < data.mDateSignInfo.size(); column++) {
                NdSignCalendarData.SignDateInfo info = data.mDateSignInfo.get(i + column);
                LinearLayout day = new LinearLayout(getContext());
                day.setOrientation(LinearLayout.VERTICAL);
                day.setGravity(Gravity.CENTER);
                ImageView icon = new ImageView(getContext());
                if (info.signStatus == 1) {
                    icon.setImageResource(R.drawable.icon_sign_in);
                }
                day.addView(icon);
                android.widget.TextView date = new android.widget.TextView(getContext());
                date.setText(info.signDate);
                day.addView(date);
                day.setOnClickListener(new SignDateClickListener(this, info, icon, rowHeight, rowIndex, column, columnWidth));
                row.addView(day, new LinearLayout.LayoutParams(columnWidth, rowHeight));
            }
            boolean shown = data.mDateSignInfo.get(i).isShort == 1;
            if (shown && firstShown < 0) {
                firstShown = rowIndex;
            }
            row.setVisibility(shown ? View.VISIBLE : View.GONE);
            rows.add(row);
            container.addView(row);
        }
        collapsedRowOffset = Math.max(firstShown, 0);
        expandToggleView = new android.widget.TextView(getContext());
        expandToggleView.setGravity(Gravity.CENTER);
        expandToggleView.setText(R.string.label_sign_showdate);
        expandToggleView.setOnClickListener(new ExpandCalendarClickListener(this, rows, data));
        container.addView(expandToggleView);
    }

    final void addCalendarFooter(LinearLayout container, NdSignCalendarData data) {
        LinearLayout footer = new LinearLayout(getContext());
        footer.setGravity(Gravity.CENTER_VERTICAL);
        signCountView = new com.qd.smreader.common.view.TextView(getContext());
        if (!TextUtils.isEmpty(data.retroactiveCardNumTip)) {
            signCountView.setSpannedText(StyleHelper.toSpanned(data.retroactiveCardNumTip));
        }
        footer.addView(signCountView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (!TextUtils.isEmpty(data.rightCaption)) {
            android.widget.TextView right = new android.widget.TextView(getContext());
            right.setText(data.rightCaption);
            final String action = data.rightCaptionAction;
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFormHref(action);
                }
            });
            footer.addView(right);
        }
        ImageView noticeToggle = new ImageView(getContext());
        noticeToggle.setImageResource(R.drawable.btn_sign_selector);
        ReaderSettings settings = ReaderSettings.getInstance();
        noticeToggle.setSelected(settings.isSignNoticeEnabled());
        noticeToggle.setOnClickListener(new SignNoticeToggleListener(this, settings, noticeToggle));
        footer.addView(noticeToggle);
        container.addView(footer);
    }
}
