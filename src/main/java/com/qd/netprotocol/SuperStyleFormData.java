package com.qd.netprotocol;

import com.qd.netprotocol.NdDataConst.AlignType;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.netprotocol.netreader.NetReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 样式表格数据的父类: 公共头之后是各自的字段, 其中的表格列表由parseFormEntity读出
 */
public abstract class SuperStyleFormData extends SuperByteNdData {

    private static final long serialVersionUID = 1L;

    /** 表格列表 */
    public ArrayList<FormEntity> formList;

    public SuperStyleFormData(byte[] srcData) {
        super(srcData);
    }

    /**
     * Reads the form list: a count, then each form as one record holding its style, its head
     * fields and its items. Each item is a record whose fields come in the order its
     * FormEntity.StyleFormN class declares them (the StyleForm id and statNDAction first).
     */
    void parseFormEntity(NetReader reader) {
        int len = reader.readInt();
        formList = new ArrayList<FormEntity>();
        for (int i = 0; i < len; i++) {
            reader.recordBegin();
            FormEntity form = new FormEntity();
            form.style = FormStyle.toFormStyle(reader.readInt());
            form.caption = reader.readString();
            form.subCaption = reader.readString();
            form.groupIndex = reader.readInt();
            form.tabButtonCaption = reader.readString();
            form.tabButtonAction = reader.readString();
            form.listButtonAction = reader.readString();
            form.recordCount = reader.readInt();
            form.rowCol = reader.readInt();
            form.alignType = AlignType.toAlignType(reader.readInt());
            form.formNextUpdateTimeSpan = reader.readInt();
            form.formNextUpdateInterfaceUrl = reader.readString();
            form.formName = reader.readString();
            form.newTabButtonCaption = reader.readString();
            form.newTabButtonAction = reader.readString();
            form.rightText = reader.readString();
            form.row = reader.readInt();
            form.col = reader.readInt();
            form.middleCaption = reader.readString();
            form.groupStyle = reader.readInt();
            form.icon = reader.readString();
            form.pageIdx = reader.readInt();
            form.pageSize = reader.readInt();

            Class<?> itemClass = styleFormClass(form.style);
            int count = reader.readInt();
            form.dataItemList = new ArrayList<FormEntity.StyleForm>();
            for (int j = 0; j < count; j++) {
                reader.recordBegin();
                if (itemClass != null) {
                    form.dataItemList.add((FormEntity.StyleForm) readObject(reader, itemClass));
                }
                reader.recordEnd();
            }
            formList.add(form);
            reader.recordEnd();
        }
    }

    /** The item class of a style: FormEntity.StyleFormN for the style's code N, or null. */
    static Class<?> styleFormClass(FormStyle style) {
        if (style == null || style == FormStyle.NONE) {
            return null;
        }
        try {
            return Class.forName(FormEntity.class.getName() + "$StyleForm" + style.value);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object readObject(NetReader reader, Class<?> cls) {
        try {
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            Object obj = c.newInstance();
            readFields(reader, cls, obj);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readFields(NetReader reader, Class<?> cls, Object obj) throws ReflectiveOperationException {
        if (cls.getSuperclass() != null && cls.getSuperclass() != Object.class) {
            readFields(reader, cls.getSuperclass(), obj);
        }
        for (Field f : cls.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            f.set(obj, readValue(reader, f.getType(), f.getGenericType()));
        }
    }

    private static Object readValue(NetReader reader, Class<?> type, Type generic) throws ReflectiveOperationException {
        if (type == String.class) {
            return reader.readString();
        } else if (type == int.class) {
            return reader.readInt();
        } else if (type == long.class) {
            return reader.readInt64();
        } else if (type == boolean.class) {
            return reader.readInt() != 0;
        } else if (type == float.class) {
            return reader.readFloat();
        } else if (type == double.class) {
            return reader.readDouble();
        } else if (type.isEnum()) {
            return toEnum(type, reader.readInt());
        } else if (List.class.isAssignableFrom(type)) {
            Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
            int count = reader.readInt();
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < count; i++) {
                reader.recordBegin();
                list.add(readValue(reader, (Class<?>) element, element));
                reader.recordEnd();
            }
            return list;
        }
        return readObject(reader, type);
    }

    /** An enum from its wire code, through the enum's own toXxx(int), else by ordinal. */
    private static Object toEnum(Class<?> type, int code) throws ReflectiveOperationException {
        for (Method m : type.getDeclaredMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == type && p.length == 1 && p[0] == int.class) {
                return m.invoke(null, code);
            }
        }
        Object[] values = type.getEnumConstants();
        return code >= 0 && code < values.length ? values[code] : null;
    }
}
