/*
 * Shows a server-described push dialog whose layout is picked by the model's ShowType (0 to 7) and
 * filled from its title, content, icon list, button list and bottom text. The constructor stores
 * the model and, for type 4, updates sign state and shows the floating entry before any view
 * exists. onCreate adjusts the shared layout per type, then builds icon and button views. onClick
 * routes each click: hrefs starting with "ndaction:" go to NdActionDispatcher, others open
 * ShowInfoBrowserActivity. Closing through dismiss refreshes the bookstore tab, while hide keeps
 * the dialog for a follow-up dialog. Clicks cast the context to Activity, so it must be one.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.SystemBoxModel;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookstore.FloatEntryManager;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.download.DownloadManager;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Button views get their SystemBoxBtnModel as a tag, and onClick falls through to its default
 * branch to read it back, so the tag is the only link from a dynamic button to its href.
 */
public final class GlobalPushDialog extends BaseAlertDialog implements View.OnClickListener {

    private TextView bottomText;
    private TextView confirmButton;
    /**
     * Package-visible fields such as this one, context, model and self can be reached by the
     * listener classes constructed with this dialog.
     */
    LinearLayout contentLayout;
    Context context;
    private TextView contentText;
    private ImageView closeButton;
    private LinearLayout titleLayout;
    private LinearLayout panelBody;
    private LinearLayout iconsLayout;
    private LinearLayout btnsLayout;
    /**
     * Copied from model.ShowType once in the constructor, and read by onCreate and onClick to pick
     * layout and click handling; the close button branch reads model.ShowType directly instead.
     */
    private int showType;
    private TextView titleText;
    private ImageView topImage;
    private View titleLeftLine;
    private View titleRightLine;
    private SimpleDraweeView zoneImage;
    SystemBoxModel model;
    View progressBar;
    View progressBarOut;
    /**
     * Kept so onClick can hide this dialog from code paths that also show a second dialog.
     */
    GlobalPushDialog self;
    /**
     * Pixel heights converted from dp once, when the dialog object is built.
     */
    final int smallHeight = AppUtils.dpToPxRound(217);
    private final int midHeight = AppUtils.dpToPxRound(139);
    final int largeHeight = AppUtils.dpToPxRound(320);
    /**
     * Fresco listener for the type 1 and 5 header image loaded into zoneImage.
     */
    com.facebook.drawee.controller.ControllerListener imageController = new ImageLoadListener(this);
    private DataPullover.Protocol protocol;
    private Integer pendingCode;

    /**
     * For type 4 this marks the user as signed and shows the float entry as soon as the dialog is
     * constructed, whether or not it is ever shown.
     */
    private GlobalPushDialog(Context ctx, SystemBoxModel model, byte b) {
        super(ctx, R.style.completeCustomizedDialog);
        context = ctx;
        this.model = model;
        this.protocol = null;
        this.pendingCode = null;
        showType = model.ShowType;
        if (showType == 4) {
            NdDataHelper.setUserSignState(true);
            FloatEntryManager.getInstance().show(null, null);
        }
        self = this;
    }

    public GlobalPushDialog(Context context, SystemBoxModel model) {
        this(context, model, (byte) 0);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are looked up from one shared layout, and each ShowType only changes
        // visibility, margins and content. Every id used below must exist in dialog_global_push.
        setContentView(R.layout.dialog_global_push);
        panelBody = (LinearLayout) findViewById(R.id.panelBody);
        topImage = (ImageView) findViewById(R.id.topImg);
        zoneImage = (SimpleDraweeView) findViewById(R.id.upZoneImage);
        progressBar = findViewById(R.id.progressBar);
        progressBarOut = findViewById(R.id.progressBar_out);
        titleText = (TextView) findViewById(R.id.dialog_global_push_title);
        contentText = (TextView) findViewById(R.id.dialog_global_push_content);
        confirmButton = (TextView) findViewById(R.id.dialog_global_push_btn);
        confirmButton.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        iconsLayout = (LinearLayout) findViewById(R.id.iconsLayout);
        btnsLayout = (LinearLayout) findViewById(R.id.btnsLayout);
        closeButton = (ImageView) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the close button's space, so the layout does not shift
        // when the server hides it.
        if (model.IsShowClose == 0) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        bottomText = (TextView) findViewById(R.id.bottomText);
        bottomText.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.dialg_global_push_titleLayout);
        titleLeftLine = findViewById(R.id.titleLeftHLine);
        titleRightLine = findViewById(R.id.titleRightHLine);

        // The cast assumes panelBody sits directly inside a RelativeLayout, and only types 0 and 3
        // write the changed margins back.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelBody.getLayoutParams();
        if (showType == 0) {
            lp.setMargins(0, AppUtils.dpToPxRound(45.5f), 0, 0);
            panelBody.setLayoutParams(lp);
            contentLayout.setPadding(0, AppUtils.dpToPxRound(25), 0, 0);
            topImage.setImageResource(R.drawable.img_horse_hoof);
        } else if (showType == 1 || showType == 5) {
            topImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.ImgSrc)) {
                progressBar.setVisibility(View.VISIBLE);
                zoneImage.setVisibility(View.VISIBLE);
                Uri parse = Uri.parse(model.ImgSrc);
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco
                        .newDraweeControllerBuilder().setControllerListener(imageController).setUri(parse).build();
                zoneImage.setController(controller);
            }
        } else if (showType == 2) {
            topImage.setVisibility(View.GONE);
            progressBarOut.setVisibility(View.VISIBLE);
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(217)));
            if (!TextUtils.isEmpty(model.ImgSrc)) {
                AppUtils.fetchBitmap(model.ImgSrc, new IconLoadCallback(this));
            }
        } else if (showType == 3) {
            lp.setMargins(0, AppUtils.dpToPxRound(27), 0, 0);
            panelBody.setLayoutParams(lp);
            contentLayout.setPadding(0, AppUtils.dpToPxRound(14.5f), 0, 0);
            topImage.setImageResource(R.drawable.img_global_push_invite_top);
        } else if (showType == 4) {
            // Type 4 sizes the window to 80 percent of the display width. For a 1080 px wide
            // screen that is (int) 864.0 = 864 px, with the current height kept.
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
            dialogWindow.setLayout((int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8),
                    windowParams.height);
            topImage.setVisibility(View.GONE);
            titleText.setTextSize(18);
            LinearLayout.LayoutParams titleTextLayoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            int horizontalMargin = AppUtils.dpToPxRound(8);
            int verticalMargin = AppUtils.dpToPxRound(5);
            titleTextLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        } else if (showType == 6) {
            topImage.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            FrameLayout newUserContent = (FrameLayout) findViewById(R.id.new_user_content);
            newUserContent.setVisibility(View.VISIBLE);
            ImageView newCloseButton = (ImageView) findViewById(R.id.new_closeBtn);
            newCloseButton.setOnClickListener(this);
            TextView midContentText = (TextView) findViewById(R.id.mid_content);
            TextView getRewardText = (TextView) findViewById(R.id.get_reward);
            if (!TextUtils.isEmpty(model.MessageFormat) && !TextUtils.isEmpty(model.MessageValue)) {
                // Builds rich text from MessageFormat and MessageValue. Each underscore-separated
                // value fills slot i with large colored font markup, and each literal text piece
                // between {n} markers gets a new slot after the values, with small font markup.
                SparseArray<String> formatSection = new SparseArray<String>();
                String[] values = model.MessageValue.split("_");
                int i = 0;
                while (i < values.length) {
                    String value = values[i];
                    String formattedValue = "<font color='#E23F36' size='48px'>" + value + "</font>";
                    formatSection.put(i, formattedValue);
                    ++i;
                }
                // Example: format "Get {0} coins in {1} days" with values "100_7". Slots 0 and 1
                // hold the values, and parts are "Get ", " coins in ", " days". Each part is
                // replaced in the format by its own marker, giving "{2}{0}{3}{1}{4}". The next
                // loop then swaps every marker 0..4 for its markup.
                String[] parts = model.MessageFormat.split("\\{\\d+\\}");
                int j = values.length - 1;
                int k = 0;
                while (k < parts.length) {
                    String part = parts[k];
                    if (!TextUtils.isEmpty(part)) {
                        ++j;
                        formatSection.put(j, "<font size='14px'>" + part + "</font>");
                        // replaceFirst only swaps the first occurrence, so each literal piece is
                        // tied to the position where it first appears. The model's MessageFormat
                        // is rewritten in place, so the model holds the markup afterwards.
                        model.MessageFormat = model.MessageFormat.replaceFirst(Pattern.quote(part), "{" + j + "}");
                    }
                    ++k;
                }
                int l = 0;
                // j is now the highest slot index used, so this loop visits every marker written
                // above, including the ones for values.
                while (l <= j) {
                    String format = "\\{" + l + "\\}";
                    String replacement = formatSection.get(l);
                    model.MessageFormat = model.MessageFormat.replaceAll(format, replacement);
                    ++l;
                }
                midContentText.setText(model.MessageFormat);
            }
            // Only the first button's href is wired to get_reward. Without an href the view gets
            // no click listener at all.
            SystemBoxModel.SystemBoxBtnModel sysBtnModel = model.BtnList.get(0);
            if (!TextUtils.isEmpty(sysBtnModel.Href)) {
                getRewardText.setOnClickListener(this);
                getRewardText.setTag(sysBtnModel);
            }
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        } else if (showType == 7) {
            topImage.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            RelativeLayout newUserFinished = (RelativeLayout) findViewById(R.id.bind_phone_finish);
            newUserFinished.setVisibility(View.VISIBLE);
            ImageView newCloseButton = (ImageView) findViewById(R.id.bind_closeBtn);
            newCloseButton.setOnClickListener(this);
            btnsLayout = (LinearLayout) findViewById(R.id.bind_btnsLayout);
            contentText = (TextView) findViewById(R.id.bind_content);
            Window dialogWindow = this.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            // 设置对话框位置 (Type 7 is pinned to the top of the screen.)
            dialogWindow.setGravity(Gravity.TOP); // 设置对话框位置
        }

        // These generic steps still run for types 6 and 7, writing into views that stay inside the
        // hidden contentLayout except where fields were repointed above.
        if (!TextUtils.isEmpty(model.Title)) {
            titleText.setText(model.Title);
            if (showType == 3) {
                titleLeftLine.setVisibility(View.VISIBLE);
                titleRightLine.setVisibility(View.VISIBLE);
                titleText.setTextColor(context.getResources().getColor(R.color.global_dailog_text_red));
            }
            if (showType == 1) {
            }
        } else {
            // Hides the whole title row, including the type 3 side lines, when there is no title.
            titleText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.Content)) {
            contentText.setText(model.Content);
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.BtnText)) {
            confirmButton.setText(model.BtnText);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        // Icons are laid out in a row. Between two icons, a zero-width, weight-1 spacer takes the
        // spare width so the icons spread evenly. Each icon image is fetched asynchronously and
        // attached to its text view by DrawableBitmapCallback.
        if (model.IconList != null && model.IconList.size() > 0) {
            for (int i = 0; i < model.IconList.size(); ++i) {
                SystemBoxModel.IconModel iconModel = model.IconList.get(i);
                TextView iconText = new TextView(context);
                iconText.setText(iconModel.Text);
                iconText.setGravity(Gravity.CENTER);
                if (!TextUtils.isEmpty(iconModel.Icon)) {
                    AppUtils.fetchBitmap(iconModel.Icon, new DrawableBitmapCallback(this, iconText));
                }
                if (i != 0) {
                    View divider = new View(context);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(0, 1, 1.0f);
                    iconsLayout.addView(divider, dividerParams);
                }
                iconsLayout.addView(iconText);
            }
        } else {
            iconsLayout.setVisibility(View.GONE);
        }

        // One text view per BtnList entry, styled by ShowType. For type 3, the first button is
        // outlined and the rest are filled. For types 1, 2, 4, 5 and 7, the style comes from each
        // button's ColorType. Other types keep the default look.
        if (model.BtnList != null && model.BtnList.size() > 0) {
            int i = 0;

            while (i < model.BtnList.size()) {
                SystemBoxModel.SystemBoxBtnModel sysBtnModel = model.BtnList.get(i);
                TextView newBtnText = new TextView(this.context);
                newBtnText.setText(sysBtnModel.Text);

                if (showType == 3) {
                    if (i == 0) {
                        newBtnText.setTextColor(this.context.getResources().getColor(R.color.global_dailog_text_red));
                        newBtnText.setBackgroundResource(R.drawable.adg_btn_white_bg_red_border_default_selector);
                    } else {
                        newBtnText.setTextColor(this.context.getResources().getColor(R.color.white));
                        newBtnText.setBackgroundResource(R.drawable.adg_btn_red_bg_default_selector);
                    }
                } else if (showType == 2 || showType == 1 || showType == 4 || showType == 5 || showType == 7) {
                	// ColorType 0 uses a rounded gray/white selector. Type 1 and unknown values
                	// use the skin's outlined style. Type 2 fills with the theme tint. Types 4 and
                	// 5 clear the text and show an image-only selector.
                	newBtnText.setTextColor(context.getResources().getColor(R.color.main_theme_color));
            		if (sysBtnModel.ColorType == 0) {
            			 newBtnText.setTextColor(this.context.getResources().getColor(R.color.main_theme_color));
                         newBtnText.setBackgroundDrawable(StyleHelper.createSelectorDrawable(this.context.getResources().getColor(R.color.book_gray_color), context.getResources().getColor(R.color.white), AppUtils.dpToPxRound(6), 0));
            		}else if (sysBtnModel.ColorType == 1) {
                		 newBtnText.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
                         newBtnText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.adg_btn_mock_14_bg_white_selector));
					}else if (sysBtnModel.ColorType == 2) {
						newBtnText.setTextColor(this.context.getResources().getColor(R.color.white));
						newBtnText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.adg_btn_default_selector));
						SkinUtils.applyBackgroundTint(newBtnText, "main_theme_color|main_theme_color_selected");
					} else if (sysBtnModel.ColorType == 4) {
						newBtnText.setText("");
						newBtnText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.new_user_invite_selector));
					} else if (sysBtnModel.ColorType == 5) {
						newBtnText.setText("");
						newBtnText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.new_user_check_selector));
					}else{
						newBtnText.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
                        newBtnText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.adg_btn_mock_14_bg_white_selector));
					}
                }

                newBtnText.setTextSize(16.5f);
                newBtnText.setGravity(Gravity.CENTER);
                newBtnText.setOnClickListener(this);
                // Buttons without an href get no tag, so their clicks reach only the per-type
                // statistics in onClick and then dismiss.
                if (!TextUtils.isEmpty(sysBtnModel.Href)) {
                    newBtnText.setTag(sysBtnModel);
                }
                // A fixed 31 dp gap separates buttons, while weight 1 splits the remaining width
                // equally. Type 7 buttons wrap their content instead.
                if (i != 0) {
                    View newDivider = new View(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPxRound(31), 1);
                    this.btnsLayout.addView(newDivider, layoutParams);
                }

                if (showType != 7) {
                    LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPxRound(37), 1.0f);
                    this.btnsLayout.addView(newBtnText, newLayoutParams);
                } else {
                    LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    this.btnsLayout.addView(newBtnText, newLayoutParams);
                }
                ++i;
            }
            int j = 170;
            // Type 2 pushes the button row 170 dp down, below the fetched image area.
            if (showType == 2) {
                LinearLayout.LayoutParams js = (LinearLayout.LayoutParams) this.btnsLayout.getLayoutParams();
                js.setMargins(js.leftMargin, AppUtils.dpToPxRound(j), js.rightMargin, 0);
                this.btnsLayout.setLayoutParams(js);
            }
        } else {
            btnsLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.BottomText)) {
            bottomText.setText(model.BottomText);
            bottomText.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            bottomText.setVisibility(View.GONE);
        }

        // Outside taps do not close the dialog; closing goes through the close controls or a
        // button.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onClick(View v) {
        // Each close control records its own statistic where shown, then runs CloseBtnHref. Bottom
        // text and unmatched views fall through to the final dismiss, while returns skip it.
        switch (v.getId()) {
            case R.id.closeBtn:
                // For type 3, closing asks for confirmation in a SimpleDialog. This dialog is only
                // hidden, so CloseConfirmListener or the back-key listener can show it again or
                // dismiss it.
                if (model.ShowType == 3) {
                    StatisticsHelper.recordEvent(context, 50905, "新用户领取神马福利弹框_点击关闭");
                    SimpleDialog close = new SimpleDialog(context);
                    close.show();
                    close.setOnKeyListener(new DismissOnBackKeyListener(this));
                    close.setDismissible(true)
                            .setTitleText(context.getString(R.string.warm_tips))
                            .setMessageText(context.getString(R.string.invite_close_tips))
                            .setConfirmText(context.getString(R.string.go_immediately))
                            .setCancelText(context.getString(R.string.do_later))
                            .setListener(new CloseConfirmListener(this, close));
                    // CloseBtnHref runs for every type here, including type 3 while the
                    // confirmation is still open.
                    hide();
                } else {
                    dismiss();
                }
                AppUtils.handleUrlClick((Activity) context, model.CloseBtnHref);
                return;
            case R.id.bind_closeBtn:
                StatisticsHelper.recordEvent(context, 52004, ("新人红包20元—关闭"));
                dismiss();
                AppUtils.handleUrlClick((Activity) context, model.CloseBtnHref);
                return;
            case R.id.new_closeBtn:
                StatisticsHelper.recordEvent(context, 52003, ("新人礼包—关闭"));
                dismiss();
                AppUtils.handleUrlClick((Activity) context, model.CloseBtnHref);
                return;
            case R.id.bottomText:
                openHref(model.BottomHref, null);
                break;
            case R.id.dialog_global_push_btn:
                // The main button runs BtnHref first and then BackGroundHref, unless BtnHref is a
                // receive action. A web BtnHref opens as given, while openHref appends default
                // params.
                if (!TextUtils.isEmpty(model.BtnHref)) {
                    if (model.BtnHref.startsWith("ndaction:")) {
                        // A receive action hands off to RedPacketDialog and only hides this
                        // dialog. OuterDismissListener handles what happens when the red packet
                        // closes. Returning here also skips BackGroundHref.
                        if (model.BtnHref.startsWith("ndaction:receive")) {
                            RedPacketDialog redPacketDialog = new RedPacketDialog(context, model);
                            redPacketDialog.setOnDismissListener(new OuterDismissListener(this));
                            redPacketDialog.show();
                            self.hide();
                            return;
                        }
                        if (model.BtnHref.contains("ndaction:bindphone(1)")) {
                            StatisticsHelper.recordEvent(context, 50903, "立即绑定");
                        }
                        NdActionDispatcher.create((Activity) context).dispatchUrl(model.BtnHref, false);
                    } else {
                        Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
                        intent.putExtra("code_visit_url", model.BtnHref);
                        context.startActivity(intent);
                    }
                }
                if (!TextUtils.isEmpty(model.BackGroundHref)) {
                    if (model.BackGroundHref.startsWith("ndaction:")) {
                        NdActionDispatcher.create((Activity) context).dispatchUrl(model.BackGroundHref, false);
                    } else {
                        // A non-ndaction background href is fired as an asynchronous GET with
                        // default params, and its response is not read here.
                        DownloadManager.create(DownloadFactory.HttpType.get).downloadBytesAsync(UrlUtils.appendDefaultParams(model.BackGroundHref), null);
                    }
                }
                dismiss();
                return;
            default:
                // Dynamic buttons and get_reward carry their SystemBoxBtnModel as a tag.
                if (v.getTag() instanceof SystemBoxModel.SystemBoxBtnModel) {
                    SystemBoxModel.SystemBoxBtnModel newSysBtnModel = (SystemBoxModel.SystemBoxBtnModel) v.getTag();
                    if (!TextUtils.isEmpty(newSysBtnModel.Href)) {
                        // For type 3 bind-phone actions, the text between the first "(" and the
                        // last ")" decides the path. "ndaction:bindphone(2)" gives "2", which runs
                        // the href and dismisses. "(1)" or "()" hides this dialog and asks the
                        // user to choose between the two reward options instead.
                        if (showType == 3 && newSysBtnModel.Href.startsWith("ndaction:bindphone")) {
                            String params = newSysBtnModel.Href.substring(newSysBtnModel.Href.indexOf("(") + 1, newSysBtnModel.Href.lastIndexOf(")")).trim();
                            if (!TextUtils.isEmpty(params) && !("1".equals(params))) {
                                openHref(newSysBtnModel.Href, newSysBtnModel.StatNDAction);
                                dismiss();
                                return;
                            }
                            self.hide();
                            StatisticsHelper.recordEvent(context, 50905, "新用户领取神马福利弹框_领取1元");
                            SimpleDialog dialog = new SimpleDialog(context);
                            dialog.show();
                            dialog.setTitleText(context.getString(R.string.warm_tips))
                                    .setDismissible(false)
                                    .setCancelText(context.getString(R.string.get_1_yuan))
                                    .setConfirmText(context.getString(R.string.get_2_yuan))
                                    .setMessageText(context.getString(R.string.quit_invite_bind_phone_tips))
                                    .setListener(new ConfirmButtonListener(this, dialog));
                            return;
                        } else {
                            openHref(newSysBtnModel.Href, newSysBtnModel.StatNDAction);
                            dismiss();
                            return;
                        }
                    }
                }
                // Reached by clicks without a usable button tag. These statistics are recorded per
                // type before the final dismiss.
                if (showType == 4) {
                    StatisticsHelper.recordEvent(context, 51005, ("自动签到弹框确定"));
                } else if (showType == 5) {
                    StatisticsHelper.recordEvent(context, 51006, "包月续费提醒-确定");
                } else if (showType == 6) {
                    StatisticsHelper.recordEvent(context, 52003, "新人礼包—领取");
                } else if (showType == 7) {
                    StatisticsHelper.recordEvent(context, 52004, "新人红包20元—查看红包明细");
                }
                break;
        }

        dismiss();
    }

    /**
     * Runs an optional statistics action, then the href. Stat is dispatched only when it starts
     * with "ndaction:". Web hrefs open in ShowInfoBrowserActivity with default params appended. An
     * empty href does nothing, including for stat.
     */
    final void openHref(String href, String stat) {
        if (!TextUtils.isEmpty(href)) {
            if (!TextUtils.isEmpty(stat) && stat.indexOf("ndaction:") == 0) {
                NdActionDispatcher.create((Activity) context).dispatchUrl(stat, false);
            }
            if (href.startsWith("ndaction:")) {
                NdActionDispatcher.create((Activity) context).dispatchUrl(href, false);
            } else {
                Bundle bundle;
                (bundle = new Bundle()).putString("code_visit_url", UrlUtils.appendDefaultParams(href));
                Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns a new width by height ARGB_8888 bitmap holding the source stretched to that size,
     * without keeping its aspect ratio, and clipped to a rectangle with all corners rounded by
     * radius. The source bitmap is not modified.
     */
    public static Bitmap createRoundedBitmap(int width, int height, int radius, Bitmap bitmap) {
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        // Flags 3 combine Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2), smoothing
        // the clipped edge and the scaled pixels.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Path path = new Path();
        // Eight radii are x/y pairs for the four corners, clockwise from top-left. The same value
        // in every slot gives uniform corners; for example radius 10 on a 200 by 100 output rounds
        // each corner by 10 px.
        List<Float> list = new ArrayList<>();
        list.add((float) radius);
        list.add((float) radius);
        list.add((float) radius);
        list.add((float) radius);
        list.add((float) radius);
        list.add((float) radius);
        list.add((float) radius);
        list.add((float) radius);
        float[] array = new float[8];

        for (int i = 0; i < list.size(); ++i) {
            array[i] = list.get(i);
        }

        path.addRoundRect(new RectF(0, 0, width, height), array, Path.Direction.CW);
        // The clip must be set before drawing, since only pixels drawn afterwards are masked to
        // the rounded shape.
        canvas.clipPath(path, Region.Op.INTERSECT);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        canvas.drawBitmap(scaledBitmap, 0, 0, null);
        return outputBitmap;
    }

    /**
     * Refreshes the bookstore's current tab after closing, but only when the bottom activity
     * belongs to the ShuCheng group and its instance exists. hide() does not pass through here, so
     * hidden dialogs trigger no refresh.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        BaseActivity bottomActivity = ActivityStack.getInstance().getBottomActivity();
        if (bottomActivity != null && bottomActivity.isInShuChengActivityGroup() && ShuCheng.isInstanceCreated()) {
            ShuCheng.getInstance().refreshCurrentTab();
        }
    }
}
