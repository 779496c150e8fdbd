/*
 * Holds the content of one share request: title, summary, links, thumbnail and numeric mode, type
 * and extra values. The sharing code fills it through setters, and the per-platform helpers read
 * it. The encoded URL has no getter. It leaves the object only through buildShareInfo, which pairs
 * it with the share type to make the record given to statistics and result callbacks.
 */
package com.qd.smreader.share.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.share.ShareManager;

import java.io.Serializable;

public class ShareData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String summary;
    private String imageUrl;
    private String targetUrl;
    /**
     * Holds the value with default parameters already appended by setEncodedUrl; only
     * buildShareInfo reads it.
     */
    private String encodedUrl;
    private Bitmap thumbnail;
    private int shareMode;
    private boolean autoClose = false;
    private boolean silent = false;
    private int shareType;
    private int extra;

    private String sourceLink;
    private String tag;
    private int count;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getTargetUrl() {
        return targetUrl;
    }

    public final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public final Bitmap getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final int getShareMode() {
        return shareMode;
    }

    public final void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    /**
     * Null and empty values are stored as given; any other value first goes through
     * UrlUtils.appendDefaultParams.
     */
    public final void setEncodedUrl(String encodedUrl) {
        this.encodedUrl = !TextUtils.isEmpty(encodedUrl) ? UrlUtils.appendDefaultParams(encodedUrl) : encodedUrl;
    }

    public final int getShareType() {
        return shareType;
    }

    public final void setShareType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public Object clone() {
        // Shallow copy from Object.clone, so the copy shares the same Bitmap and strings. The
        // class implements Cloneable, so the catch is not expected to run; if it did, the method
        // would return null.
        ShareData o = null;
        try {
            o = (ShareData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public final int getExtra() {
        return extra;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

    /**
     * Makes a new ShareInfo on every call, so callers that invoke it several times get separate
     * objects with equal content.
     */
    public final ShareManager.ShareInfo buildShareInfo() {
        ShareManager.ShareInfo shareInfo = new ShareManager.ShareInfo(encodedUrl, shareType);

        // Share types 0, 1 and 4 get a fixed reward id and description label. Any other type keeps
        // whatever the ShareInfo constructor set.
        switch (shareType) {
            case 0:
                shareInfo.rewardId = 60001;
                shareInfo.description = "书籍详情_分享_";
                break;
            case 1:
                shareInfo.rewardId = 50900;
                shareInfo.description = "邀请好友_分享_";
                break;
            case 4:
                shareInfo.rewardId = 30022;
                shareInfo.description = "圈子发红包入口—";
                break;
            default:
                break;
        }
        return shareInfo;
    }

    public final String getSourceLink() {
        return sourceLink;
    }

    public final void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
