/*
 * Builds and drives the bookshelf side menu. The menu is a list: its header shows the user's
 * avatar, name, coin balances, VIP cover, account-binding prompt and comment and sign badges, its
 * rows are recommended entries, and its footer holds two action buttons. The constructor wires
 * every header view to one shared click listener and, unless keep-on-record mode is on, starts the
 * recommend pull. Personal data is pulled through the same DataPullover and arrives in
 * onPersonalDataLoaded through a listener. Callers can mark either kind of data dirty and reload
 * it later through updateAccountInfo and updateMenuEntries. notifyBookshelf combines badge
 * visibility with the read state of entries, stored locally, to tell a NewBookshelf host whether
 * to flag its avatar.
 */
package com.qd.smreader.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdPersonalData;
import com.qd.netprotocol.SlideRecommandData;
import com.qd.netprotocol.SlideRecommandData.RecommandEntry;
import com.qd.netprotocol.SuperByteNdData;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.bookshelf.SuperBookshelfActivity;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.RunningNumber;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.mission.MissionHelper;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.util.TintUtils;
import com.qd.smreader.update.UpdateChecker;
import com.qd.smreader.update.UpdateInfo;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PokebookChecker;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.BookStoreActivity;
import com.qd.smreader.zone.account.AvatarPicker;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Package-private fields are reachable by objects given this instance, such as the static
 * onPersonalDataLoaded, which reads and writes them directly.
 */
public final class ShelfMenu {
    TextView overageView;
    TextView nameView;
    ImageView avatarView;
    private ImageView settingButton;
    private ImageView skinButton;
    ImageView vipCover;
    TextView commentButton;
    TextView commentHintView;
    ListView recommendList;
    
    View giftAccountPanel;
    View accountPanel;
    View namePanel;
    View headerView;
    LinearLayout headBgLayout;

    private RefreshGroup refreshGroup;

    private TextView updateVersionText;
    private View updateHint;
    private View contentView;
    /**
     * Holds the last non-null NdPersonalData delivered to onPersonalDataLoaded, even one whose
     * resultState is not success. It stays null until the first such delivery.
     */
    NdPersonalData personalData;

    private AvatarPicker accountManager;

    /**
     * Set by markPersonalDirty and cleared at the start of loadPersonalData; updateAccountInfo
     * reloads only while it is true.
     */
    private boolean personalDirty = false;

    /**
     * Set by markRecommendDirty; updateMenuEntries clears it before calling loadRecommend, so only
     * one reload runs per mark.
     */
    private boolean recommendDirty = false;
    
    View signHint;

    /**
     * Host activity; instanceof checks against NewBookshelf and BaseActivity decide whether the
     * avatar flag, the share hint index and skin registration reach it.
     */
    Activity activity;

    RunningNumber giftCoinView;

    private View rechargeButton;

    /**
     * Size of the menu_avatar_bg drawable, reduced on each axis by 5 dp converted to pixels in the
     * constructor.
     */
    ScreenSize bgParams;
    /**
     * Bitmap handed to NewBookshelf.updateAvatar by notifyBookshelf along with the show flag.
     */
    Bitmap background;
    RecommendAdapter adapter;

    private ImageView vipButton;
    
    View bindingLayout;
    TextView accountView;
    private View bindingButton;
    View bindHint;

    int panelWidth;
    /** Width in the name row that the name cannot take. */
    int menuIndex;
    int panelHeight;
    View panelView;

    /**
     * LayoutWeightHandler built with this menu; onPersonalDataLoaded sends it message 1000 right
     * after putting the nickname into the name panel.
     */
    Handler uiHandler = new LayoutWeightHandler(this);

    /**
     * Order matters here. The adapter and AvatarPicker are created before any view wiring, and the
     * header is added to the list before setAdapter, as older ListView versions require.
     * loadRecommend comes last because it uses dataPullover, which is assigned first.
     */
    public ShelfMenu(Activity activity, DataPullover dataPullover, View contentView) {
        this.activity = activity;
        this.dataPullover = dataPullover;
        this.contentView = contentView;
        // Starts a silent update check as soon as the menu is built; the two true flags are passed
        // to UpdateChecker as given.
        UpdateChecker.create(this.activity, true, true).checkForUpdateSilently();
        bgParams = ImageUtils.getDrawableSize(R.drawable.menu_avatar_bg);
        bgParams.height -= AppUtils.dpToPxRound(5.0f);
        bgParams.width -= AppUtils.dpToPxRound(5.0f);
        
        // The adapter field has no initializer, so this branch always runs when the constructor is
        // called.
        if(adapter == null) {
            adapter = new RecommendAdapter(this.activity);
        }
        
        recommendDirty = false;
        personalDirty = false;

        // loginListener is a field initializer declared further down; field initializers run
        // before the constructor body, so it is already set here.
        accountManager = new AvatarPicker(this.activity, this.loginListener);

        this.refreshGroup = (RefreshGroup) this.contentView.findViewById(R.id.scrollView);
        this.refreshGroup.setMode(2);
        this.refreshGroup.removeFooterView();
        this.refreshGroup.hideErrorView();
        headerView = View.inflate(this.activity, R.layout.layout_shelf_menu_head, null);

        LinearLayout headBg = (LinearLayout) headerView.findViewById(R.id.head_bg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headBg.getLayoutParams();
        // The status bar height is read only on KitKat and later, and only when the platform
        // dimension resource exists; otherwise the extra height stays 0.
        int statusBarHeight = 0;
        if (AppUtils.isKitKatOrLater()) {
            int resourceId = this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = this.activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        // The header is made 282 dp tall plus the status bar, and the same amount becomes top
        // padding, so the content keeps 282 dp below the bar. For example, if 282 dp is 564 px and
        // the bar is 48 px, the height is 612 px with 48 px of padding.
        layoutParams.height = AppUtils.dpToPxRound(282.0f) + statusBarHeight;
        headBg.setPadding(0, statusBarHeight, 0, 0);

        this.settingButton = (ImageView) headerView.findViewById(R.id.btn_setting);
        this.skinButton = (ImageView) headerView.findViewById(R.id.btn_skin_setting);
        this.skinButton.setOnClickListener(this.clickListener);
        if(PokebookChecker.isPokebook()){
            skinButton.setVisibility(View.GONE);
        }
        // Each header icon is tinted with the skin's white/main-colour selector so it follows the
        // active skin; the selector is fetched again before each icon is tinted.
        ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.common_white_maincolor_selector);
        Drawable btnDrawable = TintUtils.applyTintList(this.activity.getResources().getDrawable(R.drawable.btn_setting_selector), colorStateList);
        this.settingButton.setImageDrawable(btnDrawable);
        this.settingButton.setOnClickListener(this.clickListener);
        this.updateHint = headerView.findViewById(R.id.update_hint);

        this.rechargeButton = headerView.findViewById(R.id.btn_recharge);
        this.rechargeButton.setOnClickListener(this.clickListener);

        this.headBgLayout = (LinearLayout) headerView.findViewById(R.id.headbg);
        this.avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        this.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.avatarView.setOnClickListener(this.clickListener);
        this.avatarView.setTag(true);
        this.vipCover = (ImageView) headerView.findViewById(R.id.vip_cover);

        this.namePanel = headerView.findViewById(R.id.panel_name);
        // Registers WidthLayoutListener, built with this menu, to run on every global layout pass
        // of the name panel, not just the first.
        this.namePanel.getViewTreeObserver().addOnGlobalLayoutListener(new WidthLayoutListener(this));
        this.nameView = (TextView) headerView.findViewById(R.id.name);
        this.nameView.setOnClickListener(this.clickListener);
        this.vipButton = (ImageView) headerView.findViewById(R.id.vip);
        this.vipButton.setOnClickListener(this.clickListener);

        this.accountPanel = headerView.findViewById(R.id.panel_account);
        this.accountPanel.setOnClickListener(this.clickListener);
        this.overageView = (TextView) headerView.findViewById(R.id.overage);

        this.giftAccountPanel = headerView.findViewById(R.id.gift_account);
        this.giftAccountPanel.setOnClickListener(this.clickListener);
        this.giftCoinView = (RunningNumber) headerView.findViewById(R.id.gift_coin);

        TextView commentAccountButton = (TextView) headerView.findViewById(R.id.btn_account);
        colorStateList = SkinManager.getInstance().getColorStateList(R.color.common_white_maincolor_selector);
        Drawable accountIcon = TintUtils.applyTintList(this.activity.getResources().getDrawable(R.drawable.btn_account_selector), colorStateList);
        // setCompoundDrawables draws nothing without bounds, so each icon gets its intrinsic size
        // before it is placed above the button text; a null icon leaves the button text-only.
        if (accountIcon != null) {
            accountIcon.setBounds(0, 0, accountIcon.getIntrinsicWidth(), accountIcon.getIntrinsicHeight());
            commentAccountButton.setCompoundDrawables(null, accountIcon, null, null);
            commentAccountButton.setCompoundDrawablePadding(AppUtils.dpToPxRound(3.0f));
        }
        commentAccountButton.setOnClickListener(this.clickListener);

        this.commentButton = (TextView) headerView.findViewById(R.id.btn_comment);
        colorStateList = SkinManager.getInstance().getColorStateList(R.color.common_white_maincolor_selector);
        Drawable commentIcon = TintUtils.applyTintList(this.activity.getResources().getDrawable(R.drawable.btn_comment_selector), colorStateList);
        if (commentIcon != null) {
            commentIcon.setBounds(0, 0, commentIcon.getIntrinsicWidth(), commentIcon.getIntrinsicHeight());
            this.commentButton.setCompoundDrawables(null, commentIcon, null, null);
            this.commentButton.setCompoundDrawablePadding(AppUtils.dpToPxRound(3.0f));
        }
        this.commentButton.setOnClickListener(this.clickListener);

        TextView signButton = (TextView) headerView.findViewById(R.id.btn_sign);
        colorStateList = SkinManager.getInstance().getColorStateList(R.color.common_white_maincolor_selector);
        Drawable signIcon = TintUtils.applyTintList(this.activity.getResources().getDrawable(R.drawable.btn_sign_selector), colorStateList);
        if (signIcon != null) {
            signIcon.setBounds(0, 0, signIcon.getIntrinsicWidth(), signIcon.getIntrinsicHeight());
            signButton.setCompoundDrawables(null, signIcon, null, null);
            signButton.setCompoundDrawablePadding(AppUtils.dpToPxRound(3.0f));
        }
        signButton.setOnClickListener(this.clickListener);

        // Visibility of these two badges, together with the update hint, feeds the avatar flag
        // computed in notifyBookshelf.
        this.commentHintView = (TextView) headerView.findViewById(R.id.comment_hint_num);
        this.signHint = headerView.findViewById(R.id.sign_hint);
        
        this.bindingLayout = headerView.findViewById(R.id.binding_layout);
        this.accountView = (TextView) headerView.findViewById(R.id.account);

        this.bindingButton = headerView.findViewById(R.id.btn_binding);
        this.bindingButton.setOnClickListener(this.clickListener);
        this.bindHint = headerView.findViewById(R.id.bindHint);

        // The header goes in before the footer and the adapter. The footer is a centred horizontal
        // row of the two buttons built by addMenuItem.
        this.recommendList = (ListView) this.contentView.findViewById(R.id.recommend_list);
        this.recommendList.addHeaderView(headerView);
        LinearLayout actionLayout = new LinearLayout(this.activity);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setGravity(Gravity.CENTER);
        // Passing null still makes the layout clickable, so a tap on the footer between the two
        // buttons is consumed by the row itself.
        actionLayout.setOnClickListener(null);
        addMenuItem(actionLayout, R.string.common_Feedback, new FeedbackClickListener(this));
        addMenuItem(actionLayout, R.string.bring_friends, new InviteFriendClickListener(this));
        this.recommendList.addFooterView(actionLayout);

        this.recommendList.setDrawSelectorOnTop(false);
        this.recommendList.setScrollingCacheEnabled(false);
        // Transparent selector, divider and cache colour hint, with zero divider height and no
        // fading edge, keep the list from drawing anything between or behind rows.
        this.recommendList.setSelector(this.activity.getResources().getDrawable(R.color.transparent));
        this.recommendList.setDivider(this.activity.getResources().getDrawable(R.color.transparent));
        this.recommendList.setDividerHeight(0);
        this.recommendList.setCacheColorHint(this.activity.getResources().getColor(R.color.transparent));
        this.recommendList.setFadingEdgeLength(0);
        this.recommendList.setOnItemClickListener(this.itemClickListener);
        // The adapter is set only if the list has none yet.
        if (this.recommendList != null && this.recommendList.getAdapter() == null) {
           this.recommendList.setAdapter(adapter);
        }
        
        // At creation the recommend list is pulled only when keep-on-record mode is off. Otherwise
        // it waits for an explicit loadRecommend, or for updateMenuEntries after
        // markRecommendDirty.
        if (!AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            loadRecommend();
        }
    }

    /**
     * Cancels pending pulls and drops the pullover. Nothing in this class assigns it again, so
     * this belongs at the end of the menu's life.
     */
    public final void release() {
        if (this.dataPullover != null) {
            this.dataPullover.cancel();
            this.dataPullover = null;
        }
    }

    /**
     * Builds one footer button with 15 dp padding on every side and text size 12.5. When the host
     * is a BaseActivity, its text colour and background are registered with the skin system, so a
     * later skin change recolours it as well.
     */
    private void addMenuItem(LinearLayout actionLayout, int resId, View.OnClickListener onClickListener) {
        TextView itemButton = new TextView(this.activity);
        itemButton.setGravity(Gravity.CENTER);
        int padding = AppUtils.dpToPxRound(15.0f);
        itemButton.setPadding(padding, padding, padding, padding);
        itemButton.setTextColor(this.activity.getResources().getColor(R.color.common_subtitle_color));
        itemButton.setTextSize(12.5f);
        itemButton.setBackgroundResource(R.drawable.selector_normal_item_bg);
        itemButton.setText(this.activity.getResources().getString(resId));
        itemButton.setOnClickListener(onClickListener);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dynamicAddSkinEnableView(itemButton, "textColor", R.color.common_subtitle_color);
            ((BaseActivity) activity).dynamicAddSkinEnableView(itemButton, "background", R.drawable.selector_normal_item_bg);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        actionLayout.addView(itemButton, params);
    }

    /**
     * Returns true only when the menu consumed the result: a successful request 9, or whatever
     * AvatarPicker reports for other codes. A cancelled request 9 returns false, and a null
     * AvatarPicker returns false.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        // request 9 reloads the personal data on success, the rest goes to the account manager
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                loadPersonalData();
                ret = true;
            }
        } else {
            if (this.accountManager != null) {
                ret = this.accountManager.onActivityResult(requestCode, data);
            }
        }

        return ret;
    }

    /**
     * One shared listener instance is handed to the loader on every loadPersonalData call.
     */
    private PullListener<NdPersonalData> personalDataListener = new PersonalDataPullCallback(this);
    private DataPullover dataPullover;

    private AvatarPicker.AvatarListener loginListener = new AvatarBitmapCallback(this);

    /**
     * Clears the personal dirty flag before the pull, so a mark made while the request is in flight is
     * kept for the next check. The third argument true is passed straight to the loader.
     */
    public final void loadPersonalData() {
        this.personalDirty = false;
        NdDataLoader.pullPersonalData(this.dataPullover, this.personalDataListener, true);
    }
    
    
    /**
     * Becomes true after the first non-null personal data delivery, successful or not;
     * showPopGuide does nothing before that.
     */
    boolean personalLoaded = false;

    /**
     * Needs personal data with a non-empty mission top name, a mission amount and a mission entry.
     * The guide is shown only while WizardHelper reports the mission_entry wizard as not yet
     * shown.
     */
    public final void showMissionWizard() {
        if(this.personalData == null || TextUtils.isEmpty(this.personalData.MissionTopName) || TextUtils.isEmpty(this.personalData.MissionTopMoney) || this.personalData.MissionInfo == null) {
            return;
        }

        final String name = this.personalData.MissionTopName;
        final String money = this.personalData.MissionTopMoney;
        final RecommandEntry entry = this.personalData.MissionInfo;

        if (!WizardHelper.isShown(WizardHelper.Wizard.mission_entry)) {
            View.OnClickListener nextClickListener = new RecommandClickListener(this, entry);
            View wizardView = View.inflate(this.activity, R.layout.layout_shelf_menu_wizard, null);
            View panel = wizardView.findViewById(R.id.panel);
            TextView nameView = (TextView) panel.findViewById(R.id.nickname);
            TextView hasMakeView = (TextView) panel.findViewById(R.id.has_make);
            nameView.setText(name);
            String msg = this.activity.getString(R.string.label_has_make_money, money);
            SpannableStringBuilder spanMsg = new SpannableStringBuilder(msg);
            // The amount is coloured from its first occurrence to the end of the message. An index
            // of 0 (amount at the very start) or -1 (not found) leaves the text plain. For
            // example, message "X earned 12" with money "12" gives index 9, so characters 9 to 11
            // are coloured.
            int index = msg.indexOf(money);
            if (index > 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(this.activity.getResources().getColor(R.color.textviewer_caption_bar_text_color));
                spanMsg.setSpan(span, index, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            hasMakeView.setText(spanMsg);
            panel.findViewById(R.id.next_btn).setOnClickListener(nextClickListener);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
            // Places the panel 60.5 dp below the header (72.5 dp minus 12 dp). getMeasuredHeight
            // is 0 if the header has not been measured yet, which would lift the panel to 60.5 dp
            // from the top.
            params.topMargin = this.headerView.getMeasuredHeight() + AppUtils.dpToPxRound(72.5f) - AppUtils.dpToPxRound(12.0f);
            panel.setLayoutParams(params);
			WizardHelper.showViewWizard(this.activity, wizardView, WizardHelper.Wizard.mission_entry, new WizardDismissCallback(this));
        }
    }

    /**
     * Counts from 1 to 99 are shown as-is at 8 sp, and 100 or more as "99+" at 7 sp; zero or less
     * hides the badge. For example, 5 shows "5" and 150 shows "99+". When the host is a
     * NewBookshelf, the uncapped count is also passed to ShareBookManager, even when the badge is
     * hidden.
     */
    private void setHintCount(TextView hint, int count) {
        if (hint != null) {
            if (count > 0) {
                if (count < 100) {
                    hint.setText(String.valueOf(count));
                    hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                } else {
                    hint.setText("99+");
                    hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                }

                hint.invalidate();
                setVisible(hint, View.VISIBLE);
            } else {
                setVisible(hint, View.GONE);
            }

            if (this.activity != null) {
               if (this.activity instanceof NewBookshelf) {
                   ShareBookManager.getInstance().setIndex(count);
               }
            }
        }
    }

    /**
     * Receives the SlideRecommandData pulled by loadRecommend.
     */
    private PullListener<SlideRecommandData> recommendListener = new RecommendDataListener(this);

    /**
     * Builds the same cache file name the pull writes to, and submits a pull only when
     * isCacheExpired says so. When the cache is fresh nothing happens and the entries already held
     * stay in place.
     */
    public final void loadRecommend() {
       String cacheFileName = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, 1019, null, null, SlideRecommandData.class);
       if (isCacheExpired(cacheFileName)) {
            	this.dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, 1019, UrlUtils
                        .appendDefaultParams(UrlConfig.apiAct1019Url), SlideRecommandData.class, null, cacheFileName, this.recommendListener,
                        false);
       }
    }

    /**
     * With no entries in memory the cache always counts as expired, so the first load always
     * pulls. Otherwise the cached file's nextUpdateTimeSpan, multiplied by 1000 (300 becomes
     * 300000), is passed to DataPullover.isCacheExpired, and a span of 0 or less passes 0. A
     * missing file or any exception also counts as expired.
     */
    private boolean isCacheExpired(String cacheFileName) {
        if (this.recommendEntries != null && !this.recommendEntries.isEmpty()) {
            try {
                SuperByteNdData ndData = DataPullover.loadFromFile(DataPullover.Protocol.ACT, SlideRecommandData.class, cacheFileName);
                if (ndData != null) {
                    long expire = ndData.nextUpdateTimeSpan > 0 ? (ndData.nextUpdateTimeSpan * 1000) : 0L;
                    return DataPullover.isCacheExpired(cacheFileName, expire);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            return true;
        }

        return true;
    }

    /**
     * Opens the read store for a single lookup and closes it in finally. Any failure is logged and
     * reported as unread, which makes the "new" hint show and lights the avatar flag.
     */
    private static boolean hasReadLocal(long id, int type) {
        boolean has = false;
        SlideRecommandReadStore store = null;
        try {
            store = new SlideRecommandReadStore(ApplicationInit.appContext);
            store.openDatabase();
            has = store.isRead(id, type);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (store != null) {
                store.close();
            }
        }

        return has;
    }
    
    /**
     * Records the entry as read through markRead and returns markRead's result, or false when the
     * store throws; the store is closed either way.
     */
    public static boolean hasRead(long id, int type) {
        boolean add = false;
        SlideRecommandReadStore store = null;
        try {
            store = new SlideRecommandReadStore(ApplicationInit.appContext);
            store.openDatabase();
            add = store.markRead(id, type);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (store != null) {
                store.close();
            }
        }

        return add;
    }
    
    /**
     * Null-tolerant visibility setter, so badges missing from the inflated layout are silently
     * skipped.
     */
    static void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The update hint is made visible before notifyBookshelf runs, so the badge check there sees
     * it and the avatar flag turns on. isFirst and force are both false on this path.
     */
    public final void showUpdateHint(UpdateInfo info) {
        UpdateInfo updateInfo = new UpdateInfo(info);
        
        setVisible(this.updateHint, View.VISIBLE);
        notifyBookshelf(false, false);
        if (this.updateVersionText != null) {
            String ver = updateInfo.getVersion();
            this.updateVersionText.setText(this.activity.getResources().getString(R.string.slide_memu_update_ver, ver));
            this.updateVersionText.setTag(updateInfo);
        }
    }

    /**
     * Runs only for a NewBookshelf host. Entries are scanned in order, and the scan ends at the
     * first entry titled with the version-update label or the first entry the read store does not
     * know. Each hasReadLocal call opens and closes the store, so n already-read entries cost n
     * opens.
     */
    void notifyBookshelf(boolean isFirst, boolean force) {
        // any visible hint, a version update entry or an unread entry lights the avatar
        if (this.activity != null && this.activity instanceof NewBookshelf) {
            NewBookshelf activity = (NewBookshelf) this.activity;
            boolean show = false;
            if (isViewVisible(this.commentHintView) || isViewVisible(this.signHint) || isViewVisible(this.updateHint)) {
                show = true;
            } else {
                // recommend
                if (this.recommendEntries != null && !this.recommendEntries.isEmpty()) {
                    RecommandEntry entry = null;
                    for (int i = 0; i < this.recommendEntries.size(); i++) {
                        entry = this.recommendEntries.get(i);
                        // The version-update entry is recognised only by its title matching the
                        // localized label, and it always lights the flag, read or not.
                        if (this.activity.getResources().getString(R.string.version_update).equals(entry.title)) {
                            show = true;
                            break;
                        } else if (entry != null && !hasReadLocal(entry.id, entry.type)) {
                            show = true;
                            break;
                        }
                    }
                }
            }
            activity.updateAvatar(show, this.background, isFirst, force);
        }
    }

    private static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * One listener instance is shared by every header button; as a field initializer it is already
     * set when the constructor wires the views.
     */
    View.OnClickListener clickListener = new PersonalCenterClickListener(this);

    public final void markPersonalDirty() {
        this.personalDirty = true;
    }

    public final void markRecommendDirty() {
        this.recommendDirty = true;
    }

    /** Reloads the account data when it was marked dirty since the last pull. */
    final void updateAccountInfo() {
        if (this.personalDirty) {
            loadPersonalData();
        }
    }

    /** Reloads the recommended entries when they were marked dirty since the last pull. */
    final void updateMenuEntries() {
        if (this.recommendDirty) {
            this.recommendDirty = false;
            loadRecommend();
        }
    }

    public final NdPersonalData getPersonalData() {
        return this.personalData;
    }

    public final boolean isUpdateHintShown() {
        return isViewVisible(this.updateHint);
    }

    /**
     * Shows the user-centre guide popup anchored on the avatar, only after a personal data load
     * has completed.
     */
    public final void showPopGuide() {
        if (this.personalLoaded) {
            new GuidePopHelper(this.activity).showPop(this.avatarView, GuidePopHelper.PopType.user_center);
        }
    }

    public final void setCommentHintCount(int count) {
        setHintCount(this.commentHintView, count);
    }

    /**
     * data is null when nothing was delivered. A non-null result is stored even on failure, but
     * only a successful one updates the header views. The sign hint, the BookStoreActivity hint
     * and the mission entry steps run in every case, using whatever personal data is held,
     * possibly from an earlier load.
     */
    static void onPersonalDataLoaded(ShelfMenu menu, NdPersonalData data) {
        if (data != null) {
            menu.personalData = data;
            if (data.resultState == BaseNdData.RESULT_SUCCSSED) {
                // Records the server's sign-in state; a null delivery records false further down.
                NdDataHelper.setUserSignState(data.signIn);
                // The avatar image is fetched asynchronously, and AvatarFetchCallback, built with
                // this menu, receives the bitmap.
                AppUtils.fetchBitmap(data.userHeadImgUrl, new AvatarFetchCallback(menu));
                if (menu.overageView != null) {
                    menu.overageView.setText(menu.personalData.userPandaCoin);
                }
                if (menu.giftCoinView != null) {
                    menu.giftCoinView.setText(menu.personalData.userPandaGiftCoin);
                }
                // Only an isVip value of exactly 1 shows the VIP cover; any other value hides it.
                if (data.isVip == 1) {
                    menu.vipCover.setVisibility(View.VISIBLE);
                } else {
                    menu.vipCover.setVisibility(View.GONE);
                }
                // The binding prompt is used when the account has neither a password nor a bound
                // phone. The header content then sits 25 dp from its top instead of the 45 dp used
                // with the name panel.
                if (!LoginState.hasPassword() && !LoginState.isPhoneBound()) {
                    // not bound yet: show the binding layout instead of the name panel
                    if (menu.headBgLayout != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.headBgLayout.getLayoutParams();
                        params.topMargin = AppUtils.dpToPxRound(25.0f);
                        menu.headBgLayout.setLayoutParams(params);
                    }
                    setVisible(menu.bindingLayout, View.VISIBLE);
                    setVisible(menu.bindHint, View.VISIBLE);
                    setVisible(menu.namePanel, View.GONE);
                    if (menu.accountView != null) {
                        menu.accountView.setText(menu.personalData.nickName);
                        menu.accountView.setOnClickListener(menu.clickListener);
                    }
                } else {
                    setVisible(menu.bindingLayout, View.GONE);
                    setVisible(menu.bindHint, View.GONE);
                    setVisible(menu.namePanel, View.VISIBLE);
                    if (menu.headBgLayout != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.headBgLayout.getLayoutParams();
                        params.topMargin = AppUtils.dpToPxRound(45.0f);
                        menu.headBgLayout.setLayoutParams(params);
                    }
                    if (menu.nameView != null) {
                        menu.nameView.setText(data.nickName);
                        if (menu.uiHandler != null) {
                            // The message is queued, so the handler runs after this method returns
                            // and the new nickname is already in the view.
                            menu.uiHandler.sendEmptyMessage(1000);
                        }
                    }
                }
                // The coin detail URL and the gift hint URL are stored as view tags on their
                // panels, which are wired to the shared click listener.
                if (menu.accountPanel != null) {
                    menu.accountPanel.setTag(menu.personalData.userCoinDetailUrl);
                }
                if (menu.giftAccountPanel != null) {
                    menu.giftAccountPanel.setTag(menu.personalData.giftHintUrl);
                }
                ArrayList<NdPersonalData.Entry> extendEntryList = menu.personalData.extendEntryList;
                // The loop does not stop at a match, so the last extended entry whose title equals
                // the localized reply-comment label becomes the comment button's tag.
                if (menu.commentButton != null && extendEntryList != null && !extendEntryList.isEmpty()) {
                    String replyTitle = menu.activity.getResources().getString(R.string.label_reply_comment_pyh);
                    for (int i = 0; i < extendEntryList.size(); i++) {
                        NdPersonalData.Entry entry = extendEntryList.get(i);
                        if (entry != null && replyTitle.equals(entry.title)) {
                            menu.commentButton.setTag(entry);
                        }
                    }
                }
                // The unread comment count goes to ShareBookManager here. setHintCount then sets
                // the badge and, for a NewBookshelf host, passes the same count again.
                ShareBookManager.getInstance().setIndex(menu.personalData.noReadCommentCount);
                menu.setHintCount(menu.commentHintView, menu.personalData.noReadCommentCount);
                // isFirst is true on this path, and force is true only for VIP users.
                menu.notifyBookshelf(true, menu.personalData.isVip == 1);
            }
            menu.personalLoaded = true;
        } else {
            NdDataHelper.setUserSignState(false);
        }
        if (menu.headerView != null) {
            menu.headerView.invalidate();
        }
        // Reads as (data held and signIn) or sign-in not needed. For example, with no data held
        // and needSignIn true, the user counts as not signed and the sign hint shows.
        boolean signed = menu.personalData != null && menu.personalData.signIn || !NdDataHelper.needSignIn();
        if (signed) {
            setVisible(menu.signHint, View.GONE);
        } else {
            setVisible(menu.signHint, View.VISIBLE);
        }
        // BookStoreActivityFilter, built with this menu, picks an activity from the stack; if it
        // is a BookStoreActivity, its sign hint mirrors this one.
        BaseActivity activity = ActivityStack.getInstance().findActivity(new BookStoreActivityFilter(menu));
        if (activity != null && activity instanceof BookStoreActivity) {
            ((BookStoreActivity) activity).setSignHintVisible(!signed);
        }
        // the mission entry replaces any former type 2 entry, or the former mission entry of another type, at the
        // top of the list
        if (menu.personalData != null && menu.personalData.MissionInfo != null && menu.recommendEntries != null) {
            // Only the first such entry is removed before the mission entry is put at index 0,
            // so repeated loads keep at most one mission entry from this path.
            if (!menu.recommendEntries.isEmpty()) {
                RecommandEntry mission = menu.personalData.MissionInfo;
                Iterator<RecommandEntry> iterator = menu.recommendEntries.iterator();
                while (iterator.hasNext()) {
                    RecommandEntry entry = iterator.next();
                    // && binds tighter than ||, so an entry matches when it is type 2, or when it
                    // has both the mission's type and its id.
                    if (entry.type == 2 || entry.type == mission.type && entry.id == mission.id) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // The mission entry is inserted even when the list was empty, and the adapter is
            // refreshed so the new first row is drawn.
            menu.recommendEntries.add(0, menu.personalData.MissionInfo);
            if (menu.adapter != null) {
                menu.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Types 0 and 1 record event 50018 with the entry title, skipped when the title is empty. Type
     * 2 records event 50600 with a fixed label, and other types record nothing.
     */
    static void trackRecommendEntry(ShelfMenu menu, RecommandEntry entry) {
        if (entry != null) {
            if (entry.type != 0 && entry.type != 1) {
                if (entry.type == 2) {
                    StatisticsHelper.recordEvent(menu.activity, 50600, "\u4fa7\u8fb9\u680f\u2014\u4efb\u52a1-\u5165\u53e3");
                }
            } else if (!TextUtils.isEmpty(entry.title)) {
                StatisticsHelper.recordEvent(menu.activity, 50018, entry.title);
            }
        }
    }
    
    /**
     * Positions are indexes into the entry list; the header and footer added to the ListView are
     * not part of it.
     */
    public final class RecommendAdapter extends BaseAdapter {
        final ShelfMenu shelfMenu = ShelfMenu.this;
        private Context context;
        private ArrayList<RecommandEntry> entries;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the list reference only; the caller must call notifyDataSetChanged for the rows
         * to redraw.
         */
        public final void setEntries(ArrayList<RecommandEntry> entries) {
            this.entries = entries;
        }

        public final int getCount() {
            return this.entries != null ? this.entries.size() : 0;
        }

        public final Object getItem(int position) {
            return this.entries != null ? this.entries.get(position) : null;
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are reused without resetting the icon; the red dot is hidden for every
         * entry other than the version update entry.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(this.context, R.layout.layout_slide_recommand, null);
            }
            if (this.entries != null && position < this.entries.size()) {
                RecommandEntry entry = this.entries.get(position);
                if (entry != null) {
                    SimpleDraweeView iconView = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                    // The version-update entry, recognised by its localized title, gets a local
                    // icon tinted with the main theme colour and a visible red dot.
                    if (activity.getResources().getString(R.string.version_update).equals(entry.title)) {
                        if (iconView != null) {
                            iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_version_update));
                            SkinHelper.addSkinView(activity, iconView, "srcTintColor", "main_theme_color");
                        }
                        ImageView imagePoint = (ImageView) convertView.findViewById(R.id.recommend_circle);
                        imagePoint.setVisibility(View.VISIBLE);
                    } else {
                        setVisible(convertView.findViewById(R.id.recommend_circle), View.GONE);
                        if (iconView != null && !TextUtils.isEmpty(entry.imgSrc)) {
                            Uri uri = Uri.parse(entry.imgSrc);
                            // The Fresco request carries a TintedDraweeControllerListener built
                            // with this adapter and the target icon view.
                            TintedDraweeControllerListener listener = new TintedDraweeControllerListener(this, iconView);
                            iconView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(uri).build());
                        }
                    }

                    TextView titleView = (TextView) convertView.findViewById(R.id.title);
                    titleView.setText(entry.title);

                    TextView contentView = (TextView) convertView.findViewById(R.id.content);
                    contentView.setText(entry.content);

                    ImageView hintView = (ImageView) convertView.findViewById(R.id.hint);
                    // Type 2 rows show the make-money hint only when MissionHelper reports a new
                    // day since the last open. Other rows show the "new" hint until the read store
                    // knows them, and that check opens the store once per bound row.
                    if (entry.type == 2) {
                        if (MissionHelper.isNewDaySinceOpen()) {
                            hintView.setImageResource(R.drawable.make_money_hint);
                            setVisible(hintView, View.VISIBLE);
                        } else {
                            setVisible(hintView, View.GONE);
                        }
                    } else {
                        if (hasReadLocal(entry.id, entry.type)) {
                            setVisible(hintView, View.GONE);
                        } else {
                            hintView.setImageResource(R.drawable.hint_new);
                            setVisible(hintView, View.VISIBLE);
                        }
                    }

                    convertView.setTag(entry);
                    TextView rightTextView = (TextView) convertView.findViewById(R.id.rightText);
                    // The right-hand text appears only when the entry provides one, and is hidden
                    // again on recycled rows that had it.
                    if (TextUtils.isEmpty(entry.rightText)) {
                        rightTextView.setVisibility(View.GONE);
                    } else {
                        rightTextView.setText(entry.rightText);
                        rightTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }
    }

    
    /**
     * Built with this menu and set on the list in the constructor; as a field initializer it is
     * already set by then.
     */
    private AdapterView.OnItemClickListener itemClickListener = new RecommendItemClickListener(this);

    /**
     * Read by isCacheExpired, notifyBookshelf and onPersonalDataLoaded, which puts the mission
     * entry at index 0. Null and empty are both treated as having no entries.
     */
    ArrayList<RecommandEntry> recommendEntries;

}
