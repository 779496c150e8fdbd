/*
 * Shows the account page. It pulls AccountInfoData over the ACT protocol and builds one titled
 * section per AccountInfo, with one clickable row per AccountItem. A bottom button offers
 * switching account. onCreate and refresh both submit the pull through mMetaDetailPullover with
 * retractListener, an AccountPullListener, and keep the returned Future so a later refresh or
 * destroy can cancel it. The listener stores accountInfoData and calls back into showErrorView or
 * setAccountItems. Rows get an AccountItemClickListener or an AccountItemHrefClickListener, whose
 * login callbacks return into the package-level methods here.
 */
package com.qd.smreader.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.AccountInfoData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.RefreshGroup;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.common.widget.dialog.BottomPopWin;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.qd.smreader.zone.account.InputPhoneNumberActivity;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class AccountMetaDetail extends MetaDetail {
    @Override
    public Meta getMeta() {
        return Meta.account;
    }

    /**
     * Holds the last response assigned by AccountPullListener, which may have a non-success state.
     * initData resets it to null on create.
     */
    AccountInfoData accountInfoData;

    /**
     * Passed as the pull's last argument. It is true from each submission until
     * AccountPullListener clears it on result or error.
     */
    boolean isOverdue;

    private static final int REQ_METADETAIL = 1000;
    /**
     * Set through setFlag with a Boolean and consumed once by remuse, which shows a toast and
     * clears it.
     */
    private boolean changeAccountSuccess;

    /**
     * Holds the pull in flight. refresh and destroy cancel it when it is not done, and
     * AccountPullListener nulls it after a result arrives.
     */
    Future<?> future;
    /**
     * Reloaded from AccountBinder each time a type 7 row is built. It may be null, in which case
     * no login badge is shown.
     */
    private UserAccount loginUser;
    /**
     * These two views are the popup view and its content child, built on the first showHint and
     * reused afterwards.
     */
    private View chirdView;
    private View bottomView;

    /**
     * Created lazily by showHint, and dismissed and dropped by destroy.
     */
    BottomPopWin popWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();

        // act must be chosen before the cache key is built. An entry with the auto templet uses
        // 1020. Any other entry, or a null metaEntry, uses -1.
        act = metaEntry != null && metaEntry.templet == NdPersonalData.Entry.Templet.auto ? 1020 : -1;
        if (mMetaDetailPullover != null) {
            String cacheKey = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, act, null, null,
                    AccountInfoData.class);

            isOverdue = true;

            // The loading view covers the page until AccountPullListener hides it or shows the
            // error page.
            if (refreshGroup != null) {
                refreshGroup.showLoadingView();
            }

            // The URL is the same fixed endpoint whatever act is. Only the protocol act and the
            // cache key depend on act.
            String urlString = UrlUtils.appendDefaultParams(UrlConfig.apiAct1020Url);

            // The Future is kept so that refresh and destroy can cancel a pull that is still
            // running.
            future = mMetaDetailPullover.submitPullWithTag(
                    DataPullover.Protocol.ACT, act, urlString, AccountInfoData.class,
                    null, cacheKey, retractListener, isOverdue);

        }
    }

    @Override
    public void remuse() {
        super.remuse();
        // The switch-account toast shows once per setFlag(true). Clearing the flag keeps later
        // resumes silent.
        if (changeAccountSuccess) {
            ToastUtils.showResAtCenter(R.string.change_account_success, Toast.LENGTH_SHORT);
            changeAccountSuccess = false;
        }
    }

    private void initData() {
        // Runs before initView in onCreate, so the page starts with no data and isOverdue false
        // until the pull is submitted.
        accountInfoData = null;
        isOverdue = false;
    }

    /**
     * Root view inflated by initView and returned by getView. It is null until onCreate runs.
     */
    protected View panelMetaDetail;

    MetaRefreshGroup refreshGroup;
    ScrollView sv_more;
    Button btn_bottom;

    /**
     * Protocol act used for the pull and the cache key. It stays -1 until onCreate derives it from
     * metaEntry's templet.
     */
    private int act = -1;

    @Override
    public View getView() {
        return panelMetaDetail;
    }


    private void initView() {
        // The content list stays hidden and the bottom bar gone until a successful pull. A pending
        // or failed load therefore shows only the refresh group.
        panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_1, null);

        sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
        sv_more.setVisibility(View.GONE);

        refreshGroup = (MetaRefreshGroup) panelMetaDetail.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorPage();
        refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

        btn_bottom = (Button) panelMetaDetail.findViewById(R.id.btn_bottom);
        btn_bottom.setText(R.string.change_account);
        // setBottomVisibility also hides the button's LinearLayout parent, so the whole bar
        // collapses.
        setBottomVisibility(View.GONE);
        btn_bottom.setOnClickListener(listener);

    }

    @Override
    public void skinChanged() {
        super.skinChanged();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }

    @Override
    public void pause() {
        super.pause();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void destroy() {
        // Cancels the running pull, shuts down the pullover and dismisses the popup before
        // super.destroy. Each reference is nulled, so these checks skip on a repeated call.
        if (future != null && !future.isDone()) {
            future.cancel(true);
            future = null;
        }
        if (mMetaDetailPullover != null) {
            mMetaDetailPullover.destroy();
            mMetaDetailPullover.cancel();
            mMetaDetailPullover = null;
        }

        if (popWin != null) {
            popWin.dismiss();
            popWin = null;
        }
        super.destroy();
    }

    protected boolean isNeedToAdapt() {
        return "MI 1SC".equals(Build.MODEL);
    }

    /**
     * Field initializers like this one run at construction, so the listeners exist before onCreate
     * calls initView and submits the pull.
     */
    private RefreshGroup.RefreshListener onHeaderViewRefreshListener = new HeaderRefreshListener(this);

    @Override
    public void doRefresh() {
        refresh();
    }

    /**
     * Shared by doRefresh, the pull-down header and activityResult. It cancels the current Future
     * and the pullover's pending work. It then submits a fresh pull with the same act, URL and
     * cache key as onCreate.
     */
    final void refresh() {
        if (future != null && !future.isDone()) {
            future.cancel(true);
            future = null;
        }

        if (mMetaDetailPullover != null) {
            mMetaDetailPullover.cancelPending();
        }

        // Once destroy has nulled the pullover, nothing is submitted and the page stays as it is.
        if (mMetaDetailPullover != null) {
            isOverdue = true;

            if (refreshGroup != null) {
                refreshGroup.showLoadingView();
            }

            String urlString = UrlUtils.appendDefaultParams(UrlConfig.apiAct1020Url);

            String cacheKey = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, act, null, null,
                    AccountInfoData.class);

            future = mMetaDetailPullover.submitPullWithTag(
                    DataPullover.Protocol.ACT, act, urlString, AccountInfoData.class,
                    null, cacheKey, retractListener, isOverdue);
        }
    }

    /**
     * Hides the content and bottom bar and swaps the loading view for the error page. It is called
     * on pull errors, rejected results and non-success result states.
     */
    final void showErrorView() {
        if (sv_more != null) {
            sv_more.setVisibility(View.GONE);
        }
        if (btn_bottom != null) {
            setBottomVisibility(View.GONE);
        }
        if (refreshGroup != null) {
            refreshGroup.hideLoadingView();
            refreshGroup.showErrorPage();
        }
    }

    /**
     * Rebuilds the scroll view's content from scratch. Each AccountInfo becomes a section with its
     * title, and each named item becomes a row 50.5 dp high. For example, two sections with 3 and
     * 0 items give two titled sections, the second with no rows.
     */
    final void setAccountItems(ArrayList<AccountInfoData.AccountInfo> accountInfoList) {
        LinearLayout accountLayout = new LinearLayout(activity);
        accountLayout.setOrientation(LinearLayout.VERTICAL);
        // A null list or a missing scroll view returns before the old rows are removed, so the
        // previous content stays on screen.
        if (sv_more == null || accountInfoList == null) {
            return;
        }

        // The old layout is removed first because a ScrollView holds a single child and each
        // refresh calls this again.
        sv_more.removeAllViews();

        accountLayout.setPadding(0, 0, 0, AppUtils.dpToPxRound(5));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sv_more.addView(accountLayout, linearLayoutParams);
        for (int index = 0; index < accountInfoList.size(); index++) {
            AccountInfoData.AccountInfo accountInfo = accountInfoList.get(index);
            View accountInfoView = View.inflate(activity, R.layout.layout_account_items, null);
            ((TextView) accountInfoView.findViewById(R.id.title)).setText(accountInfo.title);
            LinearLayout layoutItems = (LinearLayout) accountInfoView.findViewById(R.id.items);
            ArrayList<AccountInfoData.AccountItem> accountItems = accountInfo.accountItemList;

            if (!(accountItems == null) && !accountItems.isEmpty()) {

            }

            // A null item list still adds its section, with the title and no rows.
            for (int idx = 0; accountItems != null && idx < accountItems.size(); idx++) {
                AccountInfoData.AccountItem item = accountItems.get(idx);
                // Null items and items without a name are skipped, but idx still counts them, so
                // the position passed on is the index in the full list.
                if ((item != null) && (!TextUtils.isEmpty(item.name))) {
                    LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRound(50.5f));
                    View accountItemView = createAccountItem(item, idx, accountItems.size());
                    layoutItems.addView(accountItemView, linearlayoutparams);
                    accountItemView.setPadding(AppUtils.dpToPxRound(12), 0, AppUtils.dpToPxRound(22), 0);
                }
            }
            accountLayout.addView(accountInfoView);
        }
    }

    /**
     * Builds one row from account_item. The name is always set, and the value only when non-empty.
     * Type 7 gets a login-type badge, a clickable row gets an arrow, and an icon is fetched
     * asynchronously when imgSrc is set.
     */
    private View createAccountItem(
            AccountInfoData.AccountItem item, int position, int size
    ) {
        View accountItemView = View.inflate(activity, R.layout.account_item, null);
        ((TextView) accountItemView.findViewById(R.id.name)).setText(item.name);
        if (!TextUtils.isEmpty(item.value)) {
            ((TextView) accountItemView.findViewById(R.id.value)).setText(item.value);
            ((TextView) accountItemView.findViewById(R.id.value)).setVisibility(View.VISIBLE);
        }
        if (item.type == 7) {
            // Reads the current account on every type 7 row; login types 1, 2 and 3 get a badge,
            // any other type (and a guest, whose account is not stored) shows none.
            loginUser = AccountBinder.loadAccount(ApplicationInit.appContext);
            switch (loginUser == null ? 0 : loginUser.getLoginType()) {
                case 1:
                    changeLoginType(accountItemView, activity.getResources().getString(
                                    R.string.logintype_weibo),
                            R.drawable.weibo_type);
                    break;
                case 2:
                    changeLoginType(accountItemView, activity.getResources().getString(
                            R.string.logintype_qq),
                            R.drawable.qq_type);
                    break;
                case 3:
                    changeLoginType(accountItemView, activity.getResources().getString(
                            R.string.logintype_weixin),
                            R.drawable.weixin_type);
                    break;
                default:
                    break;
            }
        }
        // The arrow follows the same rule as setClickListener: a positive type or a non-empty href
        // makes the row clickable.
        if (!TextUtils.isEmpty(item.href) || item.type > 0)
            ((ImageView) accountItemView.findViewById(R.id.turn)).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.imgSrc)) {
            ImageView img = (ImageView) accountItemView.findViewById(R.id.icon);
            // The icon view keeps its layout state until AccountIconCallback sets the bitmap and
            // makes it visible.
            AppUtils.fetchBitmap(item.imgSrc, new AccountIconCallback(this, img));

        }
        setClickListener(item, accountItemView);
        return accountItemView;
    }

    /**
     * @param accountItemView
     * @param name            登录方式名称
     * @param type            登录方式图标的资源id
     */
    private void changeLoginType(View accountItemView, String name, int type) {
        accountItemView.findViewById(R.id.logintype).setVisibility(View.VISIBLE);
        // A zero resource id keeps the layout's own image, while the badge name is still set.
        if (type != 0) {
            ((ImageView) accountItemView.findViewById(R.id.logintype_image)).setImageResource(type);
        }
        ((TextView) accountItemView.findViewById(R.id.logintype_name)).setText(name);
    }

    /**
     * Type takes precedence. A positive type gets AccountItemClickListener even when an href is
     * present. Otherwise a non-empty href gets AccountItemHrefClickListener, and a row with
     * neither gets no listener.
     */
    private void setClickListener(AccountInfoData.AccountItem accountItem, View accountItemView) {
        if (!(accountItemView == null) && !(accountItem == null)) {
            if (accountItem.type > 0) {
                accountItemView.setOnClickListener
                        (new AccountItemClickListener(this, accountItem));
            } else if (!TextUtils.isEmpty(accountItem.href)) {
                accountItemView.setOnClickListener
                        (new AccountItemHrefClickListener(this, accountItem));
            }
        }
    }

    @Override
    public boolean activityResult(int reqCode, int resCode, Intent data) {
        boolean handled = false;
        // Request code 9 is the one UserEditLoginCallback uses. On RESULT_OK, the home data is
        // refreshed and this page pulls again.
        if (reqCode == 9 && resCode == Activity.RESULT_OK) {
            ShuCheng.refreshAll();
            refresh();
            handled = true;
        }
        // The superclass is consulted only when this code did not handle the result.
        return handled || super.activityResult(reqCode, resCode, data);
    }

    @Override
    public void setFlag(Object obj) {
        // A non-Boolean argument is ignored, leaving any earlier flag in place.
        if (obj instanceof Boolean) {
            changeAccountSuccess = (Boolean) obj;
        }
    }

    private PullListener<AccountInfoData> retractListener = new AccountPullListener(this);

    private View.OnClickListener listener = new ButtonClickListener(this);

    final void changeAccount() {
        Intent intent = new Intent(activity, ChangeAccountActivity.class);
        activity.startActivity(intent);
    }

    final void bindingPhoneNumber() {
        Intent intent = new Intent(activity, InputPhoneNumberActivity.class);
        intent.putExtra("checktype", "1");
        intent.putExtra("bindLocationId", "1005");
        activity.startActivity(intent);
    }

    /**
     * The popup view is built once and reused, so its message keeps the display name read at the
     * first showing.
     */
    final void showHint() {
        if (bottomView == null) {
            bottomView = createBottomView();
            chirdView = bottomView.findViewById(R.id.contentView);
        }
        if (popWin == null) {
            popWin = new BottomPopWin(activity);
        }
        popWin.show(bottomView, chirdView);
    }

    private View createBottomView() {
        View bottomView = View.inflate(activity, R.layout.layout_bottom_popwin, null);
        ((TextView) bottomView.findViewById(R.id.title)).setText(activity.getString(R.string.change_label));

        // The format string receives the display name and both button labels, so the text names
        // the same choices the buttons show.
        String message = activity.getString(R.string.change_account_message,
                LoginState.getDisplayName(), activity.getString(R.string.insist_change), activity.getString(R.string.binding_phone_number));
        ((TextView) bottomView.findViewById(R.id.content)).setText(message);

        bottomView.findViewById(R.id.two_button).setVisibility(View.VISIBLE);
        TextView buttonNo = (TextView) bottomView.findViewById(R.id.button_no);
        buttonNo.setText(activity.getString(R.string.insist_change));
        buttonNo.setOnClickListener(mOnClickListener);
        TextView buttonYes = (TextView) bottomView.findViewById(R.id.button_yes);
        buttonYes.setText(activity.getString(R.string.binding_phone_number));
        buttonYes.setOnClickListener(mOnClickListener);
        return bottomView;
    }

    private View.OnClickListener mOnClickListener = new PopupClickListener(this);

    final void setBottomVisibility(int visibility) {
        if (!(btn_bottom == null)) {
            btn_bottom.setVisibility(visibility);
            // The parent is hidden too only when it is a LinearLayout; other parents are left
            // untouched.
            if (!(btn_bottom.getParent() == null) && (btn_bottom.getParent() instanceof LinearLayout)) {
                ((LinearLayout) btn_bottom.getParent()).setVisibility(visibility);
            }
        }
    }

    /**
     * Preselects the stored gender value. Values 0 to 2 are used as the choice index, while
     * anything outside that range, or missing data, selects 0. For example, a stored 5 shows
     * choice 0 checked.
     */
    final void showGenderDialog() {
        NdPersonalData ndPersonalData = ShuCheng.getNdPersonalData();
        int currentMode;
        if (ndPersonalData != null) {
            int mode = ndPersonalData.usexy.value;
            currentMode = (mode > 2 || mode < 0 ? 0 : mode);
        } else {
            currentMode = 0;
        }
        // A choice is handled by GenderDialogListener, and the negative button only cancels the
        // dialog.
        new BaseAlertDialog.Builder(activity)
                .setTitle("性别")
                .setSingleChoiceItems(R.array.gender, currentMode, new GenderDialogListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .show();
    }

}
