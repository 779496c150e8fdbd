package com.qd.smreader.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存Activity的堆栈。
 * 
 */
public final class ActivityStack {
    /**
     * 当前保存的Activity列表。
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    /**
     * 当前设置的允许打开的Activity堆栈数量。
     */
    public static int maxActivities = 4;
}
