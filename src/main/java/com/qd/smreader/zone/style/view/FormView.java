/*
 * Abstract base for style-form views: it holds one bound data object, usually a FormEntity, plus
 * its extras Bundle, and rebuilds or rebinds subclass views from them. setData chooses between a
 * full rebuild (bindData, which runs onPrepareData then onBindData) and a light onBindData on
 * views already drawn. appendEntity, set, shoveEntity and removeItems edit the bound FormEntity's
 * dataItemList in place and record dataOpt, appendTo and removeCount, so the next onBindData can
 * update views step by step with getAppendedChildCount and removeOldViews. Show, hide and release
 * events pass down to nested FormViews, and clicks go through FormClickListener to the style click
 * listener.
 */
package com.qd.smreader.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.view.form.MockCatalogFormView;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;

public abstract class FormView extends SuperStyleView {
    private View contentView;
    /**
     * Cleared before each rebuild and re-created in bindData if null; setColorFilter walks it.
     */
    private ArrayList<Object> holders = new ArrayList<Object>();
    private Object data;
    private Bundle dataExtras;

    /**
     * Reset to false at the start of every bindData, so onPrepareData runs on every bind, not only
     * the first.
     */
    private boolean built;
    private StyleView styleView;

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormView(Context context) {
        this(context, null);
    }

    /**
     * Returns null for any context that is not itself an Activity, including wrappers around one;
     * the click statistics calls pass this result on unchanged.
     */
    public final Activity getActivity() {
        final Context ctx = getContext();
        if (ctx != null && ctx instanceof Activity) {
            return (Activity) ctx;
        }
        return null;
    }

    protected int tabIndex;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int curTabIndex;

    public void setCurTabIndex(int curTabIndex) {
        this.curTabIndex = curTabIndex;
    }

    /**
     * 绑定子视图数据；数据相同且视图已绘制时仅调用onBindData
     */
    public final <E> void setData(E data, Bundle extras) {
        // Same data means both null, the same reference, or equals() true; two distinct FormEntity
        // objects that are equal count as the same.
        if ((data == null && this.data == null) || this.data == data) {
            isSameData = true;
        } else {
            isSameData = (this.data != null && data != null && this.data.equals(data));
        }

        // 对于已经绘制的视图，仅调用onBindData
        if (!isSameData || isFirstStyleView() || getChildCount() <= 0 || getHeight() <= 0) {
            this.data = data;
            this.dataExtras = extras;
            clearHolders();   // 清除已有句柄，重新生成
            bindData();        // 绑定数据，生成界面
        } else {
            // The light path leaves the data and dataExtras fields on the earlier equal object, so
            // getData() keeps returning it while onBindData gets the new arguments.
            onBindData(data, extras);
            requestLayout();
            // Reset after binding so that an append or removal recorded earlier affects exactly
            // one bind.
            dataOpt = DataOpt.NONE;
            appendTo = AppendTo.END;
        }
    }

    /**
     * Does nothing while data is null, and then dataOpt and appendTo keep their recorded values
     * for a later bind.
     */
    public final void bindData() {
        if (data != null) {
            if (holders == null) {
                holders = new ArrayList<Object>();
            }
            built = false;
            // onPrepareData 在每次绑定前调用
            if (!built) {
                onPrepareData(data, dataExtras);
                built = true;
            }

            onBindData(data, dataExtras);
            dataOpt = DataOpt.NONE;
            appendTo = AppendTo.END;
        }
    }

    protected final void setContentLayoutParams(FrameLayout.LayoutParams lp) {
        if (contentView != null && lp != null) {
            contentView.setLayoutParams(lp);
        }
    }

    protected <E> void onPrepareData(E data, Bundle extras) {

    }

    /**
     * 子类应该在此方法中处理FormEntity的数据，并创建显示视图
     */
    public <E> void onBindData(E data, Bundle extras) {
    }

    /**
     * Any current children are removed first. Nothing is added unless the view has no parent and
     * lp is non-null. A plain FrameLayout is unwrapped: its children move into this view with
     * their own layout params and lp is not used. A PagerLayout or any other view is added whole
     * with lp. contentView still points at the emptied wrapper in the unwrapped case, and
     * findViewAt tests hits against it.
     */
    protected final void setContentView(View contentView, FrameLayout.LayoutParams lp) {
        this.contentView = contentView;
        removeAllViews();
        if (contentView != null && contentView.getParent() == null && lp != null) {
            if (contentView instanceof FrameLayout && !(contentView instanceof PagerLayout)) {

                FrameLayout fl = (FrameLayout) contentView;
                View subView = null;
                ViewGroup.LayoutParams sublp = null;
                if (this != null && fl != null) {
                    int total = fl.getChildCount();
                    if (total > 0) {
                        for (int i = 0; i < total; i++) {
                            // Always index 0: each removeView shifts the rest down, so total
                            // passes over index 0 move every child in order.
                            subView = fl.getChildAt(0);
                            if (subView != null) {
                                sublp = subView.getLayoutParams();
                                fl.removeView(subView);
                                addView(subView, sublp);
                            }
                        }
                    }
                }
            } else {
                addView(contentView, lp);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (holders != null && !holders.isEmpty()) {
            Object holder = null;
            for (int pos = 0; pos < holders.size(); pos++) {
                try {
                    holder = holders.get(pos);
                } catch (Exception e) {
                    Logger.debug("**** holder count changed ****");
                }
            }
        }
    }

    @Override
    public void setOnStyleClickListener(SuperStyleView.OnStyleClickListener listener) {
        this.styleClickListener = listener;
    }

    /**
     * Plain binding: the click reaches the style listener only while the style view has
     * clickEnabled set.
     */
    @Override
    protected final View bindClick(View view, NdDataConst.FormStyle style, FormEntity.StyleForm form) {
        return bindStyleClickWithListener(view, style, form, null);
    }

    protected final View bindStyleClickWithListener(View view, NdDataConst.FormStyle style, FormEntity.StyleForm form, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(new FormClickListener(view, style, form, listener));
        }
        return view;
    }

    /**
     * Forced binding skips the clickEnabled check but still needs a style click listener and a
     * non-null form.
     */
    protected final View bindForcedStyleClick(View view, NdDataConst.FormStyle style, FormEntity.StyleForm form) {
        if (view != null) {
            view.setOnClickListener(new FormClickListener(view, style, form, null, true));
        }
        return view;
    }

    /**
     * Runs the forced click path at once with no touch, passing the given view as the clicked
     * view.
     */
    public final void triggerStyleClick(View view, NdDataConst.FormStyle style, FormEntity.StyleForm form) {
        new FormClickListener(view, style, form, null, true).onClick(view);
    }

    /**
     * Each bound view gets its own listener holding the style, the form and an optional extra
     * listener. The extras field is set to null in the constructor, so the bundle sent on is a
     * copy of the view's inherited extras.
     */
    private final class FormClickListener implements OnClickListener {
        private View view;
        private NdDataConst.FormStyle style;
        FormEntity.StyleForm form;
        private OnClickListener listener;
        private Bundle extras;
        private boolean forced;

        public FormClickListener(View view, NdDataConst.FormStyle style, FormEntity.StyleForm form, OnClickListener listener) {
            this(view, style, form, listener, false);
        }

        public FormClickListener(View view, NdDataConst.FormStyle style, FormEntity.StyleForm form, OnClickListener listener, boolean forced) {
            this.view = view;
            this.style = style;
            this.form = form;
            extras = null;
            this.listener = listener;
            this.forced = forced;
        }

        @Override
        public final void onClick(View v) {
            // 只有在样式视图允许点击或强制触发时才有效
            if (styleClickListener != null && form != null && (styleView != null && styleView.clickEnabled || forced)) {
                // Copies the view's extras so per-click extras can be merged without changing the shared
                // bundle.
                final Bundle bundle = new Bundle(FormView.this.extras);
                if (extras != null) {
                    bundle.putAll(extras);
                }

                if (!TextUtils.isEmpty(form.statNDAction)) {
                    // The statistics call runs on a new thread so the click is not held up.
                    new Thread(new StyleActionStatisticsRunnable(getActivity(), form.statNDAction)).start();
                }
                // The checks are chained, so a motion URL holding both markers records only the
                // first event.
                if (form.getMotionUrl().contains("formtype=68")) { // VIP专区入口
                    StatisticsHelper.recordEvent(getActivity(), 51000, "精选—VIP专区入口");
                } else if (form.getMotionUrl().contains("formtype=69")) { //VIP7折入口
                    StatisticsHelper.recordEvent(getActivity(), 51000, "书籍详情页—开通VIP畅享7折入口");
                }
                if (view instanceof MockCatalogFormView) {
                    //书籍详情-查看目录
                    StatisticsHelper.recordEvent(getContext(), 60010, "书籍详情-查看目录");
                }
                styleClickListener.onStyleClicked(style, form.getMotionUrl(), view, bundle);
            }

            // The wrapped listener runs whether or not the style click fired, for example while
            // clicks are disabled.
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    public abstract Enum<?> getDataKind();

    /**
     * Compares against the mock type StyleHelper derives from the bound data, which is the earlier
     * object after a light-path setData.
     */
    public final boolean isMockType(NdDataConst.MockType type) {
        return StyleHelper.getMockType(data) == type;
    }

    public final boolean isHeroAreaType(NdDataConst.HeroAreaType type) {
        return StyleHelper.getHeroAreaType(data) == type;
    }

    /**
     * When this flag is set, setData rebuilds on every call, even with the same data.
     */
    public final boolean isFirstStyleView() {
        return styleView != null && styleView.getBoolean("is_styleview_frist", false);
    }

    protected boolean isSameData;

    @Override
    protected final boolean isLastIndex(int i, int size) {
        return i == size - 1;
    }

    public final StyleView getStyleView() {
        return styleView;
    }

    public void setStyleView(StyleView styleView) {
        this.styleView = styleView;
    }

    public void setTextColor(int color) {

    }

    public SuperStyleView.OnStyleLayoutMoreListener layoutMoreListener;

    public void setOnStyleLayoutMoreListener(SuperStyleView.OnStyleLayoutMoreListener listener) {
        this.layoutMoreListener = listener;
    }

    public SuperStyleView.OnStyleViewMoreListener viewMoreListener;

    public void setOnStyleViewMoreListener(SuperStyleView.OnStyleViewMoreListener listener) {
        this.viewMoreListener = listener;
    }

    public void clearHolders() {
        if (holders != null) {
            holders.clear();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Passing recursive=true stops this view from calling onShow on itself again and sends the
        // walk into its children.
        showChildren(this, true);
    }

    /**
     * Descends through ViewGroups and calls onShow on the first FormView met on each branch
     * without going deeper; that view's own onShow carries the event on through its subtree, so no
     * FormView is notified twice.
     */
    private void showChildren(View child, boolean recursive) {
        if (child != null) {
            if (child instanceof FormView && !recursive) {
                ((FormView) child).onShow();
            } else if (child instanceof ViewGroup) {
                int total = ((ViewGroup) child).getChildCount();
                for (int i = 0; i < total; i++) {
                    showChildren(((ViewGroup) child).getChildAt(i), false);
                }
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        hideChildren(this, true);
    }

    /**
     * Same walk as showChildren, delivering onHide to the nearest nested FormViews.
     */
    private void hideChildren(View child, boolean recursive) {
        if (child != null) {
            if (child instanceof FormView && !recursive) {
                ((FormView) child).onHide();
            } else if (child instanceof ViewGroup) {
                int total = ((ViewGroup) child).getChildCount();
                for (int i = 0; i < total; i++) {
                    hideChildren(((ViewGroup) child).getChildAt(i), false);
                }
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        destroyChildren(this, true);
    }

    /**
     * Same walk as showChildren, delivering onRelease to the nearest nested FormViews.
     */
    private void destroyChildren(View child, boolean recursive) {
        if (child != null) {
            if (child instanceof FormView && !recursive) {
                ((FormView) child).onRelease();
            } else if (child instanceof ViewGroup) {
                int total = ((ViewGroup) child).getChildCount();
                for (int i = 0; i < total; i++) {
                    destroyChildren(((ViewGroup) child).getChildAt(i), false);
                }
            }
        }
    }

    public final int getExtraInt(String key) {
        // Returns -1 when there are no extras or the key is absent.
        return dataExtras != null ? dataExtras.getInt(key, -1) : -1;
    }

    /**
     * Kept after removeItems so removeOldViews can drop the same number of views.
     */
    protected int removeCount;
    protected DataOpt dataOpt = DataOpt.NONE;
    protected AppendTo appendTo = AppendTo.END;

    /**
     * 追加数据项到当前数据
     */
    public final void appendEntity(FormEntity entity, AppendTo appendTo) {
        appendEntityCopyingFields(entity, appendTo, false);
    }

    /**
     * APPEND is recorded even when nothing merges, because entity is null or the data is not a
     * FormEntity. With copyFields, cloneFieldsTo runs on the current data before the items merge.
     * FRIST keeps the new items in their order at the front: with existing [a,b] and new [c,d] it
     * gives [c,d,a,b], while END gives [a,b,c,d].
     */
    public final void appendEntityCopyingFields(FormEntity entity, AppendTo appendTo, boolean copyFields) {
        dataOpt = DataOpt.APPEND;
        this.appendTo = appendTo;
        if (entity != null && data != null && entity instanceof FormEntity && data instanceof FormEntity) {
            FormEntity formEntity = (FormEntity) data;
            if (copyFields) {
                entity.cloneFieldsTo(formEntity, false);
            }
            if (formEntity.dataItemList == null) {
                formEntity.dataItemList = new ArrayList<>();
            }
            if (entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
                if (appendTo == AppendTo.FRIST) {
                    formEntity.dataItemList.addAll(0, entity.dataItemList);
                } else {
                    formEntity.dataItemList.addAll(entity.dataItemList);
                }
            }
        }
    }

    /**
     * Replaces the items in place, keeping the same list object when one exists. The keyword tab
     * caption and action are copied only when either entity has a KEY_WORD mock button. A null
     * entity clears the current items.
     */
    public void set(FormEntity entity) {
        dataOpt = DataOpt.SET;
        if (entity != null && data != null) {
            if (entity instanceof FormEntity && data instanceof FormEntity) {
                FormEntity formEntity = (FormEntity) data;
                if (formEntity.dataItemList == null) {
                    formEntity.dataItemList = new ArrayList<>();
                } else {
                    formEntity.dataItemList.clear();
                }
                if (entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
                    formEntity.dataItemList.addAll(entity.dataItemList);
                }
                if (StyleHelper.hasMockTypeButton(formEntity, NdDataConst.MockType.KEY_WORD) || StyleHelper.hasMockTypeButton(entity, NdDataConst.MockType.KEY_WORD)) {
                    formEntity.tabButtonAction = entity.tabButtonAction;
                    formEntity.tabButtonCaption = entity.tabButtonCaption;
                }
            }
        } else if (entity == null && data != null) {
            FormEntity formEntity = (FormEntity) data;
            if (formEntity.dataItemList != null) {
                formEntity.dataItemList.clear();
            }
        }
    }

    /**
     * 移除与新数据等量的旧数据项，再追加新数据项
     */
    public final void shoveEntity(FormEntity entity) {
        dataOpt = DataOpt.SHOVE;
        if (entity != null && data != null) {
            if (entity instanceof FormEntity && data instanceof FormEntity) {
                if (entity.dataItemList != null && !entity.dataItemList.isEmpty()) {
                    FormEntity formEntity = (FormEntity) data;
                    if (formEntity.dataItemList == null) {
                        formEntity.dataItemList = new ArrayList<>();
                    } else {
                        int removeTotal = entity.dataItemList.size();
                        for (int i = 0; i < removeTotal && !formEntity.dataItemList.isEmpty(); i++) {
                            formEntity.dataItemList.remove(0);
                        }
                    }
                    formEntity.dataItemList.addAll(entity.dataItemList);
                }
            }
        } else if (entity == null && data != null) {
            FormEntity formEntity = (FormEntity) data;
            if (formEntity.dataItemList != null) {
                formEntity.dataItemList.clear();
            }
        }
    }

    /**
     * Removes up to count items from the front and stops early if the list empties. The count is
     * recorded even when it is not positive or there is no data.
     */
    public final void removeItems(int count) {
        dataOpt = DataOpt.REMOVE;
        this.removeCount = count;
        if (data != null && count > 0) {
            if (data instanceof FormEntity) {
                FormEntity formEntity = (FormEntity) data;
                if (formEntity.dataItemList == null) {
                    formEntity.dataItemList = new ArrayList<>();
                } else {
                    for (int i = 0; i < count && !formEntity.dataItemList.isEmpty(); i++) {
                        formEntity.dataItemList.remove(0);
                    }
                }
            }
        }
    }

    public final Object getData() {
        return data;
    }

    /**
     * Drops views from the front to match the items removeItems dropped, capped by the child
     * count: removeCount 5 with 3 children removes 3. The stored removeCount is not reset.
     */
    public final void removeOldViews(ViewGroup container) {
        int removeCount = this.removeCount;
        if (container != null && removeCount > 0) {
            int containerTotal = container.getChildCount();
            removeCount = Math.min(containerTotal, removeCount);
            if (removeCount > 0) {
                for (int i = 0; i < removeCount; i++) {
                    container.removeViewAt(0);
                }
            }
        }
    }

    /**
     * 设置子视图的状态
     */
    public void setChildViewDriver(ViewGroup container, int pos, int id, int visible) {
        // Only positive ids are looked up; getChildAt returns null for a position out of range,
        // and then nothing changes.
        if (container != null && id > 0) {
            View child = container.getChildAt(pos);
            if (child != null) {
                View view = child.findViewById(id);
                view.setVisibility(visible);
            }
        }
    }

    /**
     * Removes only the second child and keeps the first; with zero or one child nothing happens.
     */
    public static void trimChildViews(ViewGroup container) {
        if (container != null) {
            int total = container.getChildCount();
            if (total > 0 && total > 1) {
                container.removeViewAt(1);
            }
        }
    }

    /**
     * In APPEND mode the current child count is the position where new item views start; in any
     * other mode 0 means rebuild from the start.
     */
    public final int getAppendedChildCount(ViewGroup container) {
        int pos = 0;
        if (container != null && dataOpt == DataOpt.APPEND) {
            pos = container.getChildCount();
        }
        return pos;
    }

    public final StyleLayout getStyleLayout() {
        StyleLayout layout = null;
        if (styleView != null) {
            layout = styleView.getStyleLayout();
        }
        return layout;
    }

    /**
     * True only while the owning StyleLayout reports its loading view shown; false when there is
     * no style view or layout.
     */
    public final boolean isLayoutReady() {
        boolean ready = false;
        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            ready = layout.isLoadingShown();
        }
        return ready;
    }

    public final void resetLayout() {
        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            layout.hideLoading();
        }
    }

    @Override
    public String toString() {
        if (data != null) {
            return data.toString();
        }
        return super.toString();
    }

    @Override
    public View findViewAt(int x, int y) {
        return findHitChild(contentView, x, y);
    }

    public static enum AppendTo {
        END, FRIST
    }

    public static enum DataOpt {
        NONE, APPEND, SET, SHOVE, REMOVE
    }
}
