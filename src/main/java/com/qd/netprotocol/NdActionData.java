/*
 * Decodes an activity reply. After a message, a new-activity status, a count and the count's text,
 * parseFormEntity reads the shared form part, and then an optional sign-in block follows. The
 * block is present when the next int is positive and holds button text and link, two lists of
 * items, and close-button settings. Each item is its own record bracketed by recordBegin and
 * recordEnd inside the outer record, and every read must keep this order to match the payload.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 活动
 *
 */
@SuperTable(version = 6)
public class NdActionData extends SuperStyleFormData {

    private static final long serialVersionUID = 1L;

    public static final String KEY_ACTION_DATA = "action_data";

    public String message;
    public int actionNewStatus;
    public boolean isActionNewStatus;
    public long actionNewCount;
    public String actionNewCountString;

    public SignInfo mSignInfo;

    public NdActionData(byte[] byteDatas) {
        super(byteDatas);
    }

    public String toString() {
            return new StringBuilder(super.toString())
                .append("message: ").append(message)
                .append(", isActionNewStatus: ").append(isActionNewStatus)
                .append(", actionNewCount: ").append(actionNewCount)
                .append(", actionNewCountString: ").append(actionNewCountString)
                .toString();
    }

    @Override
    void parseSpecificData(NetReader netReader) {
        message = netReader.readString();
        actionNewStatus = netReader.readInt();
        // Any non-zero status counts as new, not just 1.
        isActionNewStatus = (actionNewStatus != 0);
        // The count is a 64-bit read, unlike the 32-bit ints around it.
        actionNewCount = netReader.readInt64();
        actionNewCountString = netReader.readString();
        parseFormEntity(netReader);
        if(netReader.readInt() > 0)
        {
            mSignInfo = new SignInfo();
            netReader.recordBegin();
            mSignInfo.receiveBtnText = netReader.readString();
            mSignInfo.receiveBtnActionUrl = netReader.readString();
            int rSize = netReader.readInt();
            // A size of zero or less leaves rewardInfo null rather than empty, so readers of the
            // list must check for null.
            if(rSize > 0)
            {
                mSignInfo.rewardInfo = new ArrayList<SignInfo.RewardInfo>();
                for(int i = 0; i < rSize; i++)
                {
                    netReader.recordBegin();
                    SignInfo.RewardInfo rewardInfo = new SignInfo.RewardInfo();
                    rewardInfo.text = netReader.readString();
                    rewardInfo.icon = netReader.readString();
                    rewardInfo.isSelected = netReader.readInt();
                    rewardInfo.company = netReader.readString();
                    mSignInfo.rewardInfo.add(rewardInfo);
                    netReader.recordEnd();
                }
            }

            rSize = netReader.readInt();
            // Same layout as the reward items: text, icon, selected flag and unit text;
            // packageInfo stays null when the size is not positive.
            if(rSize > 0)
            {
                mSignInfo.packageInfo = new ArrayList<SignInfo.PackageInfo>();
                for(int i = 0; i < rSize; i++)
                {
                    netReader.recordBegin();
                    SignInfo.PackageInfo packageInfo = new SignInfo.PackageInfo();
                    packageInfo.text = netReader.readString();
                    packageInfo.icon = netReader.readString();
                    packageInfo.isSelected = netReader.readInt();
                    packageInfo.company = netReader.readString();
                    mSignInfo.packageInfo.add(packageInfo);
                    netReader.recordEnd();
                }
            }
            // These trailing fields come after both lists and before the outer recordEnd.
            mSignInfo.titleTip = netReader.readString();
            mSignInfo.bottomText = netReader.readString();
            mSignInfo.isShowClose = netReader.readInt();
            mSignInfo.ClosBtnHref = netReader.readString();
            netReader.recordEnd();
        }
    }

    /**
     * 签到信息
     */
    public final static class SignInfo
    {
        public String receiveBtnText;//签到按钮的文本
        public String receiveBtnActionUrl;//签到按钮触发的连接
        public ArrayList<RewardInfo> rewardInfo;//签到普通物品
        public ArrayList<PackageInfo> packageInfo;//签到包物品
        public String titleTip;
        public String bottomText;//底部文字
        public int isShowClose;//是否显示弹框关闭按钮
        public String ClosBtnHref;//关闭按钮的连接

        /**
         * 包物品
         */
        public final static class PackageInfo
        {
            public String text;
            public String icon;
            public int isSelected;//是否选中
            public String company;//单位文字
        }

        /**
         * 一般物品
         */
        public final static class RewardInfo
        {
            public String text;
            public String icon;
            public int isSelected;//是否选中
            public String company;//单位文字
        }

    }
}
