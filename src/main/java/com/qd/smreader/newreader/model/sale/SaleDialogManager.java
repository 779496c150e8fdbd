/*
 * Builds and drives purchase dialogs for book chapters through one lazily created shared instance.
 * Callers configure it with chained setters for chapter, charge info and source, then call
 * showSaleDialog, which starts an Rx chain on the main thread whose emitter and subscriber are
 * given this manager. Dialog content comes from createReadMenuSaleView or createBookSaleView,
 * which lay out NdSaleData records as a grid of one or two columns of buttons with drawn discount
 * badges; taps reach the SaleDialogHandler kept in dialogController. One disposable field is
 * shared by showSaleDialog, loadFreeType and the handler's chapter-sale reload, so starting one
 * cancels whatever was pending.
 */
package com.qd.smreader.newreader.model.sale;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdSaleData;
import com.qd.smreader.base.util.UrlBuilder;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.ImageView;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.zone.account.ZoneAccountManager;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class SaleDialogManager {

    /**
     * Created in the constructor with a back-reference to this manager; it holds the open dialog
     * and handles item taps.
     */
    SaleDialogController dialogController;
    String source;

    /**
     * 如果是付费章节，该值为自身，否则为第一个章节付费章节（且未被购买过）
     */
    ROBookChapter chapter;

    /**
     * 章节费用信息
     */
    NovelChargeInfo chargeInfo;

    /**
     * Current Rx subscription; each place that starts a job here disposes the previous value
     * before replacing it.
     */
    Disposable disposable;

    /**
     * Set by loadFreeType from the book id's freetype parameter; SaleDialogHandler uses it for
     * default purchase parameters.
     */
    String freeType;

    private static SaleDialogManager instance;


    private SaleDialogManager() {
        dialogController = new SaleDialogHandler(this);
    }

    /**
     * Double-checked lazy creation; callers share one manager, so chapter, source and subscription
     * state carry over between dialogs.
     */
    public static SaleDialogManager getDialog() {
        if (instance == null) {
            synchronized (SaleDialogManager.class) {
                if (instance == null) {
                    instance = new SaleDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks from SaleDialogHandler: onPurchaseStart before a batch download, onPurchaseDone
     * before a chapter sale reload, getPurchaseParams for the download's parameters,
     * onChapterSelected after a chapter sale succeeds and onCancel when the dialog is dismissed.
     */
    public interface SaleDialogListener {
        void onChapterSelected(ROBookChapter chapter);

        void onPurchaseStart();

        void onPurchaseDone();

        PurchaseParams getPurchaseParams();

        void onCancel();
    }


    /**
     * 设置付费章节
     *
     * @param chapter 付费章节
     */
    public final SaleDialogManager setChapter(ROBookChapter chapter) {
        this.chapter = chapter;
        return this;
    }

    /**
     * 设置详细的章节费用信息
     *
     * @param chargeInfo 章节费用信息
     */
    public final SaleDialogManager setChargeInfo(NovelChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
        return this;
    }

    /**
     * 显示批量购买窗口
     *
     * @param source：购买来源
     */
    public final void showSaleDialog(String source,
                                     final Activity activity, final SaleDialogListener listener) {
        // A live job means a dialog may be pending or shown, so it is cancelled and the current
        // dialog closed; with no live job an open dialog is left as it is.
        if (disposable != null) {
            disposable.dispose();
            if (dialogController.getDialog() != null) {
                dialogController.getDialog().dismiss();
            }
        }

        // The source argument goes only to the emitter and is not written to the source field,
        // which setSource sets.
        disposable = Observable.create(new PurchaseTipDialogEmitter(this, activity, source, listener))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaleDataSubscriber(this, activity));

    }

    /**
     * 创建阅读页菜单的购买界面，初始为隐藏状态
     */
    static View createReadMenuSaleView(SaleDialogManager manager, Activity activity,
                                       BaseAlertDialog dialog, SaleDialogListener listener) {
        // Starts hidden; it is also passed as the loading view, so fillSaleContent makes it
        // visible once batch-mode records are laid out.
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setVisibility(View.GONE);

        LinearLayout dividerLayout = new LinearLayout(activity);
        dividerLayout.setBackgroundDrawable(AppUtils.getDividerDrawable());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dividerParams.leftMargin = AppUtils.dpToPxRound(12.5F);
        dividerParams.rightMargin = AppUtils.dpToPxRound(12.5F);
        rootLayout.addView(dividerLayout, dividerParams);

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View saleView = null;
        // With batch buy disabled the list stays empty and the menu view holds only a divider and
        // an empty scroll area.
        if (AutoBuyManager.getInstance().getSaleConfig().isBatchBuyEnabled()) {
            saleView = manager.createSaleView(activity, rootLayout, dialog, true, listener);
        }
        ArrayList<View> views = new ArrayList<>();
        if (saleView != null) {
            views.add(saleView);
        }

        ScrollView scrollView = new ScrollView(activity);
        addItemViews(activity, scrollView, views);
        scrollView.setBackgroundResource(R.color.common_white);
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return rootLayout;
    }

    /**
     * 隐藏加载界面并刷新窗口
     */
    static void hideLoadingView(LinearLayout loadingView, BaseAlertDialog dialog) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshWindow();
        }
    }

    static View createBookSaleView(SaleDialogManager manager, Activity activity,
                                   BaseAlertDialog dialog, SaleDialogListener listener) {
        // No loading view and batchBuyEnable false, so fillSaleContent uses the whole-book records
        // and changes no visibility.
        return manager.createSaleView(activity, null, dialog, false, listener);
    }

    /**
     * 给ScrollView添加 内容
     */
    static void addItemViews(Activity activity, ScrollView scrollView, ArrayList<View> views) {

        scrollView.setFadingEdgeLength(0);

        // A ScrollView takes a single child, so all item views are stacked in this vertical
        // layout; null entries in the list are skipped.
        LinearLayout viewLayout = new LinearLayout(activity);
        viewLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(viewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        if (views != null && !views.isEmpty()) {
            LinearLayout.LayoutParams vpForLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final int count = views.size();
            for (int i = 0; i < count; i++) {
                final View view = views.get(i);
                if (view != null) {
                    viewLayout.addView(view, vpForLine);
                }
            }
        }

    }

    /**
     * 一次性购买内容
     *
     * @param activity activity
     * @param listener listener
     * @return 分批购买界面
     */
    final View createSaleView(Activity activity, LinearLayout loadingView, BaseAlertDialog dialog,
                              boolean batchBuyEnable, SaleDialogListener listener) {
        final int pin_dividerLeft = AppUtils.dpToPxInt(12.5f);
        final int pin_dividerTop = AppUtils.dpToPxInt(12f);
        final int pin_confirmViewWidth = AppUtils.dpToPxInt(15.5f);
        final int pin_confirmViewHeight = AppUtils.dpToPxInt(13f);
        Padding viewContentPadding = new Padding(pin_dividerLeft,
                pin_confirmViewWidth, pin_dividerTop, pin_confirmViewHeight);

        int pin_batchGridPadding = AppUtils.dpToPxInt(0f);
        Padding gridPadding = new Padding(pin_batchGridPadding, 0, pin_batchGridPadding, 0);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.common_background));
        // Touches on the container go to SaleTouchListener, built with this manager.
        layout.setOnTouchListener(new SaleTouchListener(this));

        //判断登录状态，未登录则自动拉取数据
        if (ZoneAccountManager.getInstance().isLoggedIn(LoginState.getState())) {
            fillSaleContent(ZoneAccountManager.getInstance().getSaleData(), activity,
                    loadingView, viewContentPadding, gridPadding, batchBuyEnable,
                    dialog, layout, listener);
        } else {
            NdDataLoader.pullSaleData(new DataPullover(),
                    new SaleDataCallback(this, activity, loadingView, viewContentPadding,
                            gridPadding, batchBuyEnable, dialog, layout, listener));
        }

        return layout;
    }


    /**
     * 填充购买內容
     */
    final void fillSaleContent(NdSaleData saleData, Activity activity, LinearLayout loadingView,
                               Padding viewContentPadding, Padding gridPadding, boolean batchBuyEnable,
                               BaseAlertDialog dialog, LinearLayout layout, SaleDialogListener listener) {

        // Only the read-menu view passes a loading view; showing it here reveals the hidden root
        // built by createReadMenuSaleView.
        if (batchBuyEnable && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        final List<NdSaleData.IMulityWMLInfo> mRecords;
        if (!batchBuyEnable) { //整本购买
            mRecords = saleData.pandaMulityWMLInfos;
        } else { //阅读页面菜单购买
            // saleData and, in this mode, its readMulityWMLInfos must be non-null, since isEmpty
            // is called here before the null check further down.
            mRecords = saleData.readMulityWMLInfos;
            if (!mRecords.isEmpty() && mRecords.get(0) instanceof NdSaleData.ReadMulityWMLInfo
                    && AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo() != null) {
                boolean vip = AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo().isVip;
                Iterator<NdSaleData.IMulityWMLInfo> iterator = mRecords.iterator();
                while (iterator.hasNext()) {
                    NdSaleData.ReadMulityWMLInfo record = (NdSaleData.ReadMulityWMLInfo) iterator.next();
                    // Keeps type 0 always, type 1 only for VIP and type 2 only for non-VIP; any
                    // other type is removed. The removal edits saleData's own list rather than a
                    // copy, and the cast expects every entry to be a read-menu record.
                    if (record.type == 0 || (record.type == 1 && vip) || (record.type == 2 && !vip)) {

                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        // The non-empty check also keeps the column count below at 1 or 2, so its division and
        // modulo never meet zero.
        if (activity != null && layout != null && viewContentPadding != null
                && gridPadding != null && mRecords != null && !mRecords.isEmpty()) {

            LinearLayout containerLayout = new LinearLayout(activity);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.setGravity(Gravity.CENTER_VERTICAL);
            containerLayout.setPadding(viewContentPadding.left, viewContentPadding.top,
                    viewContentPadding.right, viewContentPadding.bottom);
            layout.addView(containerLayout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            //批量购买说明
            if (mRecords.get(0) instanceof NdSaleData.PandaMulityWMLInfo) {
                TextView textView = new TextView(activity);

                String encodeTitle = null;
                if (chapter != null) {
                    encodeTitle = chapter.getDisplayTitle();
                }
                // A title starting with a digit loses its first run of digits: "123 The Storm"
                // becomes "The Storm".
                if (encodeTitle != null && !encodeTitle.trim().isEmpty()
                        && Character.isDigit(encodeTitle.trim().charAt(0))) {
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(encodeTitle);
                    if (matcher.find()) {
                        encodeTitle = encodeTitle.substring(matcher.end()).trim();
                    }
                }
                // The title is wrapped in a red font tag and then inserted into the
                // batch_purchase_tip format string.
                encodeTitle = "<font color=\"#ff0000\">" + encodeTitle + "</font>";
                String string = String.format(
                        activity.getResources().getString(R.string.batch_purchase_tip),
                        encodeTitle);
                textView.setText(string);
                textView.setIncludeFontPadding(false);
                textView.setTextColor(activity.getResources().getColor(R.color.common_title_color));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);

                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                textViewParams.topMargin = AppUtils.dpToPxRound(8.0F);
                textViewParams.bottomMargin = AppUtils.dpToPxRound(8.0F);
                containerLayout.addView(textView, textViewParams);

                if (AutoBuyManager.getInstance().getSaleConfig().tooltipEnabled
                        && !TextUtils.isEmpty(saleData.tooltip)) {
                    TextView tipTv = new TextView(activity);
                    tipTv.setText(saleData.tooltip);
                    tipTv.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams tipTvParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tipTvParams.topMargin = AppUtils.dpToPxRound(3.0F);
                    tipTvParams.bottomMargin = AppUtils.dpToPxRound(15.0F);
                    containerLayout.addView(tipTv, tipTvParams);
                }
            }

            //可选购的章节费用、优惠等信息
            LinearLayout batchBuyInfoLayout = new LinearLayout(activity);
            batchBuyInfoLayout.setOrientation(LinearLayout.VERTICAL);
            batchBuyInfoLayout.setPadding(gridPadding.left, gridPadding.top,
                    gridPadding.right, gridPadding.bottom);
            LinearLayout.LayoutParams batchBuyLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            batchBuyLayoutParams.gravity = Gravity.TOP;
            containerLayout.addView(batchBuyInfoLayout,
                    batchBuyLayoutParams);

            // Two columns whenever there is more than one record, otherwise one; rows round up, so
            // 5 records give 2 columns and 3 rows, and 1 record gives 1 column and 1 row.
            final int columnNumPerRow = mRecords.size() > 1 ? 2 : mRecords.size();

            final int rowNumPerColumn = mRecords.size() % columnNumPerRow == 0
                    ? mRecords.size() / columnNumPerRow
                    : mRecords.size() / columnNumPerRow + 1;

            // Items in a row share width by weight 1 each at 56.5dp height, so an invisible
            // placeholder keeps a lone real item at the same width as the others.
            final LinearLayout.LayoutParams rowLinearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(56.5f));
            rowLinearLayoutParams.weight = 1;

            final LinearLayout.LayoutParams columnSpacingParams = new LinearLayout.LayoutParams(
                    AppUtils.dpToPxRound(15.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


            final LinearLayout.LayoutParams rowSpacingParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(13f));

            for (int i = 0; i < rowNumPerColumn; i++) {

                LinearLayout rowLinearLayout = new LinearLayout(activity);
                rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.gravity = Gravity.TOP;
                batchBuyInfoLayout.addView(rowLinearLayout, rowParams);
                for (int j = 0; j < columnNumPerRow; j++) {
                    View itemView = null;
                    // Row-major index: with 2 columns, row 1 holds records 2 and 3.
                    int position = i * columnNumPerRow + j;
                    if (position < mRecords.size()) {
                        NdSaleData.IMulityWMLInfo record = mRecords.get(position);
                        if (record != null) {
                            itemView = createItemView(activity, record);
                            // The record becomes the view's tag, which
                            // SaleDialogHandler.onItemClick reads to choose between the batch
                            // download and the read-menu paths.
                            itemView.setTag(record);
                            itemView.setOnClickListener(
                                    new SaleItemClickListener(this, activity, listener));
                        }
                    }

                    // 空位用不可见的占位项补齐
                    if (itemView == null && mRecords.get(i) instanceof NdSaleData.PandaMulityWMLInfo) {
                        itemView = createItemView(activity, new NdSaleData.PandaMulityWMLInfo());
                        itemView.setVisibility(View.INVISIBLE);
                    }

                    if (itemView != null) {
                        rowLinearLayout.addView(itemView, rowLinearLayoutParams);
                    }

                    // A 15.5dp spacer goes between columns but not after the last one.
                    if (j != columnNumPerRow - 1) {
                        rowLinearLayout
                                .addView(new LinearLayout(activity), columnSpacingParams);
                    }
                }

                // A 13dp spacer follows every row, the last one included.
                batchBuyInfoLayout.addView(new LinearLayout(activity), rowSpacingParams);
            }
        }

        // Runs even when nothing was added, so a shown dialog is refreshed to match whatever the
        // layout now holds.
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshWindow();
        }
    }

    /**
     * Returns a FrameLayout with a full-size text button and, when there is corner text, a badge
     * image at its top-left; a whole-book record shows its name, a read-menu record its title and
     * cornText.
     */
    private static View createItemView(Activity activity, NdSaleData.IMulityWMLInfo info) {
        View infoView = null;

        NdSaleData.PandaMulityWMLInfo panda = null;
        NdSaleData.ReadMulityWMLInfo read = null;
        if (info instanceof NdSaleData.PandaMulityWMLInfo) {
            panda = (NdSaleData.PandaMulityWMLInfo) info;
        } else if (info instanceof NdSaleData.ReadMulityWMLInfo) {
            read = (NdSaleData.ReadMulityWMLInfo) info;
        }

        FrameLayout frameLayout = new FrameLayout(activity);

        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(activity.getResources().getColor(R.color.common_title_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        textView.setLineSpacing(AppUtils.dpToPx(7.0F), 1.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppUtils.dpToPxRound(1.0F);
        layoutParams.rightMargin = AppUtils.dpToPxRound(1.0F);

        frameLayout.addView(textView, layoutParams);

        if (panda != null) {
            textView.setText(panda.name);

            Float rate = null;
            // Both numbers come from strings: the config's discountRate and the record's discount
            // are parsed with Float.parseFloat, so a non-numeric value throws.
            boolean applyBatchBuyDiscount = AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo() != null
                    && AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo().applyDiscount;
            if (AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo() != null
                    && !TextUtils.isEmpty(AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo().discountRate)) {
                rate = Float.parseFloat(AutoBuyManager.getInstance().getSaleConfig().getReadSaleInfo().discountRate);
            }

            Float discount = null;
            if (!TextUtils.isEmpty(panda.discount)) {
                discount = Float.parseFloat(panda.discount);
            }


            // When the config asks for it, rate becomes the product scaled by a tenth and rounded
            // to one decimal: rate 9 with discount 8 gives round(72) / 10 = 7.2.
            if (applyBatchBuyDiscount && rate != null && discount != null) {
                rate = Math.round(rate * discount) / 10.0F;
            }

            // 取两者中较小的折扣
            if (rate != null && discount != null) {
                // Continuing the example, 7.2 is kept over 8; when only one of the two exists it
                // is used alone, and with neither no number is shown.
                discount = rate > discount ? discount : rate;
            } else if (rate == null && discount != null) {
                discount = discount;
            } else if (rate != null && discount == null) {
                discount = rate;
            } else {
                discount = null;
            }

            ImageView imageView = new ImageView(activity);

            StringBuilder builder = new StringBuilder();
            // The number is shown only for pLType 0, and whole values drop the decimal: 8.0 gives
            // "8" followed by the unit, while 7.2 stays "7.2".
            if (panda.pLType == 0 && discount != null) {
                if (discount == Math.floor(discount)) {
                    builder.append(String.valueOf(discount.intValue()));
                } else {
                    builder.append(String.valueOf(discount));
                }
            }
            builder.append(panda.unit);

            String cornerText = builder.toString();
            // With no number and an empty unit no badge is added.
            if (!TextUtils.isEmpty(cornerText)) {
                imageView.setImageBitmap(createDiscountBadge(activity, cornerText, panda.isHighLight));
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViewLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                frameLayout.addView(imageView, imageViewLayoutParams);
            }
        } else if (read != null) {
            textView.setText(read.title);

            if (!TextUtils.isEmpty(read.cornText)) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(createDiscountBadge(activity, read.cornText, false));
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViewLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                frameLayout.addView(imageView, imageViewLayoutParams);
            }
        }

        infoView = frameLayout;

        return infoView;
    }

    /**
     * Draws cornerText in white 9sp text onto a copy of the normal or highlight badge image;
     * returns null when the drawable is not a BitmapDrawable.
     */
    private static Bitmap createDiscountBadge(Activity activity, String cornerText, boolean isHighLight) {
        Bitmap bitmap = null;

        Drawable drawable;
        if (isHighLight) {
            drawable = activity.getResources().getDrawable(R.drawable.bg_sale_item_vip_discount);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.bg_sale_item_normal_discount);
        }
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // The resource bitmap is copied as mutable ARGB_8888 because a Canvas can draw only on
            // a mutable bitmap.
            bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            int bitmapWidth = bitmap.getWidth();//得到定义好位图的长宽
            int bitmapHeight = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.rotate(-45);
            float textSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9.0F);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setSubpixelText(true);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setColor(activity.getResources().getColor(R.color.common_white));
            // After the -45 degree rotation about the origin, text centred at x 0 and y half the
            // diagonal lands, for a square bitmap, on its centre and runs up-right along the
            // diagonal: a 60px square has diagonal about 84.9, half 42.4, which maps to (30, 30);
            // subtracting 2dp moves the text toward the top-left corner.
            canvas.drawText(cornerText, 0,
                    (float) Math.sqrt(
                            bitmapWidth * bitmapWidth * 1.0f + bitmapHeight * bitmapHeight * 1.0f)
                            / 2 - AppUtils.dpToPxRound(2.0F), paint);
            canvas.rotate(45);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return bitmap;
    }


    /**
     * 获取最近的一章没有被购买的付费章节
     *
     * @param chapterIndex 当前章节
     * @return ROBookChapter
     */
    public final ROBookChapter findReadableChapter(int chapterIndex) {
        // The result is also written to the chapter field, except when the cached chapter already
        // matches.
        ROBookChapter purchaseChapter = null;

        //已保存的章节即为当前未购买的付费章节
        if (this.chapter != null && this.chapter.getChapterIndex() == chapterIndex
                && this.chapter.isPaid() && !PurchaseManager.getInstance()
                .isChapterPurchased(this.chapter)) {
            purchaseChapter = this.chapter;
        } else {
            ROBookChapter chapter = AutoBuyManager.getInstance().getChapter(chapterIndex);
            if (chapter != null && chapter.isPaid()
                    && !PurchaseManager.getInstance().isChapterPurchased(chapter)) { //当前章节未付费
                purchaseChapter = chapter;
            } else { //当前章节已付费

                boolean found = false;
                // Scans forward for the first paid, unpurchased chapter: from index 4, with 4
                // bought, 5 free and 6 paid but unbought, it picks 6.
                for (int i = chapterIndex + 1; i < AutoBuyManager.getInstance().getChapterCount();
                        i++) {
                    chapter = AutoBuyManager.getInstance().getChapter(i);
                    if (chapter != null && chapter.isPaid()
                            && !PurchaseManager.getInstance().isChapterPurchased(chapter)) {
                        found = true;
                        purchaseChapter = chapter;
                        this.chapter = purchaseChapter;
                        break;
                    }
                }

                if (!found) {
                    // With no later candidate it falls back to the first chapter, paid or not; the
                    // result is null if AutoBuyManager has no chapter there.
                    purchaseChapter = AutoBuyManager.getInstance().getChapter(0);
                }
            }

            this.chapter = purchaseChapter;
        }

        return purchaseChapter;
    }


    /**
     * 章节购买数据
     *
     * @param chapterIndex 当前章节
     * @param dialogView   activity
     * @return 章节信息
     */
    public final Observable<BaseAlertDialog> loadChapterSale(int chapterIndex, Activity dialogView,
                                                    SaleDialogListener listener) {
        // The lookup runs at call time, before anyone subscribes, and updates the chapter field;
        // its return value is not used here, and the emitter runs only on subscription.
        findReadableChapter(chapterIndex);
        return Observable.create(new BatchBuyDialogEmitter(this, dialogView, listener));
    }


    /**
     * 获取公共购买freetype
     *
     * @param bookId bookId
     */
    public final void loadFreeType(String bookId, Activity activity) {
        // Read from bookId as a URL parameter right away, before the fetch below starts.
        freeType = UrlBuilder.getParameter(bookId, "freetype");

        if (disposable != null) {
            disposable.dispose();
        }

        // The fetch runs on the IO scheduler with results delivered on the main thread to
        // ChapterSubscriber, and it replaces any pending showSaleDialog or item-click job in the
        // shared disposable.
        disposable = AutoBuyManager.getInstance().fetchFreeType(bookId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ChapterSubscriber(this, activity));
    }

    public final SaleDialogManager setSource(String source) {
        this.source = source;

        return this;
    }

    /**
     * Implemented by SaleDialogHandler; holds the shown dialog and reacts to dialog events on
     * behalf of the manager.
     */
    interface SaleDialogController {
        void onChapterSaleSuccess(ROBookChapter chapter, SaleDialogListener listener);

        void setDialog(BaseAlertDialog dialog);

        void onItemClick(View view, Activity activity, SaleDialogListener listener);

        void onDismissed(SaleDialogListener listener);

        BaseAlertDialog getDialog();
    }

}
