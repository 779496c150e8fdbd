package com.qd.smreader.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.ChatUserDetailData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.chat.ChatUserDetailActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.UrlUtils;

import java.util.ArrayList;

/**
 * The overlay for sending flowers to a user: the user's flowers (from the user's detail) listed
 * with what is left of each; a tap sends one through the detail's flower address. A flower with
 * none left and not free shows its buy tip; buying is not offered here. A tap outside the list
 * closes the overlay.
 */
public class SendFlowersActionView extends FrameLayout {

    public interface OnFlowersListener {
        /** count flowers reached the user. */
        void onFlowersSent(int count);

        /** The flower's count left changed. */
        void onFlowerInfoUpdated(ChatUserDetailData.FlowerInfo flowerInfo);
    }

    private final ArrayAdapter<String> listAdapter;
    private final ArrayList<ChatUserDetailData.FlowerInfo> flowers = new ArrayList<ChatUserDetailData.FlowerInfo>();
    private final DataPullover dataPullover = new DataPullover();
    private OnFlowersListener flowersListener;
    private ChatUserDetailData detail;

    public SendFlowersActionView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xaa, 0x32, 0x32, 0x32));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendFlower(flowers.get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnFlowersListener(OnFlowersListener listener) {
        this.flowersListener = listener;
    }

    /** Opens the overlay with the flowers one can send to the user. */
    public void show(long userId) {
        setVisibility(VISIBLE);
        String url = ChatUserDetailActivity.buildUserUrl("chatuserdetail", userId);
        if (url == null) {
            return;
        }
        dataPullover.submitPullWithTag(DataPullover.Protocol.ACT, 0, url, ChatUserDetailData.class, null, null,
                new com.qd.smreader.common.data.PullListener<ChatUserDetailData>() {
                    @Override
                    public void onPulled(int tag, ChatUserDetailData data, DataPullover.RequestOptions options) {
                        showFlowers(data);
                    }

                    @Override
                    public void onError(int tag, int errorCode, DataPullover.RequestOptions options) {
                        showFlowers(null);
                        setVisibility(GONE);
                    }
                }, true);
    }

    void showFlowers(ChatUserDetailData data) {
        flowers.clear();
        listAdapter.clear();
        if (data == null || data.flowerInfoList == null) {
            return;
        }
        detail = data;
        for (ChatUserDetailData.FlowerInfo info : data.flowerInfoList) {
            flowers.add(info);
            listAdapter.add(info.title + "  " + info.subTitle + "  ×" + info.angleNumber);
        }
        listAdapter.notifyDataSetChanged();
    }

    private void sendFlower(final ChatUserDetailData.FlowerInfo flower) {
        if (flower.angleNumber <= 0 && !flower.isFree) {
            ToastUtils.showShort(flower.buyTip);
            return;
        }
        if (detail == null || TextUtils.isEmpty(detail.userFlowerListUrl)) {
            return;
        }
        final String url = UrlUtils.appendDefaultParams(detail.userFlowerListUrl
                + (detail.userFlowerListUrl.contains("?") ? "&" : "?") + "flowerid=" + flower.id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NdResultData result = dataPullover.fetchData(DataPullover.Protocol.ACT, 0, url,
                        NdResultData.class, null, null, null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        onFlowerSent(flower, result != null && result.resultState == BaseNdData.RESULT_SUCCSSED && result.result);
                    }
                });
            }
        }).start();
    }

    void onFlowerSent(ChatUserDetailData.FlowerInfo flower, boolean sent) {
        if (!sent) {
            return;
        }
        if (flower.angleNumber > 0) {
            flower.angleNumber--;
        }
        showFlowers(detail);
        if (flowersListener != null) {
            flowersListener.onFlowersSent(1);
            flowersListener.onFlowerInfoUpdated(flower);
        }
    }
}
