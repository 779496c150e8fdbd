/*
 * Runs the reward screen, where the user picks one of six preset coin amounts or types their own,
 * adds a message, and submits. onCreate reads the intent, shows a waiting indicator and starts
 * RewardInfoThread; setupRewardView then builds the form from the loaded rewardInfo. submitReward
 * validates through buildRequestUrl and sends the request by one of two routes. Without an
 * ndAction_url it hands a URL that carries bookId, resType and the message to RewardSubmitThread.
 * With an ndAction_url it posts the message as a multipart body through DataPullover.
 * selectedIndex and coinViews are shared state that refreshCoinSelection keeps in step with the
 * grid.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdRewardInfoData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.DrawableInfo;
import com.qd.smreader.common.DrawableUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ReWardActivity extends BaseActivity {
    View rootView;
    String actionUrl;
    private String bookId;
    String commentHint;
    /**
     * Preset amounts in display order. Index 4 (3000) is the default and must match both
     * selectedIndex and the i == 4 check in setupRewardView.
     */
    static final int[] coinAmounts = new int[] { 50, 100, 500, 1000, 3000, 5000 };
    /**
     * Filled by setupRewardView in the same order as coinAmounts, so position i in this list is
     * the button for coinAmounts[i]. refreshCoinSelection relies on that.
     */
    ArrayList<View> coinViews = new ArrayList<View>();
    int selectedIndex = 4; //默认选择3000个鲜花
    NdRewardInfoData rewardInfo = null;
    /**
     * Reset to 0 each time buildRequestUrl rejects an amount.
     */
    long pendingCoins = 0;
    NdActionDispatcher ndActionHelper;
    /**
     * Boxed, but onCreate fills it from a primitive extra that defaults to true, so it is non-null
     * once onCreate has run.
     */
    Boolean rewardMode;
    /**
     * Set only on the ndAction_url submit route.
     */
    DataPullover dataPullover;
    private String pyhTitle;
    /**
     * Stays -1 when an ndAction_url is given, because it is read only on the default route.
     */
    private int resType = -1;
    private boolean pyhTag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward);

        Intent i = getIntent();
        actionUrl = i.getStringExtra("ndAction_url");
        rewardMode = i.getBooleanExtra("reward", true);
        // bookId and resType are needed only to build the default comment URL, so they are read
        // only when no action URL was passed.
        if (StringUtil.isEmpty(actionUrl)) {
            bookId = i.getStringExtra("bookId");
            resType = i.getIntExtra("resType", -1);
        }
        pyhTitle = i.getStringExtra("pyh_title");
        pyhTag = i.getBooleanExtra("pyh_tag", false);
        commentHint = getString(R.string.reward_message_comment);
        // This hint is shown only when rewardMode is false (see setupRewardView).
        if (pyhTag) {
            commentHint = getString(R.string.reward_message_comment_pyh);
        }
        rootView = findViewById(R.id.reward_main);
        rootView.findViewById(R.id.tv_back).setOnClickListener(new RewardCloseClickListener(this));
        // The form stays unusable until reward info arrives; the waiting indicator covers that
        // gap.
        if (!isWaiting()) {
            showWaiting(false, 1);
        }
        new RewardInfoThread(this).start();
    }

    //打赏信息加载完后初始化界面
    static void setupRewardView(ReWardActivity activity) {
        // This is a precondition: it dereferences activity.rewardInfo, so the info must already be
        // loaded.
        String[] commentHints = activity.getResources().getStringArray(R.array.rewardComment);
        activity.rootView.findViewById(R.id.tv_send).setOnClickListener(new RewardEntryClickListener(activity));
        activity.rootView.findViewById(R.id.btn_recharge).setOnClickListener(new RechargeClickListener(activity));
        ((EditText) activity.rootView.findViewById(R.id.editText_coin))
                .setOnFocusChangeListener(new RewardEditFocusListener(activity, commentHints));
        EditText editContent = (EditText) activity.rootView.findViewById(R.id.editText_content);
        if (!activity.rewardMode) {
            editContent.setHint(activity.commentHint);
        } else {
            // Reward mode uses element 4 of the rewardComment array as the hint, so the array
            // needs at least five entries.
            editContent.setHint(commentHints[4]);
        }
        editContent.setOnFocusChangeListener(new ContentFocusChangeListener(activity, editContent));
        editContent.setOnTouchListener(new RewardScrollTouchListener(activity));
        ImageView avatarView = (ImageView) activity.rootView.findViewById(R.id.img_user);
        DrawableInfo defaultAvatar = DrawableUtils.getDrawableInfo(R.drawable.default_avatar);
        // The default avatar drawable's size sets the load size, so a missing image and a loaded
        // one take the same space.
        AppUtils.loadImageInto(activity.rewardInfo.imgUrl, avatarView, defaultAvatar.width, defaultAvatar.height);
        ((TextView) activity.rootView.findViewById(R.id.tv_userName)).setText(activity.rewardInfo.userName);
        ((TextView) activity.rootView.findViewById(R.id.tv_balance)).setText(activity.rewardInfo.coin);
        activity.rootView.findViewById(R.id.panel_content)
                .setOnClickListener(new RewardFocusClickListener(activity, editContent, avatarView));
        // True above 240 dpi. The flag and the -5 dp offset go to ShrinkTextOnLayoutListener once
        // the item is laid out.
        boolean highDensity = activity.getResources().getDisplayMetrics().densityDpi > 240;
        int offset = AppUtils.dpToPxRound(-5.0F);
        LinearLayout coinLayout = (LinearLayout) activity.rootView.findViewById(R.id.layout_coin_item);
        LinearLayout rowLayout = null;
        //每行放三个金额选项
        for (int i = 0; i < coinAmounts.length; i++) {
            // Starts a new row at i = 0 and i = 3, which gives two rows of three for the six
            // amounts. rowLayout is null before i = 0, and this branch creates it.
            if (i % 3 == 0) {
                rowLayout = new LinearLayout(activity);
                coinLayout.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView itemView = (TextView) View.inflate(activity, R.layout.meta_hasten_exchange_item, null);
            activity.coinViews.add(itemView);
            // This hard-coded index must follow selectedIndex's default. Otherwise the highlighted
            // button and the amount sent would differ until the next tap.
            if (i == 4) {
                itemView.setSelected(true);
            }
            itemView.setOnClickListener(new RewardCoinItemClickListener(activity, i, commentHints));
            itemView.setText(String.valueOf(coinAmounts[i]));
            itemView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ShrinkTextOnLayoutListener(activity, itemView, highDensity, offset));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPxRound(48.0F));
            // Weight 1 on each of three items splits the row width equally.
            params.weight = 1.0F;
            rowLayout.addView(itemView, params);
        }
        activity.ndActionHelper = NdActionDispatcher.create(activity);
        //去掉全屏标志
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN by rewriting the window attributes, which lets the status bar
        // show again on this screen.
        if ((attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attributes);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The root is made visible only after every listener and coin button is in place.
        activity.rootView.setVisibility(View.VISIBLE);
    }

    static void submitReward(ReWardActivity activity) {
        // A null or empty URL means validation failed. A toast has already been shown, so nothing
        // is sent.
        String url = activity.buildRequestUrl();
        if (!StringUtil.isEmpty(url)) {
            if (!activity.isWaiting()) {
                activity.showWaiting(false, 1, true);
            }
            // The default route carries the message in the URL. The action route sends it in the
            // POST body instead, because buildRequestUrl adds only coin and chl there.
            if (StringUtil.isEmpty(activity.actionUrl)) {
                new RewardSubmitThread(activity, url).start();
            } else {
                byte[] postBody = activity.buildRequestBody();
                activity.dataPullover = new DataPullover();
                activity.dataPullover.submitPost(DataPullover.Protocol.ACT, 7001, url, NdActionData.class, null, null,
                        new RewardDataCallback(activity), postBody);
            }
        }
    }

    /**
     * Marks only the view at selectedIndex as selected. An out-of-range index, such as -1, leaves
     * all of them unselected.
     */
    static void refreshCoinSelection(ReWardActivity activity) {
        if (activity.coinViews != null && activity.coinViews.size() > 0) {
            int size = activity.coinViews.size();
            for (int i = 0; i < size; i++) {
                View view = activity.coinViews.get(i);
                if (view != null) {
                    view.setSelected(i == activity.selectedIndex);
                }
            }
        }
    }

    //拼装打赏请求的链接
    final String buildRequestUrl() {
        int coins;
        // An out-of-range index gives 0 coins, which the check below rejects unless the user has
        // typed an amount.
        if (selectedIndex >= 0 && selectedIndex < coinAmounts.length) {
            coins = coinAmounts[selectedIndex];
        } else {
            coins = 0;
        }
        //如果输入框存在值则得到该数值
        EditText edittext = (EditText) rootView.findViewById(R.id.editText_coin);
        String num = edittext.getText().toString();
        // A typed amount overrides the preset. Input that is not a number, or that is beyond int
        // range such as "99999999999", throws here and aborts.
        if (!TextUtils.isEmpty(num)) {
            try {
                coins = Integer.valueOf(num);
            } catch (Exception e) {
                Logger.debug(e);
                Toast toast = Toast.makeText(ReWardActivity.this, R.string.reward_coin_not_enough, Toast.LENGTH_SHORT); //错误提示
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                pendingCoins = 0;
                return null;
            }
        }
        // Catches typed values such as "0" or "-5".
        if (coins <= 0) {
            Toast toast = Toast.makeText(this, R.string.reward_coin_hint, Toast.LENGTH_SHORT); //不能为零
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            pendingCoins = 0;
            return null;
        }
        // Only typed amounts can fail here, since every preset is at least 50. For example, "15"
        // is rejected.
        if (coins < 20) {
            Toast toast = Toast.makeText(this, R.string.reward_min_hint, Toast.LENGTH_SHORT); //不能少于二十
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            pendingCoins = 0;
            return null;
        }


        EditText editContent = (EditText) rootView.findViewById(R.id.editText_content);
        String content = editContent.getText().toString();
        // Blank or whitespace-only text falls back to the hint, so the shown hint is sent as the
        // message.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            if (!TextUtils.isEmpty(editContent.getHint())) {
                content = editContent.getHint().toString();
            }
        }
        if (StringUtil.isEmpty(actionUrl)) {
            StringBuffer sbUrl = new StringBuffer(UrlUtils.appendDefaultParams(UrlConfig.pandaCommentQt1004Url));
            // Default params come first, so the resource fields follow the base query.
            sbUrl.append("&resType=").append(resType).append("&resId=").append(bookId).append("&content=").append(URLEncoder.encode(content)).append("&resCoin=").append(coins);
            sbUrl.append("&chl=").append(ApplicationInit.deviceId);
            return sbUrl.toString();
        } else {
            // Appends with "&" and no "?", so actionUrl is expected to already have a query
            // string. Default params are added last on this route.
            StringBuffer sbUrl = new StringBuffer(actionUrl);
            sbUrl.append("&coin=").append(coins);
            sbUrl.append("&chl=").append(ApplicationInit.deviceId);
            return UrlUtils.appendDefaultParams(sbUrl.toString());
        }
    }

    final byte[] buildRequestBody() {
        EditText editContent = (EditText) rootView.findViewById(R.id.editText_content);
        String content = editContent.getText().toString();
        // Uses the same hint fallback as buildRequestUrl, so the body's message matches what the
        // user saw.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            if (!TextUtils.isEmpty(editContent.getHint())) {
                content = editContent.getHint().toString();
            }
        }

        byte[] postBody = null;
        try {
            // The title part is added only when a pyh_title extra was passed.
            if (!TextUtils.isEmpty(pyhTitle)) {
                postBody = MultipartBody.buildBody(
                        new MultipartBody.MultipartPart("content", URLEncoder.encode(content)),
                        new MultipartBody.MultipartPart("title", URLEncoder.encode(pyhTitle))
                );
            } else {
                postBody = MultipartBody.buildBody(
                        new MultipartBody.MultipartPart("content", URLEncoder.encode(content))
                );
            }
        } catch (Exception e) {
            // If building fails, null is returned and submitReward still posts it as the body.
            e.printStackTrace();
        }

        return postBody;
    }

    @Override
    protected boolean finishSpecify() {
        // Hides the keyboard first, then closes 200 ms later through finishHandler. Returning true
        // tells the base class the close is handled here.
        AppUtils.hideSoftInputView(rootView);
        finishHandler.sendEmptyMessageDelayed(2, 200L);
        return true;
    }

    /**
     * Field initializers run before onCreate, so each handler exists before any thread or callback
     * can use it.
     */
    Handler refreshHandler = new RewardHandler(this);

    Handler updateHandler = new RewardResultHandler(this);

    /**
     * Receives the delayed message 2 that finishSpecify sends.
     */
    Handler finishHandler = new RewardCloseHandler(this);
}
