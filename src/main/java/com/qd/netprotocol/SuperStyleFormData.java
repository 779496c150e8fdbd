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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        String[] order = fieldOrder().get(cls.getName().substring(cls.getName().indexOf('$') + 1));
        Field[] fields = cls.getDeclaredFields();
        if (order != null) {
            fields = new Field[order.length - 1];
            for (int i = 1; i < order.length; i++) {
                fields[i - 1] = cls.getDeclaredField(order[i]);
            }
        }
        for (Field f : fields) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            f.set(obj, readValue(reader, f.getType(), f.getGenericType()));
        }
    }

    /**
     * The fields of FormEntity's item classes in the order they are declared, which is their wire
     * order: ART lists a class's declared fields by name, not as declared. First the class name
     * below FormEntity, then its fields.
     */
    private static final String[][] FIELD_ORDER = {
            {"StyleForm", "id", "statNDAction"},
            {"StyleForm1", "img", "title", "href", "timer", "canNotChange", "notTile"},
            {"StyleForm2", "title", "img", "href", "resID"},
            {"StyleForm3", "leftIcon", "left", "leftHref", "rightIcon", "right", "rightHref", "hasSort",
                    "introduce", "align"},
            {"StyleForm4", "subTitle", "introduce", "title", "star", "subTitleIcon", "statInfo", "rightIcon",
                    "rightInfo", "rightAction", "rightModel", "img", "href", "rightImg", "rightImgText", "backGroundHref",
                    "imgType", "showType", "isRecommend", "msgCount", "upCount", "rewardCoin", "chapterID", "updateInfo",
                    "chapterName", "chapterUpdateTime", "sort", "isCoverRecommend", "bottomLeftText",
                    "bottomLeftTextShowIcon", "bottomRightText", "bottomRightTextShowBorder", "cornerIcon", "cornerText",
                    "oldPrice", "newPrice"},
            {"StyleForm5", "title", "subTitle", "introduce", "innerHtml", "maxRows", "titleAlign"},
            {"StyleForm6", "upButton", "upHref", "centerButton", "centerButtonAction", "downButton", "downHref"},
            {"StyleForm7", "mockType", "showType", "checkFlag", "buttonType", "caption", "backGroundSelect",
                    "backGroundNormal", "textNormal", "suffixText", "href", "img", "resID"},
            {"StyleForm8", "img", "title", "titleMessage", "shareBookUrl", "resId", "resType", "priceIcon",
                    "priceInfo", "star", "advImgUrl", "bookOtherInfo", "listenHref", "hasCollect", "praiseNum",
                    "collectAction", "activityList", "hasFlower", "flowerNum", "hasEgg", "eggNum", "hasPraise",
                    "praiseAction", "countDown", "oldPandaResType", "introduce", "maxRows"},
            {"StyleForm8$ActivityInfo", "leftText", "activityType", "isStrike", "rightText", "rightTextColor"},
            {"StyleForm9", "childList", "img", "imgType", "isVip", "isClub", "userName", "userNameHref",
                    "rightInfo", "statInfo", "content", "hasUpVote", "msgCount", "upCount", "replyHref", "reportAction",
                    "replyAction", "commentUpHref", "commentTitle", "commentId", "maxRows", "isUp", "isCommentDetail",
                    "m_ReplyList", "bookHref", "userId", "href", "subTitle", "score", "rewardCoin"},
            {"StyleForm10", "img", "userAccount", "heroLevelImg", "heroStarImg", "heroStar", "rightInfo",
                    "statInfo", "userNameHref", "heroAreaType"},
            {"StyleForm11", "childList"},
            {"StyleForm11$HastenInfo", "length", "message", "ticket"},
            {"StyleForm12", "userRewardMessageInfo", "userRewardButtonCaption", "userRewardActionUrl",
                    "giftDetailHref", "signItems"},
            {"StyleForm12$SignItem", "caption", "rewardImgType", "getCoinCount"},
            {"StyleForm13", "leftIcon", "left", "leftHref", "rightIcon", "right", "rightHref", "hasSort",
                    "animateTimer", "animateOneScreenTimer", "animateType"},
            {"StyleForm14", "title", "content", "href", "maxLength", "minLength"},
            {"StyleForm15", "title", "subTitle", "img", "href", "resID", "resType", "introduction", "author",
                    "tagCount", "defaultSelCount", "adminRecommendUrl"},
            {"StyleForm16", "href", "recordCount", "userItems"},
            {"StyleForm16$ApproveUser", "title", "href", "isPrivate"},
            {"StyleForm17", "title", "subTitle", "extendTitle", "upCount", "rewardCoin", "content", "hasUpVote",
                    "introduction", "menuTitle", "href", "msgCount", "img", "chapterID"},
            {"StyleForm18", "img", "title", "subTitle", "introduce", "rightInfo", "rightHref", "href", "hasSort",
                    "showType"},
            {"StyleForm20", "type"},
            {"StyleForm21", "img", "href", "icon", "title", "subTitle", "sort", "resID", "resType", "isVip",
                    "statInfo", "showType"},
            {"StyleForm22", "title", "img", "href", "subscriptIcon", "resId", "cornerIcon", "cornerText",
                    "oldPrice", "newPrice", "showType"},
            {"StyleForm23", "href", "img"},
            {"StyleForm24", "leftIcon", "title", "href", "rightIcon", "subTitle", "subTitleHref", "align",
                    "subscriptIcon", "showType"},
            {"StyleForm25", "href", "leftIcon", "rightChildren"},
            {"StyleForm25$RightChild", "img", "title", "href", "statNDAction"},
            {"StyleForm26", "title", "href", "titleColor", "align", "rightIcon", "subTitle", "subTitleHref",
                    "subscriptIcon"},
            {"StyleForm27", "img", "title", "href", "tip"},
            {"StyleForm28", "img", "title", "href", "subtitle", "showtype", "packageUrl", "isPackageShow"},
            {"StyleForm29", "img", "title", "href", "subtitle", "showtype", "upperRight", "leftLower", "moreHref",
                    "moreText", "titleIcon", "authorImg", "introduce", "bookItems"},
            {"StyleForm29$BookList", "img", "title", "sort", "href"},
            {"StyleForm30", "title", "subtitle", "left", "leftsubtitle", "right", "rightsubtitle", "titleHref",
                    "leftHref", "rightHref"},
            {"StyleForm31", "steps"},
            {"StyleForm31$MissionStep", "index", "title", "id", "actionType", "actionName", "actionUrl"},
            {"StyleForm32", "img", "title", "href", "titleMessage", "author", "cname", "bookOtherInfo", "introduce",
                    "showType", "resId"},
            {"StyleForm33", "headlogo", "isVip", "title", "subTitle", "countdown", "signicon", "signhref",
                    "bottomBtnText", "bottomBtnHref", "backgroundImg", "specialtip"},
            {"StyleForm34", "isVip", "img", "title", "subTitle", "rightTitle", "rightSubTitle", "href", "showType",
                    "hasRightArrow", "imgType"},
            {"StyleForm35", "img", "title", "subTitle", "rightTitle", "rightSubTitle", "href"},
            {"StyleForm36", "leftImg", "leftTitle", "centerImg", "centerTitle", "center2Img", "center2Title",
                    "rightImg", "rightTitle"},
            {"StyleForm37", "countdown"},
            {"StyleForm38", "title", "img", "href"},
            {"StyleForm39", "href", "isFixed"},
            {"StyleForm40", "title", "leftCornerText", "middleText", "middleStrikeText", "bottomText", "btnText",
                    "cornerIcon", "href"},
            {"StyleForm41", "title", "subTitle", "rightBtnText", "rightBtnUrl", "shareUrl"},
            {"StyleForm42", "img", "title", "introduce", "msgCount", "upVote", "isRead", "showType", "iconType",
                    "isHot", "href", "page", "childList"},
            {"StyleForm42$StyleForm42_Child", "img", "title"},
    };

    private static Map<String, String[]> fieldOrderMap;

    private static synchronized Map<String, String[]> fieldOrder() {
        if (fieldOrderMap == null) {
            fieldOrderMap = new HashMap<String, String[]>();
            for (String[] entry : FIELD_ORDER) {
                fieldOrderMap.put(entry[0], entry);
            }
        }
        return fieldOrderMap;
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
