/*
 * Reads and writes private SharedPreferences files through ApplicationInit.appContext for the five
 * types SharedPreferences supports. The typed getter or putter is picked through reflection tables
 * keyed by the primitive or String class. setPrefValue reads the old value when the key exists,
 * commits the new one, then notifies every registered OnPrefChangeListener; clearPrefs, removePref
 * and the account helpers notify nobody. Private helpers store the account's password, user id,
 * token, flag and login type in the "userinfo" file under keys prefixed with the package name.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.session.UserAccount;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Prefs帮助类
 */
@SuppressWarnings("rawtypes")
public final class SharedPrefsUtil {

    /**
     * Keys are the exact classes callers pass as targetValueType, so int.class finds getInt but
     * Integer.class finds nothing.
     */
    private static HashMap<Class, Method> getterMethods = new HashMap<Class, Method>();

    /**
     * 获取制定类型的getter method
     */
    static {
        // If any lookup throws, the remaining puts are skipped and those later types have no
        // getter.
        try {
            getterMethods.put(boolean.class,
                    SharedPreferences.class.getDeclaredMethod("getBoolean", String.class, boolean.class));
            getterMethods.put(String.class,
                    SharedPreferences.class.getDeclaredMethod("getString", String.class, String.class));
            getterMethods.put(int.class,
                    SharedPreferences.class.getDeclaredMethod("getInt", String.class, int.class));
            getterMethods.put(long.class,
                    SharedPreferences.class.getDeclaredMethod("getLong", String.class, long.class));
            getterMethods.put(float.class,
                    SharedPreferences.class.getDeclaredMethod("getFloat", String.class, float.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Prefs里面的值
     * 
     * @param prefName 要存入到哪个prefs中
     * @param prefKey Prefs里面的目标key
     * @param defaultValue 默认值.有时候Object类型的默认值已经充分说明了目标值类型
     * @param targetValueType 目标值的类型
     * @return 返回结果如果目标类型为null，则返回Object类型的null,否则返回真实的类型
     */
    public static Object getPrefValue(String prefName, String prefKey, Object defaultValue, Class targetValueType) {
        return invokeGetter(prefName, prefKey, defaultValue, targetValueType);
    }

    private static Object invokeGetter(String prefName, String prefKey, Object defaultValue, Class targetValueType) {
        Object retObject = null;
        // Null for any class not in the table, in which case the method returns null without
        // reading.
        Method getter = getterMethods.get(targetValueType);
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (getter != null) {
            try {
                // Reflection unboxes defaultValue, so it must match the type, for example Integer
                // 5 for int.class; a mismatch or a null default for a primitive raises
                // IllegalArgumentException, which is printed and yields null.
                retObject = getter.invoke(prefs, prefKey, defaultValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return retObject;
    }

    /**
     * Built the same way as getterMethods with the same keys, but holding the Editor put methods.
     */
    private static HashMap<Class, Method> setterMethods = new HashMap<Class, Method>();

    /**
     * 获取制定类型的setter method
     */
    static {
        try {
            setterMethods.put(boolean.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putBoolean", String.class, boolean.class));
            setterMethods.put(String.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putString", String.class, String.class));
            setterMethods.put(int.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putInt", String.class, int.class));
            setterMethods.put(long.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putLong", String.class, long.class));
            setterMethods.put(float.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putFloat", String.class, float.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除指定prefs的所有内容
     */
    public static void clearPrefs(String prefName) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // commit writes synchronously; registered listeners are not told.
        prefs.edit().clear().commit();
    }

    /**
     * 删除指定prefs的指定key
     */
    public static void removePref(String prefName, String key) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }

    /**
     * 获取prefs中的所有值
     * 
     * @param prefName
     * @return
     */
    public static Map<String, ?> getAllPrefs(String prefName) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getAll();
    }

    // ///////////////////////////////////////////////////////////////////////
    // ////////////////////////SharedPrefs监听///////////////////////////////
    private static HashMap<String, OnPrefChangeListener> listeners;

    /**
     * 添加一个SharedPrefs的监听
     * 
     * @param listenerKey 监听器的key
     * @param listener 监听器
     */
    public static void addListener(String listenerKey, OnPrefChangeListener listener) {
        // Created lazily on first add and dropped entirely by clearListeners; a later add
        // recreates it.
        if (listeners == null) {
            listeners = new HashMap<String, OnPrefChangeListener>();
        }
        // A null listener is ignored, and adding under an existing key replaces the listener
        // stored there.
        if (listener != null) {
            listeners.put(listenerKey, listener);
        }
    }

    /**
     * 清除所有监听
     */
    public static void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * 监听器
     */
    public interface OnPrefChangeListener {
        /**
         * 当prefs改变是调用
         * 
         * @param prefsName prefs name
         * @param prefsKey prefs 的key
         * @param newValue 新值
         * @param oldValue 旧的值
         * @param hasOldValue 之前是否有Old值，或者说oldValue是否有效
         */
        public void onSharePrefValueChanged(String prefsName, String prefsKey, Object newValue, Object oldValue,
                boolean hasOldValue);
    }

    /**
     * File name shared by all the account helpers below.
     */
    private static final String USER_INFO_PREFS = "userinfo";

    private static String getSystemSetting(String keyName) {
        // A missing key returns null, the getString default; the empty string survives only when
        // reading throws.
        String result = "";
        try {
            result = AppUtils.getAppContext().getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE).getString(keyName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static void putSystemSetting(String keyName, String value) {
        Context context = AppUtils.getAppContext();
        try {
            context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE).edit().putString(keyName, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putSystemInt(Context context, String keyName, int value) {
        try {
            context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE).edit().putInt(keyName, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getSystemInt(String keyName) {
        // Zero for both a missing key and a failed read.
        int result = 0;
        try {
            result = AppUtils.getAppContext().getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE).getInt(keyName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void saveUserInfo(UserAccount userAccount) {
        // A null account writes nothing; each field is committed separately, five writes in
        // sequence.
        if (userAccount != null) {
            // 存储密码
            putSystemSetting(ApplicationInit.packageName + ".password", userAccount.getPassword());
            // 存储用户id
            putSystemSetting(ApplicationInit.packageName + ".userid", userAccount.getUserId());
            // 存储token
            putSystemSetting(ApplicationInit.packageName + ".token", userAccount.getToken());
            // flag
            putSystemInt(ApplicationInit.appContext, ApplicationInit.packageName + ".flag", userAccount.getFlag());
            // logintype
            putSystemInt(ApplicationInit.appContext, ApplicationInit.packageName + ".logintype",
                    userAccount.getLoginType());

        }
    }

    public static UserAccount loadUserInfo() {
        // Always returns a new account, even when nothing was saved: strings then come back null
        // and ints 0.
        UserAccount userAccount = new UserAccount();
        userAccount.setPassword(getSystemSetting(ApplicationInit.packageName + ".password"));
        userAccount.setUserId(getSystemSetting(ApplicationInit.packageName + ".userid"));
        userAccount.setToken(getSystemSetting(ApplicationInit.packageName + ".token"));
        userAccount.setFlag(getSystemInt(ApplicationInit.packageName + ".flag"));
        userAccount.setLoginType(getSystemInt(ApplicationInit.packageName + ".logintype"));
        return userAccount;
    }

    /**
     * 设置新的PrefValue
     * 
     * @param prefName 要存入到哪个prefs中
     * @param prefKey Prefs里面的目标key
     * @param newValue 新值
     * @param valueType 值的类型
     */
    public static void setPrefValue(String prefName, String prefKey, Object newValue, Class valueType) {
        Method setter = setterMethods.get(valueType);
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Object oldValue = null;
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // haskey is passed to listeners as hasOldValue, so a first write reports false with a
            // null oldValue.
            boolean haskey = prefs.contains(prefKey);
            if (haskey) {
                Method getter = getterMethods.get(valueType);
                // The default is never returned because the key exists; for long and float the
                // Integer 0 is widened by reflection to fit the parameter.
                if (valueType == int.class) {
                    oldValue = getter.invoke(prefs, prefKey, 0);
                } else if (valueType == long.class) {
                    oldValue = getter.invoke(prefs, prefKey, 0);
                } else if (valueType == float.class) {
                    oldValue = getter.invoke(prefs, prefKey, 0);
                } else if (valueType == boolean.class) {
                    oldValue = getter.invoke(prefs, prefKey, false);
                } else if (valueType == String.class) {
                    oldValue = getter.invoke(prefs, prefKey, null);
                }
            }
            // newValue must unbox to valueType, for example a Long for long.class; an Integer also
            // passes for long through reflective widening.
            setter.invoke(editor, prefKey, newValue);
            // Listeners run only after commit returns, so a listener that reads the file sees the
            // new value.
            editor.commit();

            if (listeners != null) {
                // HashMap iteration, so listeners are called in no fixed order.
                Iterator<Entry<String, OnPrefChangeListener>> it = listeners.entrySet().iterator();
                while (it.hasNext()) {
                    OnPrefChangeListener listener = it.next().getValue();
                    if (listener != null) {
                        listener.onSharePrefValueChanged(prefName, prefKey, newValue, oldValue, haskey);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // A reflective failure before commit leaves the file unchanged and notifies nobody.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
