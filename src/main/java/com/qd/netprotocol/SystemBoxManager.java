/*
 * Keeps one priority-sorted queue of system popup models and shows them one at a time as a
 * GlobalPushDialog over the bottom activity of ActivityStack. add drops boxes whose show count in
 * the "PushInfo" preferences has reached Duration, then sorts. show skips boxes still blocked by
 * count or by the one-day interval, notifies listeners, and shows the head box unless the reader
 * is open. It then records the box's count and time and removes it. mIsShowing allows one dialog
 * at a time, and dismissal calls show again for the next box.
 */
package com.qd.netprotocol;

import android.content.DialogInterface;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.common.widget.dialog.GlobalPushDialog;
import com.qd.smreader.newreader.ui.activity.ReadActivity;
import com.qd.smreader.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemBoxManager {
    
    /**
     * 默认最小显示间隔为1天
     */
    public static final int sNextActivityBoxShow = 24 * 60 * 60 * 1000;
    
    /**
     * 删除弹框
     */
    public synchronized boolean remove(SystemBoxModel systemBoxModel) {
        return mBoxModels != null ? mBoxModels.remove(systemBoxModel) : false;
    }
    
    /**
     * 添加弹框并按优先级排序
     */
    public synchronized void add(List<SystemBoxModel> lstBoxModel) {
        if (mBoxModels == null) {
            mBoxModels = new ArrayList<SystemBoxModel>();
        }
        if (lstBoxModel != null && lstBoxModel.size() > 0) {
            for (SystemBoxModel boxModel : lstBoxModel) {
                add(boxModel);
            }
        }
        
        sort();
    }
    
    /**
     * Boxes of types 1, 2 and 5 are queued only while their stored count, default 0, is below
     * Duration: with Duration 3, a box shown three times is dropped. Other types are always
     * queued.
     */
    private synchronized void add(SystemBoxModel systemBoxModels) {
        if (mBoxModels == null) {
            mBoxModels = new ArrayList<SystemBoxModel>();
        }
        // 该模型显示需要检测显示次数
        if (isShowTimesLimitBox(systemBoxModels)) {
            //显示次数控制
            int iTimes = (Integer) SharedPrefsUtil.getPrefValue("PushInfo", "pushActivityControl" + systemBoxModels.ID, 0, int.class);
            // 显示次数未超限
            if (iTimes < systemBoxModels.Duration) {
                mBoxModels.add(systemBoxModels);
            }
        } else {
            mBoxModels.add(systemBoxModels);
        }
    }
    
    private List<SystemBoxModel> mBoxModels;
    
    /**
     * True from dialog.show until the dialog is dismissed or setShowing clears it; while set, show
     * returns at once.
     */
    boolean mIsShowing = false;
    
    /**
     * getPriority depends on whether ReadActivity is at the bottom of the stack, so show re-sorts
     * whenever that differs from the value remembered here.
     */
    private boolean mIsLastActivityRead = false;
    
    /**
     * The holder class is initialised on the first getInstance call, which the JVM does once.
     */
    private static class SystemBoxManagerHolder {
        private static final SystemBoxManager INSTANCE = new SystemBoxManager();
    }
    
    public static SystemBoxManager getInstance() {
        return SystemBoxManagerHolder.INSTANCE;
    }
    
    public synchronized SystemBoxModel peek() {
        if (mBoxModels != null && mBoxModels.size() > 0) {
            return mBoxModels.get(0);
        }
        return null;
    }
    
    public synchronized void dismissBox() {
        mIsShowing = false;
        show();
    }
    
    public synchronized void show() {
        if (mIsShowing) {
            return;
        }
        BaseActivity activity = ActivityStack.getInstance().getBottomActivity();
        boolean isCurActivityRead = (activity instanceof ReadActivity);
        if (isCurActivityRead != mIsLastActivityRead) {
            sort();
            mIsLastActivityRead = isCurActivityRead;
        }
        SystemBoxModel systemBoxModel = peek();
        int iTimes = 0;
        // 只有需要次数控制的弹框才检测是否可显示
        while (systemBoxModel != null && isShowTimesLimitBox(systemBoxModel)) {
            iTimes = (Integer) SharedPrefsUtil.getPrefValue("PushInfo", "pushActivityControl" + systemBoxModel.ID, 0, int.class);
            // 显示次数未超限
            if (iTimes < systemBoxModel.Duration) {
                // 无需时间间隔控制则直接显示
                if (!isShowTimeIntervalLimitBox(systemBoxModel)) {
                    break;
                }
                long CmLastTime = System.currentTimeMillis();
                long LastTime = (Long) SharedPrefsUtil.getPrefValue("PushInfo", "pushActivityShowTime" + systemBoxModel.ID, -1l, long.class);
                // 从未显示过或已超过最小显示间隔
                if (LastTime == -1 || CmLastTime - LastTime > sNextActivityBoxShow) {
                    break;
                }
            }
            // 清除防止重复提示弹框
            mBoxModels.remove(systemBoxModel);
            systemBoxModel = peek();
        }
        
        if (systemBoxModel == null) {
            return;
        }

        // An activity box with IsShowRead 0 is left at the head while the reader is open, so a
        // later show call outside the reader can still display it.
        if (isActivityBox(systemBoxModel) && systemBoxModel.IsShowRead == 0 && (activity instanceof ReadActivity)) {
            // 活动标签不能在阅读页显示
            return;
        }
        
        // Listeners are told before the reader check, even when no dialog follows; in the reader
        // the box stays queued and may be reported again on the next show.
        if (mGlobalPushDataListeners != null) {
            for (GlobalPushDataListener pushDataListener : mGlobalPushDataListeners) {
                if (pushDataListener != null) {
                    pushDataListener.onPushDataPrepared(systemBoxModel);
                }
            }
        }
        
        // 阅读页将不显示弹框
        if (!(activity instanceof ReadActivity)) {
            BaseAlertDialog dialog = new GlobalPushDialog(ActivityStack.getInstance().getBottomActivity(), systemBoxModel);
            // Dismissal clears mIsShowing and calls show, chaining the next queued box.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mIsShowing = false;
                    show();
                }
            });
            dialog.show();
            // 记录活动弹框显示次数
            if (isShowTimesLimitBox(systemBoxModel)) {
                //显示次数控制
                SharedPrefsUtil.setPrefValue("PushInfo", "pushActivityControl" + systemBoxModel.ID, iTimes + 1, int.class);
                SharedPrefsUtil.setPrefValue("PushInfo", "pushActivityShowTime" + systemBoxModel.ID, System.currentTimeMillis(), long.class);
            }
            mIsShowing = true;
            mBoxModels.remove(systemBoxModel);
        }
    }
    
    /**
     * 比较二者优先级，优先级高的排在前面
     */
    final int isPriorityHigher(SystemBoxModel systemBox1, SystemBoxModel systemBox2) {
        int priorityBox1 = getPriority(systemBox1);
        int priorityBox2 = getPriority(systemBox2);
        return priorityBox2 - priorityBox1;
    }
    
    /**
     * 获取优先级,类型5最高，类型4最低
     */
    private int getPriority(SystemBoxModel systemBox) {
        int priority = -1;
        if (systemBox != null) {
            switch (systemBox.ShowType) {
                case 0:// 强制升级弹框
                    priority = 3;
                    break;
                case 1:
                case 2:
                    priority = 1;
                    if (ActivityStack.getInstance().getBottomActivity() instanceof ReadActivity) {
                        if (systemBox.IsShowRead == 1) {
                            priority = 2;
                        }
                    }
                    break;
                case 3:// 统计弹框
                    priority = 4;
                    break;
                case 4:// 充值余额预警,优先级最低
                    priority = 0;
                    break;
                case 5://二维码扫描到，优先级最高
                    priority = 5;
                    break;
                default:
                    priority = 1;
                    break;
            }
        }
        return priority;
    }
    
    private void sort() {
        if (mBoxModels != null) {
            // Collections.sort is stable, so boxes of equal priority keep their insertion order.
            Collections.sort(mBoxModels, new Comparator<SystemBoxModel>() {
                @Override
                public int compare(SystemBoxModel lhs, SystemBoxModel rhs) {
                    return isPriorityHigher(lhs, rhs);
                }
            });
        }
    }
    
    public synchronized boolean isShowing() {
        return mIsShowing;
    }
    
    public synchronized void setShowing(boolean isShowing) {
        mIsShowing = isShowing;
    }
    
    private List<GlobalPushDataListener> mGlobalPushDataListeners;
    
    /**
     * Duplicates are kept, and a listener added twice is notified twice; null entries are skipped
     * when notifying.
     */
    public synchronized void addPushDataListener(GlobalPushDataListener pushDataListener) {
        
        if (mGlobalPushDataListeners == null) {
            mGlobalPushDataListeners = new ArrayList<GlobalPushDataListener>();
        }
        mGlobalPushDataListeners.add(pushDataListener);
    }
    
    public synchronized boolean removePushDataListener(GlobalPushDataListener pushDataListener) {
        
        return mGlobalPushDataListeners != null ? mGlobalPushDataListeners.remove(pushDataListener) : false;
    }
    
    public synchronized void removeAllPushDataListeners() {
        
        if (mGlobalPushDataListeners != null) {
            mGlobalPushDataListeners.clear();
            mGlobalPushDataListeners = null;
        }
    }
    
    /**
     * 是否属于活动弹框
     */
    private boolean isActivityBox(SystemBoxModel systemBoxModel) {
        return systemBoxModel != null && (systemBoxModel.ShowType == 2 || systemBoxModel.ShowType == 1 || systemBoxModel.ShowType == 5);
    }
    
    /**
     * 是否需要显示次数控制
     */
    private boolean isShowTimesLimitBox(SystemBoxModel systemBoxModel) {
        return systemBoxModel != null && (systemBoxModel.ShowType == 2 || systemBoxModel.ShowType == 1 || systemBoxModel.ShowType == 5);
    }
    
    /**
     * 是否需要时间间隔控制
     */
    private boolean isShowTimeIntervalLimitBox(SystemBoxModel systemBoxModel) {
        // Unlike the two checks above, type 5 is left out, so type 5 boxes are limited only by
        // count.
        return systemBoxModel != null && (systemBoxModel.ShowType == 2 || systemBoxModel.ShowType == 1);
    }
    
    /**
     * 是否允许阅读器中显示
     */
    public synchronized boolean isAllowedShowInRead(SystemBoxModel systemBoxModel) {
        return systemBoxModel != null && systemBoxModel.IsShowRead == 1;
    }
    
    /**
     * Called from show with the box chosen for display, while the manager's lock is held.
     */
    public interface GlobalPushDataListener {
        public void onPushDataPrepared(SystemBoxModel systemBoxModel);
    }
    
}
