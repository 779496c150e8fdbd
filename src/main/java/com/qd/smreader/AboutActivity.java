/*
 * Builds the about screen. Each row shows or hides according to AdaptConfig flags and is wired to
 * a listener class that receives this activity. The version row shows either the version name or a
 * new-version hint. onCreate starts a PrivateChatHelper, and the contact text comes from
 * JsonConfigManager under "kfqq". The chat callbacks forward to that helper. A result for request
 * 1 opens the returned URL in a viewer. The back key is swallowed while isWaiting holds.
 */
package com.qd.smreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.app.handyreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.chat.PrivateChatHelper;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.update.UpdateChecker;
import com.qd.smreader.util.AppUtils;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
    private TextView serviceText;// QQ

    /**
     * In this class, only access$5100 writes it, setting it back to 0.
     */
    int pendingState = 0;
    UpdateChecker updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        ((TextView) this.findViewById(R.id.name_label)).setText(R.string.about);
        // One value drives both line_1 and the update button, so they show or hide together.
        final int visibility = AdaptConfig.getInstance().getPanelVisibility();
        findViewById(R.id.line_1).setVisibility(visibility);
        if (AdaptConfig.getInstance().isSpecialSortEnabled()) {
            findViewById(R.id.about_logo_1).setVisibility(View.GONE);
        }
        findViewById(R.id.about_logo_1).setOnClickListener(new LogoClickListener(this));
        final View updateButton = findViewById(R.id.check_update_button);
        updateButton.setVisibility(visibility);
        updateButton.setOnClickListener(new AboutDialogClickListener(this));
        // 在线帮助
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
            findViewById(R.id.help).setVisibility(View.VISIBLE);
            findViewById(R.id.line_3).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.help).setOnClickListener(new AboutHelpClickListener(this));
        // 在线客服
        findViewById(R.id.feedback_button).setOnClickListener(new AboutPrivateChatClickListener(this));
        
        findViewById(R.id.common_back)
                .setOnClickListener(new AboutCloseClickListener(this));
        
        findViewById(R.id.panel_version).setOnClickListener(
                new AboutShelfGuideClickListener(this));
        findViewById(R.id.net_diagnosis).setOnClickListener(new AboutNetDiagnosisClickListener(this));
        // On screens taller than 854 px, the top padding grows by half, e.g. 20 becomes 30.
        if (getResources().getDisplayMetrics().heightPixels > 854) {
            final View custView = this.findViewById(R.id.customer_service_tel);
            final int pt = custView.getPaddingTop();
            custView.setPadding(custView.getPaddingLeft(), (int) (pt * 1.5),
                    custView.getPaddingRight(), custView.getPaddingBottom());
        }

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // While the shelf menu shows its update hint (a newer version found), the new-version label
        // and icon stand in place of the version name.
        if (ShuCheng.hasSlideMenuUser()) {
            tv_version.setText(R.string.has_new_version);
            tv_version.setCompoundDrawablePadding(AppUtils.dpToPxRound(10.0F));
            tv_version.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_new_version, 0, 0, 0);
        } else {
            tv_version.setText(AppGlobalDataManager.getInstance().getVersionName());
            tv_version.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        
        // The helper is started and its service config requested here; handleChatMessage and
        // refreshChat null-check it for calls made before this point.
        mPrivateChatHelper = new PrivateChatHelper(this);
        mPrivateChatHelper.start();
        mPrivateChatHelper.loadServiceConfig();
        serviceText = (TextView) findViewById(R.id.about_service_text);
        String service = (String) JsonConfigManager.getInstance().get("kfqq");
        serviceText.setText(service);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; a RESULT_OK reply must carry extras with lastVersionUrl.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String vesionUrl = bundle.getString("lastVersionUrl");
                    Uri uri = Uri.parse(vesionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the viewer for the returned URL out of the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isWaiting returns true, the back press is consumed and the activity stays open.
        if (KeyEvent.KEYCODE_BACK == keyCode && isWaiting()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void handleChatMessage(JSONObject result) {
        if (mPrivateChatHelper != null) {
            mPrivateChatHelper.joinRoom(result);
        }
    }

    public final void refreshChat() {
        if (mPrivateChatHelper != null) {
            mPrivateChatHelper.notifyJoinFailed();
        }
    }

    /**
     * Static accessor that clears pendingState and always returns 0.
     */
    static int access$5100(AboutActivity activity) {
        activity.pendingState = 0;
        return 0;
    }
}
