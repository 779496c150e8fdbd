/*
 * Gathers telephony details: the default IMSI, an MD5 helper, a reflective idle probe, and a
 * per-SIM list built by trying several platform and vendor APIs in turn. getSimInfoList is the
 * core. On API 22 and up it asks TelephonyManager slot by slot. Below that it tries an MSim
 * service, then hidden TelephonyManager overloads taking long subscription ids, then falls back to
 * the default SIM plus a second PhoneFactory service. Every path drops entries without an IMSI at
 * the end, and isDualSim combines that list with a reflective SmsManager check.
 */
package com.qd.smreader.util;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 手机信息相关的帮助类
 */
public final class PhoneInfoUtil {

    /**
     * @return 返回用户IMSI。如果IMSI值为空("")则返回null
     */
    public static String getSubscriberId2() {
        // Uses ApplicationInit.appContext, so no Activity is needed; a null from getSubscriberId
        // passes through unchanged, so callers see null for both a missing and an empty IMSI.
        TelephonyManager tm = ((TelephonyManager) ApplicationInit.appContext.getSystemService(Context.TELEPHONY_SERVICE));
        String imsi = tm.getSubscriberId();

        if ("".equals(imsi)) {
            return null;
        }

        return imsi;
    }

    /**
     * 计算字符串的MD5摘要
     * 
     * @param text
     * @return
     */
    public static String md5Hex(String text) {
        // Appending "" turns a null text into the string "null" before hashing, so md5Hex(null)
        // equals md5Hex("null"); the result is 32 lowercase hex characters.
        return DigestUtils.md5Hex(text + "");
    }

    /**
     * 通过反射调用ITelephony的isIdle，调用结果不被使用
     * 
     * @return 总是返回false
     */
    public static boolean isPhoneIdle() {
        ITelephony iTelephony = null;
        try {
            // Reaches the hidden ITelephony binder through ServiceManager, then tries the
            // no-argument isIdle first.
            iTelephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
            Method isIdle = ITelephony.class.getDeclaredMethod("isIdle");
            isIdle.invoke(iTelephony);
        } catch (NoSuchMethodException e) {
            Logger.error(e.toString());

            try {
                // Second attempt for platforms whose isIdle takes a String parameter; an empty
                // string is passed and the result is again discarded.
                Method isIdle = ITelephony.class.getDeclaredMethod("isIdle", String.class);
                isIdle.invoke(iTelephony, "");
            } catch (NoSuchMethodException e1) {
                Logger.error(e1.toString());
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Per-SIM record; subId and slotId differ only in the long-id branch, where subIds 1 and 2
     * belong to slots 0 and 1.
     */
    static public final class SimInfo {
        public int subId;
        public int slotId;
        public String imsi;
        public String imei;
        public String simOperator;

        public SimInfo(int subId, int slotId, String imsi, String imei, String simOperator) {
            this.subId = subId;
            this.slotId = slotId;
            this.imsi = imsi;
            this.imei = imei;
            this.simOperator = simOperator;
        }

        @Override
        public String toString() {
            return "" + subId + " , slotId=" + slotId + " , imsi=" + imsi + " , imei=" + imei + " , operator="
                    + simOperator + "]";
        }
    }

    /**
     * 获取双卡的信息
     * 
     * @param context
     * @return
     */
    private static List<SimInfo> getSimInfoList(Context context) {
        List<SimInfo> result = new ArrayList<SimInfo>();

        // LOLLIPOP_MR1 is API 22; below it the vendor and hidden APIs are tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                @SuppressWarnings({"rawtypes"})
                Class telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // getPhoneCount is looked up among declared methods and invoked reflectively; a
                // null count fails on unboxing and is caught by the final Exception clause.
                Method phoneCountMethod = telephonyManagerClass.getDeclaredMethod("getPhoneCount");
                Integer phoneCount = (Integer) phoneCountMethod.invoke(tm);

                Method getSubscriberId = telephonyManagerClass.getMethod("getSubscriberId", int.class);
                Method getDeviceId = telephonyManagerClass.getMethod("getDeviceId", int.class);
                Method getSimOperator = telephonyManagerClass.getMethod("getSimOperator", int.class);

                // subId and slotId are both the loop index, so two slots give (0,0) and (1,1); an
                // exception mid-loop keeps the entries already added.
                for (int i = 0; i < phoneCount; ++i) {
                    String imsi = (String) getSubscriberId.invoke(tm, i);
                    String imei = (String) getDeviceId.invoke(tm, i);
                    String simOperator = (String) getSimOperator.invoke(tm, i);
                    SimInfo simInfo = new SimInfo(i, i, imsi, imei, simOperator);
                    result.add(simInfo);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // 这里补一个可能忽略的情况
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

            // isDualSim records that a count above 1 was seen, and canFindInfo that one approach
            // read every slot; the single-SIM fallback below runs only when both stay false.
            boolean isDualSim = false;
            boolean canFindInfo = false;

            // 先尝试通过MSimManager获取双卡信息
            try {
                @SuppressWarnings({"rawtypes"})
                Class telephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
                // The service name is "phone_msim": TELEPHONY_SERVICE ("phone") plus '_' plus
                // "msim".
                Object teleObj = context.getSystemService(Context.TELEPHONY_SERVICE + '_' + "msim");

                // 先尝试获取手机卡数量
                Method phoneCountMethod = telephonyManagerClass.getDeclaredMethod("getPhoneCount");
                Integer phoneCount = (Integer) phoneCountMethod.invoke(teleObj);

                // A count of 1 or less leaves both flags false, so the next approach is tried.
                if (phoneCount > 1) {
                    isDualSim = true;

                    Method getSubscriberId = telephonyManagerClass.getMethod("getSubscriberId", int.class);
                    Method getDeviceId = telephonyManagerClass.getMethod("getDeviceId", int.class);
                    Method getSimOperator = telephonyManagerClass.getMethod("getSimOperator", int.class);

                    for (int i = 0; i < phoneCount; ++i) {
                        String imsi = (String) getSubscriberId.invoke(teleObj, i);
                        String imei = (String) getDeviceId.invoke(teleObj, i);
                        String simOperator = (String) getSimOperator.invoke(teleObj, i);
                        SimInfo simInfo = new SimInfo(i, i, imsi, imei, simOperator);
                        result.add(simInfo);
                    }
                    // Set only after the whole loop, so a failure on any slot lets the next
                    // approach run even though earlier slots are already in result.
                    canFindInfo = true;
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // 这里补一个可能忽略的情况
                e.printStackTrace();
            }

            if (!canFindInfo) {
                // 当MSimManager方式失败后，再尝试通过TelephonyManager获取
                try {
                    @SuppressWarnings({"rawtypes"})
                    Class telephonyManagerClass = TelephonyManager.class;
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    // 尝试获取手机设备个数
                    Method phoneCountMethod = telephonyManagerClass.getDeclaredMethod("getPhoneCount");
                    Integer phoneCount = (Integer) phoneCountMethod.invoke(tm);

                    if (phoneCount > 1) {
                        isDualSim = true;
                        // 尝试获取IMSI
                        Method getSubscriberId = telephonyManagerClass.getDeclaredMethod("getSubscriberId",
                                long.class);
                        // 尝试获取IMEI
                        Method getDeviceId = telephonyManagerClass.getDeclaredMethod("getDeviceId", int.class);
                        // 获取sim运营商
                        Method getSimOperator = telephonyManagerClass
                                .getDeclaredMethod("getSimOperator", long.class);

                        // 获取第1张卡信息
                        String imsi = (String) getSubscriberId.invoke(tm, 1L);
                        String imei = (String) getDeviceId.invoke(tm, 0);
                        String simOperator = (String) getSimOperator.invoke(tm, 1L);

                        // Subscription ids 1 and 2 go to the long overloads while slots 0 and 1 go
                        // to getDeviceId, giving records (subId 1, slot 0) and (subId 2, slot 1).
                        SimInfo simInfo = new SimInfo(1, 0, imsi, imei, simOperator);
                        result.add(simInfo);

                        // 获取第2张卡信息
                        String secondImsi = (String) getSubscriberId.invoke(tm, 2L);
                        String secondImei = (String) getDeviceId.invoke(tm, 1);
                        String secondSimOperator = (String) getSimOperator.invoke(tm, 2L);

                        SimInfo secondSimInfo = new SimInfo(2, 1, secondImsi, secondImei, secondSimOperator);
                        result.add(secondSimInfo);

                        canFindInfo = true;
                    }

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // 这里补一个可能忽略的情况
                    e.printStackTrace();
                }
            }

            // If a count above 1 was seen but reading failed, this fallback is skipped and result
            // holds only what was already read.
            if (!isDualSim && !canFindInfo) {
                // 当有以上两种获取方法都不管用的时候，则假设是单卡的
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = tm.getSubscriberId();
                String imei = tm.getDeviceId();
                String simOperator = tm.getSimOperator();

                // The default SIM is recorded as subId 0, slot 0.
                SimInfo simInfo = new SimInfo(0, 0, imsi, imei, simOperator);
                result.add(simInfo);

                // 再尝试通过PhoneFactory获取第二张卡
                try {
                    Class phoneFactoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");
                    Method getServiceName = phoneFactoryClass.getMethod("getServiceName", String.class,
                            int.class);
                    getServiceName.setAccessible(true);

                    // getServiceName is static, so the class object passed as receiver is ignored;
                    // it asks for the service name for phone index 1.
                    String serviceName = (String) getServiceName.invoke(phoneFactoryClass, Context.TELEPHONY_SERVICE, 1);
                    TelephonyManager secondTm = (TelephonyManager) context.getSystemService(serviceName);

                    // The second SIM is added only when its manager exists and reports a non-null
                    // IMSI; an empty IMSI passes this test and is removed below.
                    if (secondTm != null && secondTm.getSubscriberId() != null) {
                        String secondImsi = secondTm.getSubscriberId();
                        String secondImei = secondTm.getDeviceId();
                        String secondSimOperator = secondTm.getSimOperator();

                        SimInfo secondSimInfo = new SimInfo(1, 1, secondImsi, secondImei, secondSimOperator);
                        result.add(secondSimInfo);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // TextUtils.isEmpty catches both null and "", so only SIMs with an IMSI remain; for
        // example, two slots with one empty yield one entry.
        Iterator<SimInfo> iterator = result.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().imsi)) {
                iterator.remove();
            }
        }

        return result;
    }

    /**
     * Only checks that SmsManager declares a six-argument sendTextMessage ending in a long;
     * nothing is sent, and any failure returns false.
     */
    private static boolean canSendSms() {
        try {
            Class smsManagerClass = Class.forName("android.telephony.SmsManager");
            // 尝试获取带long参数的发送短信方法
            smsManagerClass.getDeclaredMethod("sendTextMessage", String.class, String.class, String.class,
                    PendingIntent.class, PendingIntent.class, Long.TYPE);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // 这里补一个可能忽略的情况
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否拿到双卡信息并能发送短信
     * 
     * @return 是不是双卡，并能发送短信
     */
    public static boolean isDualSim() {
        // Short-circuit: the SmsManager check runs only when at least two SIMs with an IMSI were
        // found.
        return getSimInfoList(ApplicationInit.appContext).size() > 1 && canSendSms();
    }
}
