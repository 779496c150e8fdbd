/*
 * Holds screen brightness, screen mode and three connectivity toggles (Wi-Fi, GPS location and
 * network location), and carries them between components as a Parcelable. writeToParcel packs all
 * five fields into one Bundle under string keys, and the Parcel constructor unpacks that Bundle.
 * Both sides must therefore use identical keys. CREATOR is the ModeSetCreator instance the
 * platform uses to rebuild objects.
 */
package com.qd.smreader.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模式设置
 */
public class ModeSet implements Parcelable {

    /**
     * 屏幕亮度
     */
    int screenLight = 0;

    /**
     * 屏幕模式
     */
    int screenMode;

    /**
     * WIFI访问是否可用
     */
    boolean wifiEnabled = true;

    /**
     * GPS位置服务是否可用
     */
    boolean locByGps = false;

    /**
     * 基站位置服务是否可用
     */
    boolean locByNet = false;

    /**
     * 得到屏幕亮度
     * 
     * @return 屏幕亮度
     */
    public final int getScreenLight() {
        return screenLight;
    }

    /**
     * 设置屏幕亮度
     * 
     * @param value
     *            亮度值
     */
    public final void setScreenLight(int value) {
        screenLight = value;
    }

    /**
     * 设置屏幕模式
     * 
     * @param value
     *            模式值
     */
    public final void setScreenMode(int value) {
        screenMode = value;
    }

    /**
     * 判断当前WIFI 是否允许
     */
    public final boolean getWifiEnabled() {
        return wifiEnabled;
    }

    /**
     * 设置WIFI
     */
    public final void setWifiEnabled(boolean bWifi) {
        wifiEnabled = bWifi;
    }

    /**
     * 判断当前GPS定位服务是否可用
     */
    public final boolean getLocByGps() {
        return locByGps;
    }

    /**
     * 判断当前基站定位服务是否可用
     */
    public final boolean getLocByNet() {
        return locByNet;
    }

    /** 构造函数 */
    public ModeSet() {

    }

    /**
     * @param parcel
     *            序列化数据
     * */
    public ModeSet(Parcel parcel) {
        // Expects the single Bundle written by writeToParcel. A missing key falls back to 0 or
        // false, not to the field initializers, so wifiEnabled becomes false if isWIFI is absent.
        Bundle bundle = parcel.readBundle();
        // All five fields are read back from the bundle by key.
        screenLight = bundle.getInt("screenLight");
        screenMode = bundle.getInt("screenMode");
        wifiEnabled = bundle.getBoolean("isWIFI");
        locByGps = bundle.getBoolean("isLocByGPS");
        locByNet = bundle.getBoolean("isLocByNet");
    }

    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Wrapping the fields in a Bundle keys them by name, so read order does not have to match
        // write order.
        Bundle bundle = new Bundle();
        bundle.putInt("screenLight", screenLight);
        bundle.putInt("screenMode", screenMode);
        bundle.putBoolean("isWIFI", wifiEnabled);
        bundle.putBoolean("isLocByGPS", locByGps);
        bundle.putBoolean("isLocByNet", locByNet);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();
}
