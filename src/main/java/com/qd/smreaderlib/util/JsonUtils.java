/*
 * Converts between JSON and plain objects. It builds JSONObjects from delimited key:value text and
 * fills the public fields of an object from a JSONObject by reflection. newFromJson and
 * fromJsonArray create instances through the no-argument constructor and pass them to
 * fillFieldsFromJson, which matches field names to keys and sets int, long, double, boolean and
 * String fields. Most errors are printed and swallowed, so callers get partial or null results;
 * fromJsonArray can throw JSONException.
 */
package com.qd.smreaderlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类和json对象转化的帮助类
 * 
 */
public final class JsonUtils {

    /**
     * 解析 String:String串
     * 
     * @param str
     * @param divdeStr
     * @return
     */
    public static JSONObject parseKeyValues(String str, String divdeStr) {
        // 构造
        JSONObject node = new JSONObject();
        try {
            // divdeStr is a regular expression for String.split, so characters such as | or . must
            // be escaped by the caller.
            String values[] = str.split(divdeStr);
            for (int i = 0; i < values.length; i++) {
                String value[] = values[i].split(":");
                // The key is the text before the first colon and the value is everything after it,
                // kept as a string. Example: "a:1;b:x:y" split on ";" gives {a:"1", b:"x:y"}. A
                // piece with no colon throws inside substring, which ends the loop, and the object
                // built so far is returned.
                node.put(value[0], values[i].substring(value[0].length() + 1));
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return node;
    }

    /**
     * 生成一个实体
     * 
     * @param classz
     *            对象类型
     * @param object
     *            json对象
     * @param lenientBool
     *            boolean字段是否允许用数字表示
     * @return
     */
    public static Object newFromJson(Class classz, JSONObject object, boolean lenientBool) {
        Object bean = null;// 返回的实体
        try {
            // Needs an accessible no-argument constructor; on InstantiationException or
            // IllegalAccessException the method returns null.
            bean = classz.newInstance();
            // Keys are always looked up lower-cased here.
            bean = fillFieldsFromJson(bean, object, lenientBool, true);
        } catch (InstantiationException e) {
            Log.e("setFieldsFromJson", e.toString());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e("setFieldsFromJson", e.toString());
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 构造实体
     * 
     * @param bean
     *            实体类
     * @param object
     *            json对象
     * @param lenientBool
     *            boolean字段是否允许用数字表示
     * @param lowerCase
     *            是否用小写字段名查找
     */
    public static Object fillFieldsFromJson(Object bean, JSONObject object, boolean lenientBool, boolean lowerCase) {
        if (bean != null) {
            // getFields returns only public fields, including inherited ones; private and
            // protected fields are never filled.
            Field[] fields = bean.getClass().getFields();
            for (Field field : fields) {
                // Each failure affects only the current field, and the remaining fields are still
                // processed.
                try {
                    field.setAccessible(true);
                    String key = field.getName();
                    // 支持名字都为小写
                    if (lowerCase)
                        key = field.getName().toLowerCase(Locale.US);
                    // With lowerCase, a field named bookId reads key "bookid"; a key that is
                    // absent from the JSON leaves the field unchanged.
                    if (object.has(key)) {
                        Class clazz = field.getType();
                        // A JSON null assigns null; for a primitive field that throws
                        // IllegalArgumentException, which is caught, so the field keeps its value.
                        // Field types not listed below are skipped.
                        if (object.isNull(key))
                            field.set(bean, null);
                        // int型
                        else if (clazz == int.class || clazz == Integer.class)
                            field.set(bean, object.getInt(key));
                        // long型
                        else if (clazz == long.class || clazz == Long.class)
                            field.set(bean, object.getLong(key));
                        // double型
                        else if (clazz == double.class || clazz == Double.class)
                            field.set(bean, object.getDouble(key));
                        // boolean型
                        else if (clazz == boolean.class || clazz == Boolean.class) {
                            boolean value = false;
                            if (lenientBool) {
                                if (object != null && object.has(key)) {
                                    // In lenient mode a number, or text that parses as one,
                                    // decides the value: above 0 is true, so 1 gives true and 0 or
                                    // -1 give false. Integer.MIN_VALUE signals that no number was
                                    // found, and optBoolean then reads a boolean or its string
                                    // form.
                                    int bval_i = object.optInt(key, Integer.MIN_VALUE);
                                    if (bval_i != Integer.MIN_VALUE) {
                                        value = (bval_i > 0) ? true : false;
                                    } else {// int型失败，使用bool型
                                        value = object.optBoolean(key);
                                    }
                                }
                                field.set(bean, value);
                            } else {
                                // Strict mode accepts only booleans or the strings true and false;
                                // anything else throws JSONException, which is caught below.
                                field.set(bean, object.getBoolean(key));
                            }
                        }
                        // String型
                        else if (clazz == String.class)
                            field.set(bean, object.getString(key));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }

    /**
     * 读取asset文件内的Text数据
     * 
     * @param context
     * @param assetName
     * @return
     */
    public static String readAssetText(Context context, String assetName) {
        StringBuilder buf = new StringBuilder();
        // A null context or an empty name returns an empty string.
        if (context != null && !TextUtils.isEmpty(assetName)) {
            BufferedReader in = null;
            InputStream fis = null;
            String str = "";
            try {
                fis = context.getAssets().open(assetName);
                in = new BufferedReader(new InputStreamReader(fis));
                // readLine strips line terminators and they are not added back, so a multi-line
                // asset comes back joined on one line; bytes are decoded with the platform default
                // charset. On IOException the text read so far is returned.
                while ((str = in.readLine()) != null) {
                    buf.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        // Closing the reader also closes the asset stream, so the raw stream is
                        // closed directly only when the reader was never built.
                        in.close();
                    } else if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }

    /**
     * Json数组转换为实体列表
     * 
     * @param jsonArr
     * @param orgList
     * @param clsType
     * @return
     * @throws JSONException
     */
    public static <T> List<T> fromJsonArray(JSONArray jsonArr, List<T> orgList, Class<T> clsType) throws JSONException {
        // A null or empty array returns orgList as given, without clearing it, and that may be
        // null.
        if (jsonArr != null && jsonArr.length() > 0) {
            if (orgList == null) {
                orgList = new ArrayList<T>();
            } else {
                // A non-empty array replaces the contents of a caller-supplied list in place.
                orgList.clear();
            }
            for (int i = 0; i < jsonArr.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which leaves
                // the list partly filled; elements whose instance cannot be created are added as
                // null.
                T comment = fromJsonObject(clsType, jsonArr.getJSONObject(i));
                orgList.add(comment);
            }
        }
        return orgList;
    }

    /**
     * Uses strict booleans and lower-cased keys.
     */
    private static <T> T fromJsonObject(Class<T> clsType, JSONObject jsonItem) {
        T t = null;
        try {
            t = clsType.newInstance();
            fillFieldsFromJson(t, jsonItem, false, true);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }

}
