/*
 * Reads a zone configuration block from a NetReader in one fixed wire order and keeps the results
 * in public fields. Three runs of 8, 7 and 8 "key,value" strings go through addUrlTag into the
 * private mUrlMap. Between them come comment length limits, the frame list, the frame type and a
 * flag, and the rest are plain strings and ints. While parsing, it hands the HttpDNS string to
 * DomainSwitch and three JSON strings to JsonConfigManager. Afterwards, replaceMark and
 * getUrlByKey answer lookups from mUrlMap.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.domain.DomainSwitch;
import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.zone.novelzone.QdEncrypt;

import java.util.HashMap;
import java.util.Map;

public class NdZoneConfigData extends AbstractNdFrameData {

    private static final long serialVersionUID = 1L;

    public static final String KEY_WML_URL = "pandamulitywmlurl";

    public static final String KEY_WML_LIST_URL = "pandamulitywmllisturl";
    
    /**
     * Stays CLIENT until parseSpecificData converts the int read right after the frame list.
     */
    public NdDataConst.ClientFrameType clientFrameType = NdDataConst.ClientFrameType.CLIENT;

    /**
     * This int and the five below are read back to back in declaration order, directly after the
     * first eight url tags.
     */
    public int commentMaxLength;

    public int rewardCommentMaxLength;

    public int notesCommentMaxLength;

    public int urgeUpdateCommentMaxLength;

    public int userMessageContentMaxLength;

    public int rewardCoinMin;

    public String bindMobileTips;

    public String chatSocketUrl;

    // 贴吧的域名
    public String communityUrl;

    // 聊天室系统消息
    public String systemChatInfo;

    // 邀请好友
    public String inviteFriendSMS;

    // 阅读器的贴吧url
    public String chatSHUrl;

    // 添加书架的下次提示时间
    public int nextUpdateTime;

    // 添加书架的更新类目数
    public int updateNoticeCount;

    // 下次提示时间
    public int nextPraiseTime;

    // 赞的次数
    public int praiseCount;

    // 评论赞文字
    public String praiseText;

    // 每次赞的时间间隔(单位：毫秒)
    public int praiseUseTime;

    public String cmReadPayCallbackUrl;

    public String cmReadLoginRedectUrl;

    // 中国移动盼多点+和VC交易地址
    public String cmReadRechargeUrl;

    // 每日签到地址
    public String SignNdactionUrl;

    // 签到帮助页
    public String SignHomeUrl;

    // 用户信息地址
    public String UserInfoUrl;

    // 点+开通之后调起
    public String callUpUrl;

    // 余额入口
    public String MoneyBarUrl;

    // 错误提交地址
    public String clientErrorUrl;

    // 我的推荐票地址
    public String MYRecommendUrl;

    // 购买页温馨提示
    public String CmreadBuyTips;

    // HttpDNS地址
    public String httpDNS;

    // 漫画新的接口型，只返回漫画信息
    public String cartoonInfo;
    
    // 格式化链接，没有_url结尾的配置
    public String urlJson;
    
    /**
     * Holds the raw string only briefly: parseSpecificData overwrites it with the QdEncrypt Base64
     * decode before handing it to JsonConfigManager.
     */
    public String formatUrlJson;

    /**
     * Null until parseSpecificData runs with a reader, and replaced by a new map on every parse,
     * so tags from an earlier parse do not survive.
     */
    private HashMap<String, String> mUrlMap;

    /**
     * 是否自动进入判多垛
     */
    public boolean isAutoPandaMulityWML;
    
    public NdZoneConfigData(byte[] blockData) {
        super(blockData);
    }
    
    @Override
    void parseSpecificData(NetReader reader) {
        // With a null reader nothing is read and mUrlMap stays null, so replaceMark returns its
        // input and getUrlByKey returns null.
        if (reader != null) {
            mUrlMap = new HashMap<String, String>();

            // 取出url字段
            for (int i = 0; i < 8; i++) {
                addUrlTag(withoutForeAftInterpunction(reader.readString(), null));
            }
            // 评论字数限制等
            commentMaxLength = reader.readInt();
            rewardCommentMaxLength = reader.readInt();
            notesCommentMaxLength = reader.readInt();
            urgeUpdateCommentMaxLength = reader.readInt();
            userMessageContentMaxLength = reader.readInt();
            rewardCoinMin = reader.readInt();

            // 客户端框架json内容
            parseFrameListData(reader);
            clientFrameType = NdDataConst.ClientFrameType.toClientFrameType(reader.readInt());

            for (int i = 0; i < 7; i++) {
                addUrlTag(withoutForeAftInterpunction(reader.readString(), null));
            }

            // 是否进入判多垛
            isAutoPandaMulityWML = BaseNdData.parseBoolean(reader.readInt() + "");

            // 取出其他字段
            for (int i = 0; i < 8; i++) {
                addUrlTag(withoutForeAftInterpunction(reader.readString(), null));
            }

            // 绑定手机toast提示
            bindMobileTips = reader.readString();
            // 聊天室的socket入口
            chatSocketUrl = reader.readString();
            // 贴吧的域名
            communityUrl = reader.readString();
            // 聊天室系统消息
            systemChatInfo = reader.readString();
            // 邀请好友
            inviteFriendSMS = reader.readString();
            // 阅读器的贴吧url
            chatSHUrl = reader.readString();
            // 添加书架的下次提示时间
            nextUpdateTime = reader.readInt();
            // 添加书架的更新类目数
            updateNoticeCount = reader.readInt();
            // 下次提示时间
            nextPraiseTime = reader.readInt();
            // 赞的次数
            praiseCount = reader.readInt();
            // 评论赞文字
            praiseText = reader.readString();
            // 每次赞的时间间隔(单位：毫秒)
            praiseUseTime = reader.readInt();
            
            // 中国移动的pay回调地址
            cmReadPayCallbackUrl = reader.readString();
            // 点+书城登陆成功跳转地址
            cmReadLoginRedectUrl = reader.readString();
            // 中国移动盼多点+和VC交易地址
            cmReadRechargeUrl = reader.readString();

            // 每日签到地址
            SignNdactionUrl = reader.readString();
            // 签到帮助页
            SignHomeUrl = reader.readString();
            // 用户信息地址
            UserInfoUrl = reader.readString();
            // 点+调起地址
            callUpUrl = reader.readString();
            // 余额显示
            MoneyBarUrl = reader.readString();
            // 错误提交地址
            clientErrorUrl = reader.readString();
            // 我的推荐票地址
            MYRecommendUrl = reader.readString();

            // 购买页温馨提示
            CmreadBuyTips = reader.readString();
            
            // HttpDNS的域名
            httpDNS = reader.readString();
            // DomainSwitch receives the HttpDNS string as soon as it is read, before the remaining
            // fields are parsed.
            DomainSwitch.getInstance().parseConfig(httpDNS);
            
            // 漫画新的接口型，只返回漫画信息
            cartoonInfo = reader.readString();

            // json格式的url列表型配置
            urlJson = reader.readString();
            
            formatUrlJson = reader.readString();
            
            // The JSON configs are registered only after all reads: cartoonInfo as an array under
            // the key "cartoonInfo", urlJson as is, and formatUrlJson after decoding.
            JsonConfigManager.getInstance().addJsonConfigStringAsArray("cartoonInfo", cartoonInfo);
            JsonConfigManager.getInstance().addJsonConfigString(urlJson);
            
            formatUrlJson = QdEncrypt.getInstance().decryptBase64String(formatUrlJson);
            JsonConfigManager.getInstance().addJsonConfigString(formatUrlJson);
        }
    }
    
    private void addUrlTag(String data) {
        if (!TextUtils.isEmpty(data)) {
            String[] dts = data.split(",", 2);
            if (dts != null && dts.length >= 2) {
                if (!TextUtils.isEmpty(dts[0]) && !TextUtils.isEmpty(dts[1])) {
                    String key = dts[0].trim();
                    String value = dts[1].trim();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        mUrlMap.put(key, value);
                    }
                }
            }
        }
    }
    
    @Override
    public String toString() {
        // Begins with the base class text, then the url tags in HashMap iteration order, which is
        // not the order they were read.
        StringBuilder dtB = new StringBuilder(super.toString());
        if (mUrlMap != null && !mUrlMap.isEmpty()) {
            // 遍历加入url映射
            for (Map.Entry<String, String> entry : mUrlMap.entrySet()) {
                if (entry != null) {
                    dtB.append(entry.getKey()).append(": ").append(entry.getValue()).append(", ");
                }
            }
        }
        // 输出评论字数限制等
        dtB.append("commentMaxLength: ").append(commentMaxLength).append(", ");
        dtB.append("rewardCommentMaxLength: ").append(rewardCommentMaxLength).append(", ");
        dtB.append("notesCommentMaxLength: ").append(notesCommentMaxLength).append(", ");
        dtB.append("urgeUpdateCommentMaxLength: ").append(urgeUpdateCommentMaxLength).append(", ");
        dtB.append("userMessageContentMaxLength: ").append(userMessageContentMaxLength);

        dtB.append("rewardCoinMin: ").append(rewardCoinMin);

        dtB.append("isAutoPandaMulityWML: ").append(isAutoPandaMulityWML);
        return dtB.toString();
    }
    
    /**
     * Replaces one mark formed by the first '{' and the first '}' in the string, only when that
     * '}' comes later and the key between them maps to a non-empty url; otherwise the input is
     * returned unchanged.
     */
    public String replaceMark(String oriDt) {
        if (!TextUtils.isEmpty(oriDt) && mUrlMap != null) {
            String retDt = oriDt;
            // 包含替换标记
            int beginMarkIndex = oriDt.indexOf("{");
            int endMarkIndex = oriDt.indexOf("}");
            if (beginMarkIndex >= 0 && endMarkIndex > beginMarkIndex) {
                // 取出需要替换的key
                String targetUrl = mUrlMap.get(oriDt.substring(beginMarkIndex + 1, endMarkIndex));
                if (!TextUtils.isEmpty(targetUrl)) {
                    int orihLength = oriDt.length();
                    // 检测是否有逗号及其他标志符
                    if (endMarkIndex + 1 < orihLength) {
                        // 跳过全部的标志符(逗号，空格)
                        while (oriDt.startsWith(",", endMarkIndex + 1) || oriDt.startsWith(" ", endMarkIndex + 1)) {
                            endMarkIndex++;
                        }
                    }
                    // 合成新字串
                    retDt = oriDt.substring(0, beginMarkIndex) + targetUrl
                            + oriDt.substring(endMarkIndex + 1, orihLength);
                }
            }
            return retDt;
        }
        return oriDt;
    }
    
    /**
     * Returns null when nothing was parsed, the map is empty or the key is absent; stored keys and
     * values are never empty.
     */
    public String getUrlByKey(String key) {
        if (mUrlMap != null && !mUrlMap.isEmpty()) {
            if (mUrlMap.containsKey(key)) {
                return mUrlMap.get(key);
            }
        }
        return null;
    }

}
