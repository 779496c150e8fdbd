/*
 * Shows chat-room announcements one at a time as a looping marquee next to a small speaker icon.
 * The JSON array becomes a list, and showCurrentAdvertisement scans forward from currentIndex to
 * the first entry whose end time has not passed and whose per-id preference flag is still true.
 * When the marquee reports that a title has expired, the index moves on and the scan runs again.
 * Once no entry is left, the whole strip is hidden. A click opens the link of the entry at
 * currentIndex.
 */
package com.qd.smreader.chat.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.chat.data.ChatAdvertisementData;
import com.qd.smreader.common.view.MarqueeTextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreaderlib.util.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdvertisementView extends LinearLayout implements View.OnClickListener {
    private Context                  context;
    private List<ChatAdvertisementData> advertisements;
    private MarqueeTextView          marqueeView;

    /**
     * Position in advertisements of the entry on screen. It equals the list size once every
     * remaining entry has been skipped.
     */
    private int                      currentIndex;

    public ChatAdvertisementView(Context context, JSONArray array) {
        super(context, null);
        this.context = context;
        parseAdvertisements(array);
        // 使用大喇叭背景图片加上跑马灯显示
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_chat_advertise));
        {
            // 小喇叭在大喇叭的左边
            ImageView smallSpeaker = new ImageView(this.context);
            smallSpeaker.setImageDrawable(getResources().getDrawable(R.drawable.icon_chat_advertise_small));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = AppUtils.dpToPxRound(11.5f);
            params.rightMargin = AppUtils.dpToPxRound(9.5f);

            addView(smallSpeaker, params);
        }

        {
            // 中间的跑马灯文字
            marqueeView = new MarqueeTextView(this.context);
            marqueeView.setExpiredListener(new MarqueeTextView.ListenerAdapter() {
                @Override
                public void onExpired(MarqueeTextView.Params params) {
                    // Stepping past the finished entry makes the next scan start after it rather
                    // than pick it again.
                    ++currentIndex;
                    showCurrentAdvertisement();
                }
            });
            // This must come after marqueeView is assigned, because showing an entry writes its
            // title into the marquee; the earlier parse only fills the list.
            showCurrentAdvertisement();
            marqueeView.setTextColor(getResources().getColor(R.color.white));
            marqueeView.setRepeat(true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = AppUtils.dpToPxRound(9.5f);

            addView(marqueeView, params);
        }

        setOnClickListener(this);
    }

    public final void updateData(JSONArray array) {
        parseAdvertisements(array);
        showCurrentAdvertisement();
    }

    /**
     * 判断聊天室背景广告有效性。过期、信息被取消或不存在则返回 false
     */
    private static boolean isAdvertisementValid(ChatAdvertisementData advertisement) {
        String endTime = advertisement.endTime;
        // 判断聊天室背景广告有效性。过期、信息被取消或不存在则返回false。
        if (!TextUtils.isEmpty(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = null;
            try {
                endDate = sdf.parse(endTime);
                Date currentTimeDate = new Date(System.currentTimeMillis());

                if (currentTimeDate.after(endDate)) {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        // The flag is read from the "chatroomnotice" preferences under the entry id as a string
        // and defaults to true, so an id with no stored value counts as valid.
        return (Boolean)SharedPrefsUtil.getPrefValue("chatroomnotice",
                advertisement.id + "", true, boolean.class);
    }

    private void parseAdvertisements(JSONArray array) {
        currentIndex = 0;
        if (array != null && array.length() > 0) {
            advertisements = new ArrayList<ChatAdvertisementData>();
            for (int i = 0; i < array.length(); ++i) {
                try {
                    JSONObject advertObj = array.getJSONObject(i);
                    // Fills a fresh data object from the JSON fields. An element that cannot be
                    // read as an object throws and is skipped, so list positions may not match
                    // array positions.
                    ChatAdvertisementData advertData = (ChatAdvertisementData) JsonUtils.fillFieldsFromJson(new ChatAdvertisementData(), advertObj, false, true);
                    advertisements.add(advertData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            advertisements = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Relies on context being an Activity, since it is cast before being passed to the link
        // handler.
        ChatAdvertisementData advertisement = advertisements.get(currentIndex);
        AppUtils.handleUrlClick((Activity)context, advertisement.href);
    }

    public final void refresh() {
        showCurrentAdvertisement();
    }

    /**
     * 显示设置后的广告
     */
    final void showCurrentAdvertisement() {
        int noValidAt = 0;
        boolean hasValidInfo = false;
        if (advertisements != null) {
            noValidAt = advertisements.size();
            // Example: with three entries, currentIndex 1, entry 1 expired and entry 2 valid, the
            // loop stops at i = 2, sets currentIndex to 2 and shows entry 2's title.
            for (int i = currentIndex; i < noValidAt; ++i) {
                ChatAdvertisementData advertisement = advertisements.get(i);
                if (isAdvertisementValid(advertisement)) {
                    currentIndex = i;
                    marqueeView.setText(advertisement.title);
                    if (marqueeView.getVisibility() == View.GONE) {
                        marqueeView.setVisibility(View.VISIBLE);
                    }
                    // The marquee is posted as its own Runnable. Removing any pending post first
                    // leaves a single queued run after a title change.
                    marqueeView.removeCallbacks(marqueeView);
                    marqueeView.post(marqueeView);
                    hasValidInfo = true;
                    setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // Here currentIndex becomes the list size (0 when there is no list), so later refresh
        // calls keep the strip hidden until updateData resets it.
        if (!hasValidInfo) {
            currentIndex = noValidAt;
            setVisibility(View.GONE);
        }
    }
}
