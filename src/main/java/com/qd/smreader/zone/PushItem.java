package com.qd.smreader.zone;

/**
 * One pushed update notice from the resource config: its id and type (0 a plain notice, else an
 * update to download from url), the version it offers, whether it is also posted as a
 * notification, and its title and text.
 */
public class PushItem {

    private final int id;
    private final int type;
    private final float version;
    private final boolean notifyEnabled;
    private final String title;
    private final String content;
    private final String url;

    public PushItem(int id, int type, float version, boolean notifyEnabled, String title, String content, String url) {
        this.id = id;
        this.type = type;
        this.version = version;
        this.notifyEnabled = notifyEnabled;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public final int getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final float getVersion() {
        return version;
    }

    public final boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getUrl() {
        return url;
    }
}
