/*
 * Turns comment data into a vertical list of comment rows. Each row can carry nested child
 * comments and a list of replies. onPrepareData creates or reuses one container per dataOpt: NONE
 * rebuilds it, APPEND builds only items past those already shown, and REMOVE clears old rows. It
 * also adds a caption header for comment types 1 to 5 and an underlined sub-caption. It creates a
 * StylePagination once, when the total record count exceeds the items received, and onBindData
 * later passes it to a "more" listener. findViewAt walks the same container hierarchy to turn a
 * touch point into a target view. Fields such as commentType, availableWidth and the width arrays
 * are set during preparation and read by the row builders and the static helpers.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.common.view.ILinearLayout;
import com.qd.smreader.common.view.PraiseView;
import com.qd.smreader.common.view.QdRatingView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreader.zone.style.StylePagination;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleAvatarView;
import com.qd.smreader.zone.style.view.StyleBookCoverView;
import com.qd.smreader.zone.style.view.StyleLayout;

/**
 * 评论列表表单
 */
public class StyleCommentFormView extends FormView {

    /**
     * Kept so buildCommentView can format the vote text with a string resource while building
     * rows.
     */
    private Context context;

    /**
     * Inflated once and reused across calls. It is detached and re-added only when dataOpt is
     * NONE, and its presence shifts insert positions and touch offsets.
     */
    private View captionView;
    /**
     * Created at most once per data set, when recordCount exceeds the received item count.
     * clearHolders resets it to null so a later prepare can create a fresh one.
     */
    private StylePagination pagination;
    /**
     * Reset at the start of every row build, so it only points at the book-detail label of the
     * most recently built row. It is hit-tested in findViewAt in detail mode.
     */
    private TextView bookDetailView;
    /**
     * Total number of records reported by the data. findViewAt treats a whole row as the hit
     * target for types 0 and 1 only while this is above zero.
     */
    private int recordCount;
    /**
     * Read from the hosting activity's intent on each prepare. It enables the empty-state page and
     * the book-detail label.
     */
    private boolean fromUserGrade;
    /**
     * Overwritten by each row build, so it reflects the last item built rather than the list as a
     * whole.
     */
    private boolean isCommentDetailMode = false;

    /**
     * String form of an int read from the style layout. It becomes "0" when no StyleLayout is
     * available, because getLayoutValue falls back to zero.
     */
    String oldPandaRestype;
    /**
     * Key whose callback onRelease removes from CallbackRegistry.
     */
    String statKey;
    /**
     * Read from the layout bundle; Bundle.getInt yields 0 when the key is missing. Values 1 to 5
     * select the caption variant, and the value also decides which counters, icons and note text a
     * row shows. When layoutData is null the previous value is kept.
     */
    int commentType;
    /**
     * Holds the caption, sub-caption and comment rows in that order. It is dropped and recreated
     * when dataOpt is NONE and kept for other operations, so appended rows accumulate in it.
     */
    LinearLayout container;
    /**
     * Screen width minus 40dp and 52dp; limitUserNameWidth uses it as the base budget for a
     * user-name line.
     */
    int availableWidth;
    /**
     * Reallocated to the item count on each prepare and indexed by row index in
     * limitUserNameWidth.
     */
    int[] itemWidths;
    /**
     * Reallocated for every child-comment list and again for every reply list, so it always
     * matches the last such list built.
     */
    int[] childWidths;
    /**
     * At most one report dialog is kept; showReportDialog dismisses any previous one before
     * creating the next.
     */
    Dialog reportDialog;

    /**
     * Only positive values are written back. For example, upCount 0 with rewardCoin 5 leaves
     * upCount untouched and shows "5". The up counter text is refreshed only when the item has a
     * commentUpHref, matching how buildCommentView shows it.
     */
    static void updateCommentCounts(FormEntity.StyleForm9 form, View view, int upCount, int rewardCoin) {
        if (form != null) {
            if (upCount > 0) {
                form.upCount = upCount;
                if (!TextUtils.isEmpty(form.commentUpHref)) {
                    setCountText(view, R.id.upCountLayout, upCount);
                }
            }
            if (rewardCoin > 0) {
                form.rewardCoin = rewardCoin;
                setCountText(view, R.id.rewardCount, rewardCoin);
            }
        }
    }

    /**
     * Caps the user-name TextView so it leaves room for the icons and for the width already used
     * on that row. Child rows use childWidths plus another 24dp; top-level rows use itemWidths.
     */
    static void limitUserNameWidth(StyleCommentFormView formView, View parent, int resId, int index, boolean isChild,
            FormEntity.StyleForm9 form) {
        if (parent != null) {
            TextView userName = (TextView) parent.findViewById(resId);
            int width = formView.availableWidth;
            // Club and up icons appear only in comment type 1 or in detail mode, so only then is
            // their width and a 5dp gap reserved.
            if (1 == formView.commentType || form.isCommentDetail) {
                if (form.isClub) {
                    width = width - ImageUtils.getDrawableSize(R.drawable.comment_club).width - AppUtils.dpToPxRound(5.0F);
                }
                if (form.isUp) {
                    width = width - ImageUtils.getDrawableSize(R.drawable.comment_up).width - AppUtils.dpToPxRound(5.0F);
                }
            }
            // Example: availableWidth 988, a club icon 40px wide and a 5dp gap of 5px give 943.
            // For a top-level row with itemWidths[i] = 200 this leaves a maxWidth of 743.
            int maxWidth;
            if (isChild) {
                maxWidth = width - formView.childWidths[index] - AppUtils.dpToPxRound(24.0F);
            } else {
                maxWidth = width - formView.itemWidths[index];
            }
            // The name is measured with the view's own paint. It is narrowed only when it would
            // overflow, so a name measuring 800 against a budget of 743 is set to 743, while
            // shorter names keep their natural width.
            if (!TextUtils.isEmpty(form.userName) && (int) Layout.getDesiredWidth(form.userName, userName.getPaint()) > maxWidth) {
                userName.setWidth(maxWidth);
            }
        }
    }

    /** The container's rows go, so the next bind builds them from the data anew. */
    static void refreshContainer(LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Rebuilds the report dialog on each call. It offers a single-choice list with the first
     * reason preselected, and the cancel and confirm listeners receive this view, with the confirm
     * listener also getting the comment being reported.
     */
    static void showReportDialog(StyleCommentFormView formView, FormEntity.StyleForm9 form) {
        if (formView.reportDialog != null) {
            formView.reportDialog.dismiss();
            formView.reportDialog = null;
        }
        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(formView.getActivity());
        builder.setTitle(R.string.chat_user_report);
        builder.setSingleChoiceItems(R.array.chat_user_report, 0, new DialogSelectListener(formView));
        builder.setNegativeButton(R.string.cancel, new DialogCancelListener(formView));
        builder.setPositiveButton(R.string.common_btn_confirm, new ReportDialogClickListener(formView, form));
        builder.setCancelable(true);
        formView.reportDialog = builder.create();
        formView.reportDialog.show();
    }

    /**
     * Shows one or two entries depending on bookHref. The click listener is handed bookHref so it
     * can tell which index means which action.
     */
    static void showOperationDialog(StyleCommentFormView formView, String href, String bookHref, String extraData, View anchor) {
        // 有书籍链接时多出"书籍详情"一项
        String[] items = !TextUtils.isEmpty(bookHref)
                ? new String[]{formView.getContext().getString(R.string.book_detail_btn),
                formView.getContext().getString(R.string.comment_confirm)}
                : new String[]{formView.getContext().getString(R.string.comment_confirm)};
        new BaseAlertDialog.Builder(formView.getContext()).setTitle(R.string.fileoperationtitle)
                .setNegativeButton(R.string.cancel, new DialogDismissListener(formView))
                .setItems(items, new CommentDialogClickListener(formView, bookHref, anchor, href, extraData)).create().show();
    }

    /**
     * Both constructors keep the context for later resource lookups during row building.
     */
    public StyleCommentFormView(Context context) {
        super(context);
        this.context = context;
    }

    public StyleCommentFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Runs each time data arrives. It measures the available width, reads the comment type and tab
     * index, and prepares the container. It then adds the caption, sub-caption and any new rows,
     * or the empty-state page. The content view is attached only for a full rebuild.
     */
    @Override
    public final <E> void onPrepareData(E data, Bundle layoutData) {
        TextView subCaption = null;
        View rootView = null;
        super.onPrepareData(data, layoutData);
        Activity activity = getActivity();
        if (activity != null) {
            // When there is no activity, the previous value of fromUserGrade stays in effect.
            fromUserGrade = activity.getIntent().getBooleanExtra("param_key_from_usergrade", false);
        }
        // Loaded from the same array resource that backs the report dialog's choices.
        reportItems = getResources().getStringArray(R.array.chat_user_report);
        availableWidth = ScreenSize.current().width;
        availableWidth -= AppUtils.dpToPxRound(40F) + AppUtils.dpToPxRound(52F);
        if (data != null) {
            if (data instanceof FormEntity) {
                FormEntity formData = (FormEntity) data;
                int tabIndex = 0;
                if (layoutData != null) {
                    commentType = layoutData.getInt("FrameCommentType");
                    tabIndex = layoutData.getInt("item_sub_tab_index", 0);
                }
                // A full rebuild starts from an empty container; APPEND and REMOVE work on the
                // existing one.
                if (dataOpt == DataOpt.NONE) {
                    container = null;
                }
                if (container == null) {
                    container = new LinearLayout(getContext());
                    container.setOrientation(LinearLayout.VERTICAL);
                }
                // Only comment types 1 to 5 get the caption header; type 0 or any other value
                // skips it.
                if (1 == commentType || 2 == commentType || 3 == commentType || 4 == commentType || 5 == commentType) {
                    // The caption view is inflated once and reused on later calls, so its text is
                    // refreshed in place.
                    View caption = null == captionView ? View.inflate(getContext(), R.layout.layout_comment_caption, null) : captionView;
                    TextView mTextView = (TextView) caption.findViewById(R.id.caption);
                    // The middle caption follows the main caption after two spaces and is drawn in
                    // gray at 12dp, so it reads as a secondary label.
                    Spannable spannable = ViewHelper.highlightFirst(formData.caption + "  " + formData.middleCaption, formData.middleCaption, getResources(), R.color.common_gray);
                    spannable = ViewHelper.setAbsoluteSizeSpan(spannable, formData.caption + "  " + formData.middleCaption, formData.middleCaption, AppUtils.dpToPxRound(12f));

                    ViewHelper.highlightFirst(AppUtils.toTraditionalChinese(formData.caption + "  " + formData.middleCaption), AppUtils.toTraditionalChinese(formData.middleCaption), getResources(), R.color.common_gray);
                    // The view receives a second variant built from the traditional-Chinese form
                    // of the same text, styled the same way.
                    mTextView.setSpannedText(spannable, ViewHelper.setAbsoluteSizeSpan(spannable, AppUtils.toTraditionalChinese(formData.caption + "  " + formData.middleCaption), AppUtils.toTraditionalChinese(formData.middleCaption), AppUtils.dpToPxRound(12f)));
                    if (!TextUtils.isEmpty(formData.subCaption)) {
                        TextView reviewCount = (TextView) caption.findViewById(R.id.subCaption);
                        reviewCount.setText(formData.subCaption);
                        reviewCount.setVisibility(View.VISIBLE);
                    }
                    TextView tabButtonCaption = (TextView) caption.findViewById(R.id.tabBtnCaption);
                    // Labeled block so the fallback branch can skip the icon and listener setup in
                    // one jump.
                    tabButton:
                    if (TextUtils.isEmpty(formData.tabButtonCaption) && 3 != commentType) {
                        tabButtonCaption.setVisibility(View.GONE);
                    } else {
                        tabButtonCaption.setText(formData.tabButtonCaption);
                        Drawable icon = null;
                        if (1 == commentType) {
                            // 无图标
                        } else if (2 == commentType) {
                            icon = getResources().getDrawable(R.drawable.caption_reward);
                        } else if (3 == commentType) {
                            tabButtonCaption.setBackgroundResource(R.drawable.adg_btn_selected);
                            tabButtonCaption.setText(getResources().getString(R.string.caption_note));
                        } else if (4 == commentType) {
                            icon = getResources().getDrawable(R.drawable.caption_yuepiao);
                        } else if (5 == commentType) {
                            icon = getResources().getDrawable(R.drawable.caption_cuigeng);
                        } else {
                            caption = null;
                            break tabButton;
                        }

                        // Bounds must be set explicitly because setCompoundDrawables, unlike the
                        // intrinsic-bounds variant, draws nothing for a drawable without bounds.
                        if (icon != null) {
                            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                            tabButtonCaption.setCompoundDrawables(icon, null, null, null);
                            tabButtonCaption.setCompoundDrawablePadding(AppUtils.dpToPxRound(1));
                        }
                        // Type 3's button gets no click listener, so it stays a static label.
                        if (1 == commentType || 2 == commentType || 4 == commentType || 5 == commentType) {
                            tabButtonCaption.setOnClickListener(new TabButtonClickListener(this, formData));
                        }
                    }
                    captionView = caption;
                    // A view can have only one parent and adding it twice throws, so the reused
                    // caption is first detached from any earlier container.
                    if (dataOpt == DataOpt.NONE) {
                        if (captionView != null && captionView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) captionView.getParent()).removeView(captionView);
                        }
                        addToLayout(container, captionView);
                    }
                }

                // The sub-caption is added as its own underlined row in the theme color and
                // registered for skin changes. It gets 14dp of top padding only when there is no
                // main caption above it.
                if (null != formData.subCaption && !TextUtils.isEmpty(formData.subCaption)) {
                    rootView = subCaption = new TextView(getContext());
                    subCaption.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
                    subCaption.setText(formData.subCaption);
                    subCaption.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    subCaption.getPaint().setAntiAlias(true);
                    SkinHelper.addSkinView(getActivity(), rootView, "textColorSelector", "main_theme_color");

                    int topPadding = TextUtils.isEmpty(formData.caption) ? AppUtils.dpToPxRound(14f) : 0;
                    subCaption.setPadding(AppUtils.dpToPxRound(16f), topPadding, 0, 0);
                    addToLayout(container, rootView);
                }

                // The layout int is turned into a string so it can be passed on as a resource type
                // value.
                oldPandaRestype = getLayoutValue("data_old_panda_restype") + "";
                // Rows are built only for COMMENT-style data with at least one item; otherwise the
                // empty-state branch may run.
                if (formData != null && formData.style == NdDataConst.FormStyle.COMMENT
                        && formData.dataItemList != null && !formData.dataItemList.isEmpty()) {
                    int count = formData.dataItemList.size();
                    // One slot per item, matching the row index passed to buildCommentView and
                    // used by limitUserNameWidth.
                    itemWidths = new int[count];
                    if (dataOpt == DataOpt.REMOVE) {
                        removeOldViews(container);
                    } else {
                        // The count of children already present decides where building resumes, so
                        // repeated appends do not rebuild earlier rows.
                        int existsItemNum = getAppendedChildCount(container);// 当前已添加的Item数
                        // True when appendTo is FRIST, meaning new rows go to the top of the list
                        // instead of the end.
                        boolean append = (appendTo == AppendTo.FRIST);
                        if (dataOpt == DataOpt.APPEND) {
                            // When appending at the end, the sub-caption built on this call is
                            // hidden so it does not show up again below existing rows.
                            if (!append) {
                                if (rootView != null) {
                                    subCaption.setVisibility(View.GONE);
                                }
                            }
                            // The caption is a child of the container but not a comment row, so it
                            // is not counted as an existing item.
                            boolean hasCaption = hasCaptionAttached();
                            if (hasCaption) {
                                existsItemNum--;
                            }
                        }
                        // Example: 10 items with 4 already shown builds indices 4 to 9. When
                        // prepending, i = 4 reads item 5 and i = 9 reads item 0. Each is inserted
                        // just under the caption, so item 0 ends up topmost.
                        for (int i = existsItemNum; i < count; i++) {
                            // When prepending, the new head items are read from last to first, since
                            // each one is inserted above the previous. The newest item is expected at
                            // the head of the list.
                            FormEntity.StyleForm form = formData.dataItemList.get(append ? count - 1 - i : i);
                            if (form != null && form instanceof FormEntity.StyleForm9) {
                                FormEntity.StyleForm9 styleForm = (FormEntity.StyleForm9) form;
                                View view = buildCommentView(styleForm, i);
                                // Rows with a reply link get their own click handler inside
                                // buildCommentView, so the style click is bound only when there is
                                // a motion URL and no reply link.
                                if (!TextUtils.isEmpty(styleForm.getMotionUrl()) && TextUtils.isEmpty(styleForm.replyHref)) {
                                    bindStyleClickWithListener(view, formData.style, styleForm, new StyleCommentClickListener(this, styleForm, view));
                                }
                                addToLayout(container, view);
                            }
                        }
                    }
                    recordCount = formData.recordCount;
                    // Example: recordCount 35 with 10 items received creates pagination with
                    // pageSize 10 and pageIndex 1. Later calls keep the same object until
                    // clearHolders resets it.
                    if (recordCount > count && null == pagination) {
                        pagination = new StylePagination();
                        pagination.tabIndex = tabIndex;
                        pagination.pageIndex = 1;
                        pagination.pageSize = count;
                        pagination.recordNum = formData.recordCount;
                        pagination.listButtonAction = formData.listButtonAction;
                        pagination.formView = this;
                    }
                } else if (fromUserGrade && container != null) {
                    // 没有内容时显示空白提示页
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    int height = StatusBarHelper.getStatusBarHeight(getActivity());
                    int nodataPicHeight = ImageUtils.getDrawableSize(R.drawable.content_none).height;
                    // Example: screen 1920px, status bar 72px, 174dp at 3x density = 522px and a
                    // 300px image give 1026. The image's top margin is then 1026/4 - 30 = 226px.
                    int residueHeight = screenHeight - height - AppUtils.dpToPxRound(174) - nodataPicHeight;
                    LinearLayout content = new LinearLayout(getContext());
                    content.setOrientation(LinearLayout.VERTICAL);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.img_nothing_loaded);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.gravity = Gravity.CENTER;
                    linearLayoutParams.topMargin = residueHeight / 4 - AppUtils.dpToPxRound(10);
                    content.addView(imageView, linearLayoutParams);

                    TextView textView = new TextView(getContext());
                    textView.setText(this.getResources().getString(R.string.no_content_new));
                    textView.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
                    textView.setTextSize(16);
                    linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.gravity = Gravity.CENTER;
                    linearLayoutParams.topMargin = AppUtils.dpToPxRound(12);
                    content.addView(textView, linearLayoutParams);

                    linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    container.addView(content, linearLayoutParams);
                }
                // The container becomes the content root even when a sub-caption was built, since
                // the sub-caption already lives inside it.
                rootView = container;
            } else if (data instanceof FormEntity.StyleForm) {

                FormEntity.StyleForm styleForm = (FormEntity.StyleForm) data;
                layoutData.getInt("data_index");
                layoutData.getInt("data_size");
                oldPandaRestype = getLayoutValue("data_old_panda_restype") + "";
                if (styleForm != null) {
                    buildCommentView((FormEntity.StyleForm9) styleForm, 0);
                }
            }
        }
        // Only a full rebuild installs the content view; other operations change the container
        // already on screen.
        if (dataOpt == DataOpt.NONE)
            setContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 是否已添加列头
     */
    private boolean hasCaptionAttached() {
        // The caption counts as attached only when it is a direct child of the current container.
        return null != captionView && container.indexOfChild(captionView) != -1;
    }

    /**
     * Dropping pagination lets the next prepare create a new one for fresh data.
     */
    @Override
    public final void clearHolders() {
        super.clearHolders();
        pagination = null;
    }

    /**
     * 添加子View到布局
     *
     * @param parent 父布局
     * @param child  子View
     */
    private void addToLayout(LinearLayout parent, View child) {
        // With appendTo FRIST a child goes to index 1 when the caption is present and 0 otherwise,
        // keeping the caption first; in every other case it is added at the end. Null parent or
        // child is ignored.
        if (null != parent && null != child) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (appendTo == AppendTo.FRIST) {
                parent.addView(child, hasCaptionAttached() ? +1 : 0, params);
            } else {
                parent.addView(child, params);
            }
        }

    }

    /**
     * Refreshed at the start of every row build and compared with each comment's userId to decide
     * whether the report button shows.
     */
    private NdPersonalData ndPersonalData;
    private String[] reportItems;

    /**
     * 构建评论表单
     */
    @SuppressWarnings("deprecation")
    private View buildCommentView(FormEntity.StyleForm9 formData, int index) {
        bookDetailView = null;
        ndPersonalData = ShuCheng.getNdPersonalData();
        LinearLayout view = null;
        if (null != formData) {
            isCommentDetailMode = formData.isCommentDetail;
            // In detail mode the item's up-vote state is stored in the style layout under a fixed
            // key, for the enclosing layout to use.
            if (formData.isCommentDetail) {
                boolean hasUpVote = formData.hasUpVote;
                StyleLayout styleLayout = getStyleLayout();
                if (styleLayout != null) {
                    styleLayout.putBoolean("data_comment_has_up_vote", hasUpVote);
                }
            }
            view = (LinearLayout) View.inflate(getContext(), R.layout.style_comment, null);
            PraiseView upCount = (PraiseView) view.findViewById(R.id.upCountLayout);
            TextView userReport = (TextView) view.findViewById(R.id.user_report);
            // The report listener is always attached, but the button becomes visible only when
            // personal data exists and the comment belongs to another user.
            userReport.setOnClickListener(new DeleteForm9ClickListener(this, formData));
            if (ndPersonalData != null && !TextUtils.equals(ndPersonalData.userId, formData.userId)) {
                userReport.setVisibility(View.VISIBLE);
            }

            // Without an up-vote link the praise control is hidden; otherwise it shows the count
            // and whether the user already voted.
            if (TextUtils.isEmpty(formData.commentUpHref)) {
                upCount.setVisibility(View.GONE);
            } else {
                upCount.setPraiseData(formData.commentUpHref, formData.upCount, formData.hasUpVote);
            }

            ILinearLayout rootView = (ILinearLayout) view.findViewById(R.id.panel_info);

            // The top and bottom bars stay hidden unless at least one of their pieces of content
            // is present.
            if (!TextUtils.isEmpty(formData.userName) || !TextUtils.isEmpty(formData.subTitle) || formData.isClub || formData.rewardCoin > 0) {
                view.findViewById(R.id.top).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(formData.statInfo) || formData.msgCount > 0 || formData.upCount > 0 || formData.isUp) {
                view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            }

            // For the book-cover image type, a clickable book cover is shown when there is a book
            // link and the row is not in detail mode. Otherwise the image is used as the
            // commenter's avatar.
            if (formData.imgType == NdDataConst.ImgType.BOOK_COVER) {
                if (!TextUtils.isEmpty(formData.bookHref) && !formData.isCommentDetail) {
                    String img = formData.img;
                    String bookHref = formData.bookHref;
                    if (null != view) {
                        StyleBookCoverView cover = (StyleBookCoverView) view.findViewById(R.id.cover);
                        cover.setImageUrl(img);
                        cover.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(bookHref)) {
                            cover.setOnClickListener(new StyleCommentHeaderClickListener(this, bookHref));
                        }
                    }
                } else {
                    String img = formData.img;
                    String userId = formData.userId;
                    String userName = formData.userName;
                    if (null != view) {
                        StyleAvatarView avatar = (StyleAvatarView) view.findViewById(R.id.avatar);
                        if (null != avatar) {
                            avatar.setAvatarStyle(StyleAvatarView.AvatarStyle.MINI);
                            avatar.setVisibility(View.VISIBLE);
                            // The avatar opens the user only when both the image and the userId
                            // are present. In every other case its selector is cleared so it gives
                            // no press feedback.
                            if (!TextUtils.isEmpty(img)) {
                                avatar.setAvatarUrl(img);
                                if (!TextUtils.isEmpty(userId)) {
                                    avatar.setOnAvatarClickListener(new StyleCommentUserClickListener(this, userId, userName, img));
                                } else {
                                    avatar.setAvatarSelector(null);
                                }
                            } else {
                                avatar.setAvatarSelector(null);
                            }
                        }
                    }
                    if (formData.isVip == 1) {
                        view.findViewById(R.id.vip_cover).setVisibility(View.VISIBLE);
                    }
                }

            } else if (formData.imgType == NdDataConst.ImgType.APP_LOGO) {
                String img = formData.img;
                String bookHref = formData.bookHref;
                if (null != view) {
                    SimpleDraweeView appCover = (SimpleDraweeView) view.findViewById(R.id.app_cover);
                    if (null != appCover && !TextUtils.isEmpty(img)) {
                        appCover.setImageURI(img);
                        appCover.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(bookHref)) {
                            appCover.setOnClickListener(new StyleCommentBodyClickListener(this, bookHref));
                        }
                    }
                }
            } else if (formData.imgType == NdDataConst.ImgType.NEWS_COVER) {
                String img = formData.img;
                String bookHref = formData.bookHref;
                if (null != view) {
                    SimpleDraweeView newsCover = (SimpleDraweeView) view.findViewById(R.id.news_cover);
                    if (null != newsCover && !TextUtils.isEmpty(img)) {
                        newsCover.setImageURI(img);
                        newsCover.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(bookHref)) {
                            newsCover.setOnClickListener(new StyleCommentBodyClickListener(this, bookHref));
                        }
                    }
                }
            }

            // The book-detail label appears only for detail rows with a book link on screens
            // opened from user grading.
            if (!TextUtils.isEmpty(formData.bookHref) && formData.isCommentDetail && fromUserGrade) {
                if (null != view) {
                    TextView bookDetailLabel = (TextView) view.findViewById(R.id.bookDetail);
                    if (!TextUtils.isEmpty(formData.bookHref) && null != bookDetailLabel) {
                        bookDetailLabel.setVisibility(View.VISIBLE);
                        bookDetailLabel.setOnClickListener(new CommentStyleClickListener(this, formData.bookHref));
                    }
                    bookDetailView = bookDetailLabel;
                }
            }


            setTextIfPresent(view, R.id.userName, formData.userName);

            {
                // The subtitle is applied through an async task, which also receives the row
                // index, the child flag and the user-name view id.
                applySubTitleAsync(view, R.id.subTitle, formData.subTitle, index, false, R.id.userName, formData);
            }
            setTextIfPresent(view, R.id.commentTitle, formData.commentTitle);
            // The returned content view is kept so the expand button below can control its line
            // limit.
            TextView tv = setContentText(view, R.id.content, formData.content, formData.maxRows);
            // Child comments are inflated into the info panel with an 8dp left and 12dp bottom
            // margin and have their content capped at 3 lines.
            if (null != formData.childList && formData.childList.size() > 0) {
                final int count = formData.childList.size();
                childWidths = new int[count];
                LinearLayout.LayoutParams childLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                childLayoutParam.leftMargin = AppUtils.dpToPxRound(8f);
                childLayoutParam.bottomMargin = AppUtils.dpToPxRound(12f);
                for (int i = 0; i < count; i++) {
                    FormEntity.StyleForm9 form = formData.childList.get(i);
                    View childView = null;
                    if (null != form) {
                        childView = View.inflate(getContext(), R.layout.layout_child_comment, null);
                        if (!TextUtils.isEmpty(form.userName) || !TextUtils.isEmpty(form.subTitle) || form.isClub || form.rewardCoin > 0) {
                            childView.findViewById(R.id.c_top).setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(form.statInfo) || form.msgCount > 0 || form.upCount > 0 || form.isUp) {
                            childView.findViewById(R.id.c_bottom).setVisibility(View.VISIBLE);
                        }
                        setTextIfPresent(childView, R.id.c_userName, form.userName);
                        applySubTitleAsync(childView, R.id.c_subTitle, form.subTitle, i, true, R.id.c_userName, form);
                        setTextIfPresent(childView, R.id.c_commentTitle, form.commentTitle);
                        setContentText(childView, R.id.c_content, form.content, 3);
                        setTextIfPresent(childView, R.id.c_statInfo, form.statInfo);
                        if (!TextUtils.isEmpty(form.rightInfo)) {
                            setTextIfPresent(childView, R.id.c_rightInfo, form.rightInfo);
                        }
                        // Child club and up icons are shown only in detail mode or comment type 1,
                        // mirroring limitUserNameWidth's icon allowance.
                        if (form.isCommentDetail) {
                            showImage(childView, R.id.c_isClub, form.isClub);
                            showImage(childView, R.id.c_isUp, form.isUp);
                        }
                        if (1 == commentType) {
                            showImage(childView, R.id.c_isClub, form.isClub);
                            showImage(childView, R.id.c_isUp, form.isUp);
                        }
                    }
                    rootView.addView(childView, childLayoutParam);
                }
            }
            // The expand button is offered only in detail mode when the content was capped to a
            // positive row count.
            if (formData.isCommentDetail) {
                if (formData.maxRows > 0 && null != view) {
                    TextView extend = (TextView) view.findViewById(R.id.extend);
                    extend.setVisibility(View.VISIBLE);
                    extend.setOnClickListener(new ExpandTextClickListener(this, tv, extend));
                }
                showImage(view, R.id.isClub, formData.isClub);
                showImage(view, R.id.isUp, formData.isUp);
            }
            // With right-side info present, statInfo is switched to wrap-content so both fit on
            // one line and the counters are not shown. Otherwise counters appear only for
            // non-detail rows of types other than 2 to 5.
            if (!TextUtils.isEmpty(formData.rightInfo)) {
                setTextIfPresent(view, R.id.rightInfo, formData.rightInfo);
                if (null != view) {
                    TextView statInfo = (TextView) view.findViewById(R.id.statInfo);
                    if (null != statInfo) {
                        statInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } else {
                if (!formData.isCommentDetail && 2 != commentType && 3 != commentType && 4 != commentType && 5 != commentType) {
                    setCountText(view, R.id.msgCount, formData.msgCount);
                    if (!TextUtils.isEmpty(formData.commentUpHref)) {
                        setCountText(view, R.id.upCountLayout, formData.upCount);
                    }
                    setCountText(view, R.id.rewardCount, formData.rewardCoin);
                }
            }
            setTextIfPresent(view, R.id.statInfo, formData.statInfo);
            int score = formData.score;
            if (null != view) {
                QdRatingView ratingBar = (QdRatingView) view.findViewById(R.id.star);
                // A positive score shows a fixed-size, non-clickable rating. A zero score hides
                // it, and a negative score leaves the view as inflated.
                if (null != ratingBar && score > 0) {
                    ratingBar.setClickable(false);
                    ratingBar.setStarScore(score);
                    ratingBar.setStarSize(AppUtils.dpToPxRound(15f), AppUtils.dpToPxRound(14f), null);
                    ratingBar.setSpaceWidth(AppUtils.dpToPxRound(1f));
                    ratingBar.setVisibility(View.VISIBLE);
                } else if (null != ratingBar && score == 0) {
                    ratingBar.setVisibility(View.GONE);
                }
            }
            // Outside detail mode these calls still reveal the club and up icons whenever their
            // flags are set.
            showImage(view, R.id.isClub, formData.isClub);
            showImage(view, R.id.isUp, formData.isUp);
            // Type 2 shows the reward coin block and type 4 shows formatted vote text, both only
            // for a positive count.
            if (2 == commentType) {
                int reward = formData.rewardCoin;
                if (null != view && reward > 0) {
                    LinearLayout reward_layout = (LinearLayout) view.findViewById(R.id.reward);
                    TextView reward_count = (TextView) reward_layout.findViewById(R.id.rewardCoin);
                    reward_count.setText(String.valueOf(reward));
                    reward_layout.setVisibility(View.VISIBLE);
                }
            } else if (4 == commentType) {
                int vote = formData.rewardCoin;
                if (null != view) {
                    TextView yuepiao = (TextView) view.findViewById(R.id.yuepiao);
                    if (vote > 0 && null != yuepiao) {
                        yuepiao.setText(context.getString(R.string.yuepiao, vote));
                        yuepiao.setVisibility(View.VISIBLE);
                    }
                }
            }
            boolean isClub = formData.isClub;
            boolean isUp = formData.isUp;
            if (null != view) {
                ImageView clubIv = (ImageView) view.findViewById(R.id.isClub);
                ImageView upIv = (ImageView) view.findViewById(R.id.isUp);
                // When the up icon is absent or hidden, the club icon is pinned to the parent's
                // right edge to take its place.
                if (isClub && null != clubIv
                        && (!isUp || (null != upIv && upIv.getVisibility() == View.GONE))) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clubIv.setLayoutParams(params);
                }
            }

            // Rows that lead somewhere get a skinned background outside detail mode.
            if (!formData.isCommentDetail && (!TextUtils.isEmpty(formData.href) || !TextUtils.isEmpty(formData.replyHref))) {
                SkinHelper.setBackgroundSkin(getActivity(), view, R.color.local_background);
                view.findViewById(R.id.userName);
            }
            // A reply link makes the whole row clickable.
            if (!TextUtils.isEmpty(formData.replyHref)) {
                view.setOnClickListener(new ReplyClickListener(this, formData));
            }
        }
        LinearLayout msgCountLayout = (LinearLayout) view.findViewById(R.id.msgCountLayout);
        msgCountLayout.setOnClickListener(new ReplyOrActionClickListener(this, formData));
        // Each reply is inflated from its own layout. The head image is hidden when there is no
        // picture, content is capped at 3 lines, and a report button is visible only for other
        // users' replies.
        if (formData.m_ReplyList != null && formData.m_ReplyList.size() > 0) {
            LinearLayout reply_layout = (LinearLayout) view.findViewById(R.id.reply_layout);
            final int count = formData.m_ReplyList.size();
            childWidths = new int[count];
            LinearLayout.LayoutParams childLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childLayoutParam.bottomMargin = AppUtils.dpToPxRound(12f);
            for (int i = 0; i < count; i++) {
                FormEntity.StyleForm9 form = formData.m_ReplyList.get(i);
                View replyView = null;
                if (null != form) {
                    replyView = View.inflate(getContext(), R.layout.layout_reply_comment_new, null);
                    String pic = form.img;
                    if (replyView != null) {
                        if (!TextUtils.isEmpty(pic)) {
                            SimpleDraweeView imageView = (SimpleDraweeView) replyView.findViewById(R.id.head_img);
                            if (imageView != null) {
                                imageView.setImageURI(Uri.parse(pic));
                            }
                        } else {
                            replyView.findViewById(R.id.head_img).setVisibility(View.GONE);
                        }
                    }
                    setTextIfPresent(replyView, R.id.uesrname, form.userName);
                    setContentText(replyView, R.id.content, form.content, 3);
                    if (!TextUtils.isEmpty(form.statInfo) || form.msgCount > 0) {
                        replyView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                    }
                    setTextIfPresent(replyView, R.id.statInfo, form.statInfo);
                    TextView msgCount = ((TextView) replyView.findViewById(R.id.msgCount));
                    msgCount.setOnClickListener(new ReplyFormClickListener(this, form));
                    TextView userReport = (TextView) replyView.findViewById(R.id.user_report);
                    userReport.setOnClickListener(new DeleteFormClickListener(this, form));
                    if (ndPersonalData != null && !TextUtils.equals(ndPersonalData.userId, form.userId)) {
                        userReport.setVisibility(View.VISIBLE);
                    }
                }
                reply_layout.addView(replyView, childLayoutParam);

            }

        }
        return view;
    }

    /**
     * Text views and praise views both get the number as text. The reward count is shown only when
     * positive, while other counters show even zero; for example, msgCount 0 displays "0", but a
     * reward of 0 leaves the view untouched.
     */
    private static void setCountText(View view, int resId, int msgCount) {
        if (null != view && 0 != resId) {
            View tv = view.findViewById(resId);
            if (null != tv && (R.id.rewardCount != resId || msgCount > 0)) {
                if (tv instanceof TextView) {
                    ((TextView) tv).setText(String.valueOf(msgCount));
                } else if (tv instanceof PraiseView) {
                    ((PraiseView) tv).setText(String.valueOf(msgCount));
                }
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only makes the image visible; a false flag never hides one that is already visible.
     */
    private static void showImage(View view, int resId, boolean show) {
        if (null != view && 0 != resId) {
            ImageView img = (ImageView) view.findViewById(resId);
            if (show && null != img) {
                img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty text leaves the view in its inflated state rather than showing a blank line.
     */
    private static void setTextIfPresent(View view, int resId, String text) {
        if (null != view && 0 != resId) {
            TextView tv = (TextView) view.findViewById(resId);
            if (!TextUtils.isEmpty(text) && null != tv) {
                tv.setText(text);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts a new task on every call; the subtitle text is set when that task completes.
     */
    private void applySubTitleAsync(View view, int resId, String text, int index, boolean isChild, int idName, FormEntity.StyleForm9 styleForm) {
        new CommentHtmlLoadTask(this, text, isChild, index, view, resId, idName, styleForm).execute();
    }

    /**
     * For comment type 3, text containing exactly one carriage return is split: the first part
     * becomes the content and the trimmed second part fills the note view. For example,
     * "Nice\rgreat pacing" shows "Nice" plus a note. Returns null when the text is empty.
     */
    private TextView setContentText(View view, int resId, String text, int maxLines) {
        TextView tv = null;
        if (null != view && 0 != resId && !TextUtils.isEmpty(text)) {
            String note = null;
            if (!TextUtils.isEmpty(text) && 3 == commentType) {
                String[] arr = text.split("\\\r");
                if (null != arr && arr.length == 2) {
                    text = arr[0];
                    note = StyleHelper.trimLineBreaks(arr[1]);
                    if (!TextUtils.isEmpty(note)) {
                        TextView tvNote = (TextView) view.findViewById(R.id.note);
                        tvNote.setText(getContext().getString(R.string.note, note));
                        tvNote.setVisibility(View.VISIBLE);
                    }
                }
            }
            tv = (TextView) view.findViewById(resId);
            // A positive limit also adds an end ellipsis; zero or a negative value leaves the line
            // count unlimited.
            if (maxLines > 0) {
                tv.setMaxLines(maxLines);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
        return tv;
    }

    /**
     * Returns 0 when no StyleLayout is attached.
     */
    private int getLayoutValue(String key) {
        StyleLayout styleLayout = getStyleLayout();
        return styleLayout != null ? styleLayout.getInt(key) : 0;
    }

    @Override
    public final <E> void onBindData(E data, Bundle layoutData) {
        // The "show more" state is updated only on a full bind of the current tab. hasNext picks
        // which listener gets the pagination, and the button is visible only when pagination
        // exists.
        if (dataOpt == DataOpt.NONE && tabIndex == curTabIndex) {// layout绑定数据, 更新"显示更多"按钮是否显示
            boolean visible = pagination != null;
            if (hasNext) {
                if (viewMoreListener != null) {
                    viewMoreListener.setPagination(pagination);
                    viewMoreListener.setMoreVisible(visible);
                }
            } else {
                if (layoutMoreListener != null) {
                    layoutMoreListener.setPagination(pagination);
                    layoutMoreListener.setMoreVisible(visible);
                }
            }
        }
    }

    /**
     * The registry callback is removed before the base class releases its own resources.
     */
    @Override
    public final void onRelease() {
        CallbackRegistry.getInstance().unregisterCallback(statKey);
        super.onRelease();
    }

    int placeholderIndex = 0;

    /**
     * Always reports the COMMENT form style, the same style onPrepareData requires before building
     * rows.
     */
    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.COMMENT;
    }

    /**
     * In detail mode only the book-detail label can be hit. Otherwise the touched child of the
     * container is found and the point is shifted into item-local and then target-local
     * coordinates. A caption hit searches the caption panel instead.
     */
    @Override
    public final View findViewAt(int x, int y) {
        View view = null;
        if (isCommentDetailMode) {
            if (null != bookDetailView && bookDetailView.getVisibility() != View.GONE) {
                if (hitTest(bookDetailView, x, y)) {
                    view = bookDetailView;
                }
            }
        } else {
            View item = findHitChild(container, x, y);
            if (null != item) {
                if (item == captionView) {
                    View captionPanel = item.findViewById(R.id.panel_top_caption);
                    if (null != captionPanel) {
                        view = findHitChild(captionPanel, x, y);
                    }
                } else {

                    // 去掉列头的偏移量
                    int offsetY = captionView != null && captionView.getVisibility() != View.GONE ? y - captionView.getTop() : y;

                    int dx = x - item.getLeft();
                    int dy = offsetY - item.getTop();
                    View target = findHitChild(item, dx, dy);
                    if (null != target && target instanceof ViewGroup) {
                        dx -= target.getLeft();
                        dy -= target.getTop();
                        View child = findHitChild(target, dx, dy);//子item
                        if (null != child) {
                            // A hit on the left panel is resolved inside it; for any other child
                            // only the expand button counts.
                            if (child.getId() == R.id.panel_left) {
                                view = findHitChild(child, dx, dy);
                            } else {
                                View tv = child.findViewById(R.id.extend);
                                if (hitTest(tv, dx, dy)) {
                                    view = tv;
                                } else if ((0 == commentType || 1 == commentType) && recordCount > 0) {
                                    view = item;
                                }
                            }
                        }
                    }
                }
            }
        }
        return view;
    }

    /**
     * Created once per instance and bound to this view, so action results are delivered back to
     * it.
     */
    ReaduserdoNdAction.ActionListener readerActionListener = new FormActionCallback(this);

}
