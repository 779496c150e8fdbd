/*
 * Hosts one personal-zone detail screen whose content view and behaviour come from a MetaDetail
 * built by MetaDetail.createMetaDetail from the NdPersonalData.Entry passed as a serialized intent
 * extra. The activity sets the title and the right-hand button from that entry and places the
 * detail view in a full-size FrameLayout. It forwards lifecycle, key, menu and activity-result
 * callbacks to the MetaDetail, which can consume them by returning true. When request 59768 comes
 * back cancelled, the activity tears down the current detail and builds a new one in the same
 * container.
 */
package com.qd.smreader.zone.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.usergrade.UserEditActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.Logger;

/** 通用内容详情类 , Zone */
public class MetaDetailActivity extends BaseActivity {
    /** 请求码 */
    public static final int EDIT_REQUEST_CODE = 9;
    /**
     * Intent extra key for the serialized entry; MetaDetailHelper.toMetaDeatil writes it and
     * onCreate reads it back.
     */
    public static final String CODE_META_DATA = "meta_data";
    public static final String DATA_IMAGE = "img";
    public static final String DATA_NAME = "name";
    public static final String DATA_GENDER = "gender";
    public static final String DATA_ACCOUNT = "account";
    /** 退出登录Key */
    public static final String KEY_BACK_INTENT_LOGOUT = "logout";

    /** 元数据 */
    private NdPersonalData.Entry metadata;
    /**
     * Null until requestBySwitchUser creates it, so every forwarding method checks for null first.
     */
    private MetaDetail metaDetail;
    private FrameLayout panelDetailShell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 未登录则退出 */
        if (!LoginState.isLoggedIn()) finish();
        setContentView(R.layout.layout_meta_detail);
        // If the extra is absent, metadata stays null: initView then shows the default title and
        // gives the right button no click listener.
        this.metadata = (NdPersonalData.Entry)getIntent().getSerializableExtra(CODE_META_DATA);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (metaDetail != null) metaDetail.remuse();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (metaDetail != null) {
            // The detail writes into the bundle before super saves it, so its state goes out with
            // the activity state.
            metaDetail.saveInstanceState(savedInstanceState);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (metaDetail != null) metaDetail.pause();
    }

    @Override
    protected void onDestroy() {
        // The container is emptied before the detail is destroyed, so it no longer holds the
        // detail's view; the cancelled-result path below uses the same order.
        if (panelDetailShell != null) panelDetailShell.removeAllViews();
        if (metaDetail != null) metaDetail.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The activity finishes first, then the detail is told.
        if (metaDetail != null) metaDetail.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The detail gets the key first; true means it handled it, and the default handling is
        // skipped.
        if (metaDetail != null && metaDetail.keyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The detail may consume any result; otherwise the request-code check below decides.
        if (metaDetail != null) if (metaDetail.activityResult(requestCode, resultCode, intent)) return;
        // Only request code 59768 together with RESULT_CANCELED triggers a rebuild; every other
        // combination goes to super.
        if (requestCode == 59768 && resultCode == RESULT_CANCELED) // 请求被取消时重新加载详情
        {
            if (panelDetailShell != null) panelDetailShell.removeAllViews();
            if (metaDetail != null) metaDetail.destroy();
            requestBySwitchUser();
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    /** 创建并添加详情视图 */
    private void requestBySwitchUser() {
        try {
            // All intent extras are passed on, so the bundle given to
            // MetaDetailHelper.toMetaDeatil reaches the detail; any exception is only logged,
            // leaving the container empty.
            metaDetail = MetaDetail.createMetaDetail(this, metadata, this.getIntent().getExtras());
            // The view is attached only when the container, the detail and its view all exist.
            if (panelDetailShell != null && metaDetail != null && metaDetail.getView() != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                panelDetailShell.addView(metaDetail.getView(), params);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu uses the same delegation rule as the key and result handlers.
        if (metaDetail != null && metaDetail.createOptionsMenu(menu)) return true;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (metaDetail != null && metaDetail.prepareOptionsMenu(menu)) return true;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (metaDetail != null && metaDetail.optionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        // 设置标题
        ((TextView)findViewById(R.id.name_label)).setText(((metadata == null) ? getString(R.string.usergrade_label) : metadata.title));
        // 返回按钮
        ((TextView)findViewById(R.id.common_back)).setOnClickListener(listener);
        // 编辑
        TextView rightView = (TextView)findViewById(R.id.right_view);
        // The button is always shown; when the alias matches neither case below, it has no
        // listener.
        rightView.setVisibility(View.VISIBLE);
        // The entry counts as the account entry when its alias equals that of
        // MetaDetail.Meta.account.
        if (metadata != null && metadata.alias.equals(MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.account).alias)) {
            rightView.setText(R.string.edit_account);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MetaDetailActivity.this, UserEditActivity.class);
                    // The edit result comes back through onActivityResult, where the detail gets
                    // the first look at request code 9.
                    startActivityForResult(intent, EDIT_REQUEST_CODE);
                    StatisticsHelper.recordEvent(v.getContext(), 50301, "我的账户—编辑资料");
                }
            });
        } else if (metadata != null && metadata.alias.equals(MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.favorite).alias)) {
            // For the favorite entry, the button becomes a text-less menu icon that opens the
            // options menu, which the detail fills.
            rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
            rightView.setText("");
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOptionsMenu();
                }
            });
        }
        // Must be assigned before requestBySwitchUser, otherwise the new detail view would not be
        // attached.
        panelDetailShell = (FrameLayout)findViewById(R.id.panel_meta_detail);
        // 创建详情视图
        requestBySwitchUser();
    }

    public void doRefresh() {
        if (metaDetail != null) metaDetail.doRefresh();
    }

    public void setFlag(Object flag) {
        if (metaDetail != null) metaDetail.setFlag(flag);
    }

    /**
     * Shows the success toast, refreshes ShuCheng, then asks the detail to reload.
     */
    public void uploadSuccess(boolean showCover) {
        ToastUtils.showResAtCenter(R.string.edit_gender_success, Toast.LENGTH_SHORT);
        ShuCheng.refreshAll();
        doRefresh();
    }

    /**
     * Shared listener that handles only the back button, by finishing the activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            }
        }
    };
}
