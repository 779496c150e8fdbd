/*
 * Holds one table's data. FormEntity keeps the table's paging, captions, tab and list button
 * actions, update settings and layout values, and dataItemList holds its rows as StyleForm
 * subclasses. Each subclass returns one fixed FormStyle constant from getFormStyle. Callers get a
 * row by position through getStyleForm and a row's click target through getMotionUrl, which is
 * null unless a subclass overrides it. Equality and hash codes for the table and for its rows both
 * come from their toString text, so only the fields a toString prints affect them. cloneFieldsTo
 * copies the header fields to another instance and can make it share the same row list.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.NdDataConst.AlignType;
import com.qd.netprotocol.NdDataConst.AnimateType;
import com.qd.netprotocol.NdDataConst.CheckFlag;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.netprotocol.NdDataConst.ImgType;
import com.qd.netprotocol.NdDataConst.MockType;
import com.qd.netprotocol.NdDataConst.RewardImgType;
import com.qd.netprotocol.NdDataConst.RightModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>表格基类</dd>
 * <p>
 * <dt><b>Description</b></dt>
 * <dd>表格操作信息</dd>
 * </p>
 * </dl>
 */
public class FormEntity extends Args implements Serializable {
    /**
     * Fixed stream version for Java serialization, so objects written before a field change can
     * still be read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1426347038396209203L;

    /**
     * Starts at 1 like pageIdx, but cloneFieldsTo does not copy it and toString does not print it,
     * so two tables that differ only here are equal and have the same hash code.
     */
    public int              index              = 1;

    /** 当前分页的序号 从1开始 */
    public int              pageIdx            = 1;

    /** 页面记录数 */
    public int              pageSize           = 0;

    /**
     * May be null: toString prints style.value when it is set and -1 when it is null, so a missing
     * style does not throw while printing, comparing or hashing.
     */
    public FormStyle        style;

    /** 表格主标题 */
    public String           caption;

    /** 表格子标题 */
    public String           subCaption;

    /**
     * <p>
     * <b>说明:</b> 表格或分组标识.<br>
     * 用来读取同类型的表格, 与DataItem.class的groupIndex是对应的
     * </p>
     */
    public int              groupIndex;

    /** 表格分组按钮文字 */
    public String           tabButtonCaption;

    /** 表格分组按钮事件Url */
    public String           tabButtonAction;

    /** 表格分组按钮,点击后弹出列表对应的按钮Url */
    public String           listButtonAction;

    /** 表格真实的总记录数,不是指表格中Items的记录数 */
    public int              recordCount;

    /** 0:不分行 1:双行 2:3行 3:4行 4:5行 5:6行 */
    public int              rowCol;

    /** 不填是默认居中 */
    public AlignType        alignType          = AlignType.CENTER;

    /** 单独一个表格的更新时间限制 */
    public int              formNextUpdateTimeSpan;

    /** 表格更新的接口地址 */
    public String           formNextUpdateInterfaceUrl;
    /** 表格的唯一标示 */
    public String           formName;

    /** 在表格的tab中增加的按钮 */
    public String           newTabButtonCaption;
    /** 在表格的tab中增加按钮的方法 */
    public String           newTabButtonAction;

    /** 表格右侧小标题 */
    public String           rightText;

    /**
     * Kept separately from rowCol. cloneFieldsTo copies it and toString prints it, so it takes
     * part in equality.
     */
    public int              row;
    /**
     * Paired with row. It is copied and printed the same way, so changing it changes both equals
     * and hashCode.
     */
    public int              col;
    /** 中部小标题 */
    public String           middleCaption;
    /** 分组样式 */
    public int              groupStyle;
    /** 图标 */
    public String           icon;

    /**
     * Rows of the table in display order. It may be null, and getStyleForm and toString both treat
     * null as having no rows. Entries may also be null: toString skips a null entry's text but
     * still writes the separator after it.
     */
    public ArrayList<StyleForm> dataItemList;

    /**
     * 
     * <p>
     * <b>说明:</b> 克隆简单字段
     * </p>
     * 
     * @param dest
     * @param clone 是否同时复制数据项列表
     */
    public void cloneFieldsTo(FormEntity dest, boolean clone) {
        // A null target is ignored without an error, so callers need not check for null before
        // copying.
        if (dest == null) {
            return;
        }
        // Every header field except index is copied. Reference fields such as captions, style and
        // alignType are copied by reference, which is harmless for strings and enum constants
        // because they are immutable.
        dest.pageIdx = this.pageIdx;
        dest.pageSize = this.pageSize;
        dest.style = this.style;
        dest.caption = this.caption;
        dest.subCaption = this.subCaption;
        dest.groupIndex = this.groupIndex;
        dest.tabButtonCaption = this.tabButtonCaption;
        dest.tabButtonAction = this.tabButtonAction;
        dest.listButtonAction = this.listButtonAction;
        dest.recordCount = this.recordCount;
        dest.rowCol = this.rowCol;
        dest.alignType = this.alignType;
        dest.formNextUpdateTimeSpan = this.formNextUpdateTimeSpan;
        dest.formNextUpdateInterfaceUrl = this.formNextUpdateInterfaceUrl;
        dest.formName = this.formName;
        dest.newTabButtonCaption = this.newTabButtonCaption;
        dest.newTabButtonAction = this.newTabButtonAction;
        dest.rightText = this.rightText;
        dest.row = this.row;
        dest.col = this.col;
        dest.middleCaption = this.middleCaption;
        dest.groupStyle = this.groupStyle;
        dest.icon = this.icon;
        // With clone false, dest keeps whatever row list it already had. Header fields are copied
        // either way.
        if (clone) {
            // Assigning the reference makes both tables share one list object. Adding, removing or
            // replacing rows through either table is seen by the other. Callers that need
            // independent rows must build a new list themselves.
            dest.dataItemList = this.dataItemList;
        }
    }

    public StyleForm getStyleForm(int index) {
        // Returns null instead of throwing for a null list, an empty list or an index outside
        // 0..size-1. For a list of size 3, index 2 returns the third row, while 3 and -1 both
        // return null. The isEmpty check is covered by the range check but keeps the empty case
        // explicit.
        if (dataItemList != null && !dataItemList.isEmpty() && index >= 0 && index < dataItemList.size()) {
            return dataItemList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Two tables are equal when their toString texts match. This includes every header field
     * toString prints and the printed text of every row, so comparing two large tables builds two
     * full strings.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else {
            // instanceof accepts any FormEntity subclass as well, so objects of different
            // subclasses compare equal when their texts match.
            if (o instanceof FormEntity) {
                if (toString().equals(((FormEntity) o).toString())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uses the same text as equals, so equal tables always get equal hash codes. Because the text
     * changes whenever a printed field or a row changes, a table must not be changed while it
     * serves as a HashMap key or sits in a HashSet.
     */
    @Override
    public int hashCode() {
        // The whole text is rebuilt on every call, which costs time in proportion to the number
        // and size of the rows.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sbd = new StringBuilder();
        // Field order and labels here decide equality, so reordering or relabelling them changes
        // which tables compare equal only when both sides use the new format. alignType.ordinal()
        // is read without a null check, so alignType must stay non-null. Its default is CENTER,
        // and cloneFieldsTo carries over whatever the source holds.
        sbd.append("style: ").append(style != null ? style.value : -1)
                .append(", caption: ").append(caption)
                .append(", subCaption: ").append(subCaption)
                .append(", groupIndex: ").append(groupIndex)
                .append(", tabButtonCaption: ").append(tabButtonCaption)
                .append(", tabButtonAction: ").append(tabButtonAction)
                .append(", listButtonAction: ").append(listButtonAction)
                .append(", recordCount: ").append(recordCount)
                .append(", rowCol: ").append(rowCol)
                .append(", alignType: ").append(alignType.ordinal())
                .append(", formNextUpdateTimeSpan: ").append(formNextUpdateTimeSpan)
                .append(", formNextUpdateInterfaceUrl: ").append(formNextUpdateInterfaceUrl)
                .append(", formName: ").append(formName)
                .append(", newTabButtonCaption: ").append(newTabButtonCaption)
                .append(", newTabButtonAction: ").append(newTabButtonAction)
                .append(", rightText: ").append(rightText)
                .append(", row: ").append(row)
                .append(", col: ").append(col)
                .append(", groupStyle: ").append(groupStyle)
                .append(", midderCaption: ").append(middleCaption)
                .append(", icon: ").append(icon);
        // 遍历子元素
        sbd.append("\n");
        // A null list prints only the header line followed by the newline appended above.
        if (dataItemList != null) {
            int n = dataItemList.size();
            // Each row is printed with a four-space indent, and the separator is added only
            // between rows. With n = 3, separators follow rows 0 and 1 and none follows row 2.
            // With n = 1 there is no separator at all.
            for (int i = 0; i < n; i++) {
                StyleForm form = dataItemList.get(i);
                // A null row adds no text, but it still counts as a position, so its separator is
                // still written.
                if (form != null) {
                    sbd.append("    ").append(form.toString());
                }
                if (i < n - 1) {
                    sbd.append("    --------\n");
                }
            }
        }
        return sbd.toString();
    }

    /*************************************** 各个表格数据项详细定义 *********************************************/

    public static abstract class StyleForm extends Args {
        /**
         * Fixed stream version for serialized rows of this base type.
         */
        private static final long serialVersionUID = 1L;

        /** 数据项标识 */
        public String               id;

        /**
         * <p>
         * <b>说明:</b> 数据项统计<br>
         * 数据项单击时动作
         * </p>
         */
        public String               statNDAction;

        /**
         * Only code inside FormEntity can reach this private constructor, so only the nested
         * classes here can extend StyleForm. Every row type therefore lives in this class.
         */
        private StyleForm() {

        }

        /**
         * Each subclass returns one fixed constant that identifies its row type, independent of
         * field values.
         */
        public abstract FormStyle getFormStyle();

        /**
         * Default click target for rows with no link. Subclasses that have a primary link override
         * this. Others, such as StyleForm5, StyleForm8 and StyleForm10, keep null even though some
         * of them hold URL fields.
         */
        public String getMotionUrl() {

            return null;
        }

        /**
         * Rows are equal when their toString texts match. Fields a subclass's toString leaves out
         * do not affect the result.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o == this) {
                return true;
            } else {
                // instanceof StyleForm admits any row type, so rows of different types can be
                // equal. For example, StyleForm1 and StyleForm2 print the same "title: …, img: …,
                // href: …" format, so an ad row and a top-image row with the same three values are
                // equal.
                if (o instanceof StyleForm) {
                    if (toString().equals(((StyleForm) o).toString())) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>广告栏目</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm1 // 广告
            extends StyleForm {
        /**
         * Fixed stream version for serialized ad rows.
         */
        private static final long serialVersionUID = 1L;

        /** 大图封面 */
        public String             img;

        /** 广告标题 */
        public String             title;

        /** 广告的URL信息，即点击后跳转到的URL地址 */
        public String             href;

        /** 广告显示的时间 */
        public long               timer;

        /** 是否不可更改时间 */
        public boolean            canNotChange;

        /** 是否不显示标题 */
        public boolean            notTile;

        /**
         * Always reports WIN_AD, whatever the field values are.
         */
        @Override
        public FormStyle getFormStyle() {
            return FormStyle.WIN_AD;
        }

        /**
         * A click on the ad goes to href. It is null when the ad has no link.
         */
        @Override
        public String getMotionUrl() {
            return href;
        }

        /**
         * Only title, img and href are printed, so timer, canNotChange, notTile, id and
         * statNDAction do not affect equality.
         */
        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", img: ").append(img)
                    .append(", href: ").append(href)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>顶部图片表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm2 // 顶部图片表格
            extends StyleForm {
        /**
         * Fixed stream version for serialized top-image rows.
         */
        private static final long serialVersionUID = 1L;

        /** 文本 */
        public String             title;

        /** 图标 */
        public String             img;

        /** 目标URL */
        public String             href;

        /**
         * 资源ID
         */
        public String             resID;

        @Override
        public FormStyle getFormStyle() {
            // Always reports TOP_IMG.
            return FormStyle.TOP_IMG;
        }

        @Override
        public String getMotionUrl() {
            // The row's click target is href.
            return href;
        }

        @Override
        public String toString() {
            // resID, id and statNDAction are not printed, so rows that differ only in resource id
            // compare equal.
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", img: ").append(img)
                    .append(", href: ").append(href)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>顶部文字表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm3 extends StyleForm {
        /**
         * Fixed stream version for serialized top-text rows.
         */
        private static final long serialVersionUID = 1L;

        /** 左部图标 */
        public String             leftIcon;

        /** 左部描述 */
        public String             left;

        /**
         * Link for the left part. getMotionUrl returns this field.
         */
        public String             leftHref;

        /** 右部图标 */
        public String             rightIcon;

        /** 右部描述 */
        public String             right;

        /**
         * Link for the right part. It is not returned by getMotionUrl, so callers that need it
         * read this field directly.
         */
        public String             rightHref;

        /** 分割线 */
        public int                hasSort;

        /**
         * Not printed by toString, so it does not affect equality.
         */
        public String             introduce;

        /**
         * An int code that toString does not print, so it does not take part in equality.
         */
        public int                align;

        @Override
        public FormStyle getFormStyle() {
            // Always reports TOP_TXT.
            return FormStyle.TOP_TXT;
        }

        @Override
        public String getMotionUrl() {
            // Only the left link serves as the row's click target. A row whose only link is
            // rightHref reports null.
            return leftHref;
        }

        @Override
        public String toString() {
            // Prints both sides' icon, text and link. hasSort, introduce and align are left out.
            StringBuilder sbd = new StringBuilder();
            sbd.append("leftIcon: ").append(leftIcon)
                    .append(", left: ").append(left)
                    .append(", leftHref: ").append(leftHref)
                    .append(", rightIcon: ").append(rightIcon)
                    .append(", right: ").append(right)
                    .append(", rightHref: ").append(rightHref).append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>图文表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm4
            extends StyleForm {
        /**
         * Fixed stream version for serialized image-and-text rows.
         */
        private static final long serialVersionUID = 1L;

        /** 小标题 */
        public String             subTitle;

        /** 介绍 */
        public String             introduce;

        /** 大标题 */
        public String             title;

        /** 星星级数 */
        public String             star;

        /** 小图标 */
        public String             subTitleIcon;

        /** 统计信息 */
        public String             statInfo;

        /** 右边图标 */
        public String             rightIcon;

        /** 右边文字 */
        public String             rightInfo;

        /**
         * 右侧的动作
         */
        public String             rightAction;

        /**
         * 右侧的模型
         */
        public RightModel         rightModel;

        /** 图标 */
        public String             img;

        /** 目标URL */
        public String             href;

        /** 数据项右侧的图片 */
        public String             rightImg;

        /** 在右侧图片上的文字 */
        public String             rightImgText;

        /** 背景的图片 */
        public String             backGroundHref;

        /** 数据项的图片的样式 */
        public int                imgType;

        /** 表格的显示样式 */
        public int                showType;

        /** 是否是推荐位 */
        public boolean            isRecommend;

        /** 留言数 */
        public String             msgCount;

        /** 顶数 */
        public String             upCount;

        /**
         * Held as text in this row type, while StyleForm9 keeps a reward of the same name as an
         * int.
         */
        public String             rewardCoin;

        /** 章节id */
        public String             chapterID;

        /** 更新信息 */
        public String             updateInfo;

        /** 章节名 */
        public String             chapterName;

        /** 最新章节更新时间 */
        public String             chapterUpdateTime;

        /** 排行 */
        public int                sort;

        /**
         * Printed by toString, so it takes part in equality.
         */
        public boolean            isCoverRecommend;

        /** 左下角的文字 */
        public String             bottomLeftText;

        /** 左下角文字是否显示图标 */
        public int                bottomLeftTextShowIcon;

        /** 右下角的文字 */
        public String             bottomRightText;

        /** 右下角文字是否显示边框 */
        public int                bottomRightTextShowBorder;

        /** 角标中的图标 */
        public String             cornerIcon;

        /** 角标中的文字 */
        public String             cornerText;

        /** 原价 */
        public String             oldPrice;

        /** 今日价 */
        public String             newPrice;

        @Override
        public FormStyle getFormStyle() {
            // Always reports WIN_MIX.
            return FormStyle.WIN_MIX;
        }

        @Override
        public String getMotionUrl() {
            // The row's main click target is href. rightAction and backGroundHref are separate
            // links that callers read directly.
            return href;
        }

        @Override
        public String toString() {
            // Prints almost every field, so nearly any change makes rows unequal. chapterName and
            // chapterUpdateTime are left out, as are the base id and statNDAction. rightModel is
            // appended through its own string form, and a null value prints as "null".
            StringBuilder sbd = new StringBuilder();
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", subTitleIcon").append(subTitleIcon)
                    .append(", subTitle: ").append(subTitle)
                    .append(", introduce: ").append(introduce)
                    .append(", updateInfo: ").append(updateInfo)
                    .append(", star: ").append(star)
                    .append(", statInfo: ").append(statInfo)
                    .append(", rightIcon: ").append(rightIcon)
                    .append(", rightInfo: ").append(rightInfo)
                    .append(", rightAction: ").append(rightAction)
                    .append(", href: ").append(href)
                    .append(", rightImg: ").append(rightImg)
                    .append(", rightImgText: ").append(rightImgText)
                    .append(", backGroundHref: ").append(backGroundHref)
                    .append(", imgType: ").append(imgType)
                    .append(", showType: ").append(showType)
                    .append(", isRecommend: ").append(isRecommend)
                    .append(", rightModel: ").append(rightModel)
                    .append(", msgCount: ").append(msgCount)
                    .append(", upCount: ").append(upCount)
                    .append(", rewardCoin: ").append(rewardCoin)
                    .append(", chapterID: ").append(chapterID)
                    .append(", sort: ").append(sort)
                    .append(", isCoverRecommend: ").append(isCoverRecommend)
                    .append(", bottomLeftText: ").append(bottomLeftText)
                    .append(", bottomLeftTextShowIcon: ").append(bottomLeftTextShowIcon)
                    .append(", bottomRightText: ").append(bottomRightText)
                    .append(", bottomRightTextShowBorder: ").append(bottomRightTextShowBorder)
                    .append(", cornerIcon: ").append(cornerIcon)
                    .append(", cornerText: ").append(cornerText)
                    .append(", oldPrice: ").append(oldPrice)
                    .append(", newPrice: ").append(newPrice).append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>文字表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm5 extends StyleForm {
        /**
         * Fixed stream version for serialized text rows.
         */
        private static final long serialVersionUID = 1L;

        /** 标题 */
        public String             title;

        /** 子标题 */
        public String             subTitle;

        /** 介绍 */
        public String             introduce;

        /** 完整单文本 */
        public String             innerHtml;

        /** 未展开全文时最大行数 */
        public int                maxRows;

        /** 标题对齐方式 */
        public int                titleAlign;

        @Override
        public FormStyle getFormStyle() {
            // Always reports WIN_MESSAGE. There is no getMotionUrl override, so the click target
            // is null.
            return FormStyle.WIN_MESSAGE;
        }

        @Override
        public String toString() {
            // Prints all six of this type's fields, so any difference in them makes rows unequal.
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", introduce").append(introduce)
                    .append(", innerHtml: ").append(innerHtml)
                    .append(", maxRows: ").append(maxRows)
                    .append(", titleAlign: ").append(titleAlign)
                    .append("\n");
            return sbd.toString();
        }

    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>翻页按钮表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm6 // 翻页按钮表格
            extends StyleForm {
        /**
         * Fixed stream version for serialized paging-button rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Label for the previous-page button, with its link in upHref.
         */
        public String             upButton;

        /**
         * Link for the previous-page button. getMotionUrl does not return it.
         */
        public String             upHref;

        /**
         * Label for the middle button.
         */
        public String             centerButton;

        /**
         * Action of the middle button. getMotionUrl returns this as the row's click target.
         */
        public String             centerButtonAction;

        /**
         * Label for the next-page button, with its link in downHref.
         */
        public String             downButton;

        /**
         * Link for the next-page button. It is read directly because getMotionUrl does not return
         * it.
         */
        public String             downHref;

        @Override
        public FormStyle getFormStyle() {
            // Always reports WIDGET_PAGE.
            return FormStyle.WIDGET_PAGE;
        }

        @Override
        public String getMotionUrl() {
            // Only the middle action is reported. The up and down links never come back from
            // getMotionUrl.
            return centerButtonAction;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // upHref and downHref are not printed, so two paging rows with the same labels but
            // different page links compare equal.
            sbd.append("upButton: ").append(upButton)
                    .append(", centerButton: ").append(centerButton)
                    .append(", centerButtonAction").append(centerButtonAction)
                    .append(", downButton: ").append(downButton)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>按钮表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm7 extends StyleForm {
        /**
         * Fixed stream version for serialized button rows.
         */
        private static final long serialVersionUID = 1L;

        /** 模型 */
        public MockType           mockType;

        /** 显示样式 */
        public int                showType;

        /** 选中标识 */
        public CheckFlag          checkFlag;

        /** 按钮样式 */
        public int                buttonType;

        /** 标题 */
        public String             caption;

        /** 选中的背景 */
        public String             backGroundSelect;

        /** 未选中的背景 */
        public String             backGroundNormal;

        /** 未选中背景的文字颜色 */
        public String             textNormal;

        /** 后面的文字 */
        public String             suffixText;

        /** 类型的href */
        public String             href;

        /** 图标 */
        public String             img;

        /** 分类编号 */
        public String             resID;

        @Override
        public FormStyle getFormStyle() {

            // Always reports OPT_WIDGET_BUTTON.
            return FormStyle.OPT_WIDGET_BUTTON;
        }

        @Override
        public String getMotionUrl() {
            // The button's click target is href.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Reads mockType.value with no null check, so mockType must be set before toString,
            // equals or a FormEntity toString that includes this row is called. Only mockType,
            // caption, img, href and suffixText take part in equality.
            sbd.append("mockType: ").append(mockType.value)
                    .append(", caption: ").append(caption)
                    .append(", img").append(img)
                    .append(", href: ").append(href)
                    .append(", suffixText: ").append(suffixText)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>详细内容表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm8 // 详细内容表格
            extends StyleForm {
        /**
         * Fixed stream version for serialized detail rows.
         */
        private static final long serialVersionUID = 1L;

        /** 图标 */
        public String             img;

        /** 标题 */
        public String             title;

        /** 作品信息 */
        public String             titleMessage;

        /**
         * Link used for sharing the book. It is printed by toString and not returned by
         * getMotionUrl.
         */
        public String             shareBookUrl;

        /** 资源ID */
        public String             resId;

        /** 资源类型 */
        public String             resType;

        /**
         * Icon that goes with priceInfo. Both are printed, so they count toward equality.
         */
        public String             priceIcon;

        /**
         * Price text that goes with priceIcon. It is printed, so it counts toward equality.
         */
        public String             priceInfo;

        /**
         * Kept as text. It is printed, so it counts toward equality.
         */
        public String             star;

        /** 广告位背景 */
        public String             advImgUrl;

        /** 书籍其他信息 */
        public String             bookOtherInfo;

        /** 听书链接 */
        public String             listenHref;

        /** 是否支持书籍收藏 */
        public boolean            hasCollect;

        /** 点赞数 */
        public String             praiseNum;
        /**
         * 收藏的动作
         */
        public String             collectAction;

        /**
         * 书籍的活动
         */
        public List<ActivityInfo> activityList;

        /** 是否显示鲜花 */
        public boolean            hasFlower;

        /** 鲜花数 */
        public int                flowerNum;

        /** 是否显示鸡蛋 */
        public boolean            hasEgg;

        /** 鸡蛋数 */
        public int                eggNum;

        /** 是否支持点赞 */
        public boolean            hasPraise;

        /** 书籍的点赞的点击事件 */
        public String             praiseAction;

        /** 倒计时 */
        public String             countDown;

        /** 兼容老资源类型 */
        public String             oldPandaResType;

        /** 简介 */
        public String             introduce;

        /** 最大展示行数 */
        public int                maxRows;

        @Override
        public FormStyle getFormStyle() {
            // Always reports DETAIL_WEB. There is no getMotionUrl override, so the click target is
            // null. Links such as collectAction, praiseAction and listenHref must be read
            // directly.
            return FormStyle.DETAIL_WEB;
        }

        @Override
        public String toString() {
            // listenHref and countDown are not printed, so they do not affect equality.
            // activityList is printed through the list's own toString, which includes each
            // ActivityInfo's text, so activities do count.
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", resId").append(resId)
                    .append(", resType: ").append(resType)
                    .append(", img: ").append(img)
                    .append(", star: ").append(star)
                    .append(", oldPandaResType: ").append(oldPandaResType)
                    .append(", priceIcon: ").append(priceIcon)
                    .append(", hasCollect: ").append(hasCollect)
                    .append(", flowerNum: ").append(flowerNum)
                    .append(", eggNum: ").append(eggNum)
                    .append(", collectAction: ").append(collectAction)
                    .append(", shareBookUrl: ").append(shareBookUrl)
                    .append(", bookOtherInfo: ").append(bookOtherInfo)
                    .append(", hasFlower: ").append(hasFlower)
                    .append(", hasEgg: ").append(hasEgg)
                    .append(", titleMessage: ").append(titleMessage)
                    .append(", introduce: ").append(introduce)
                    .append(", maxRows: ").append(maxRows)
                    .append(", hasPraise: ").append(hasPraise)
                    .append(", praiseNum: ").append(praiseNum)
                    .append(", praiseAction: ").append(praiseAction)
                    .append(", priceInfo: ").append(priceInfo)
                    .append(", advImgUrl: ").append(advImgUrl)
                    .append(", activityList: ").append(activityList)
                    .append("\n");
            return sbd.toString();
        }

        /**
         * <dl>
         * <dt><b>Title:</b></dt>
         * <dd>详细信息表格-活动信息</dd>
         * <p>
         * <dt><b>Description</b></dt>
         * <dd></dd>
         * </p>
         * </dl>
         */
        public static class ActivityInfo {
            /** 左边的活动文字 */
            public String leftText;

            /** 活动的类型 */
            public int    activityType;

            /** 文字是否删除线 */
            public int    isStrike;

            /** 右边的活动文字 */
            public String rightText;

            /** 右边活动文字的颜色 */
            public String rightTextColor;

            /**
             * Its text is what activityList shows inside the enclosing detail row's toString, so
             * every field printed here affects that row's equality.
             */
            @Override
            public String toString() {
                StringBuilder sbd = new StringBuilder();
                sbd.append("ActivityType: ").append(activityType)
                        .append(", LeftText: ").append(leftText)
                        .append(", LeftIsStrike: ").append(isStrike)
                        .append(", RightText: ").append(rightText)
                        .append(", RightTextColor: ").append(rightTextColor)
                        .append("\n");
                return sbd.toString();
            }
        }

    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>评论表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm9 // 评论表格
            extends StyleForm {
        /**
         * Fixed stream version for serialized comment rows.
         */
        private static final long    serialVersionUID = 1L;

        /**
         * Nested comments of the same row type. toString walks this list recursively, so it must
         * not contain this row or any of its ancestors, or printing never ends.
         */
        public ArrayList<StyleForm9> childList;

        /** 留言用户头像 */
        public String                img;

        /**
         * Style of the user's image. toString does not print it.
         */
        public ImgType               imgType;

        /** 是否是vip用户 */
        public int                   isVip;

        /**
         * Not printed by toString.
         */
        public boolean               isClub;

        /** 留言用户名 */
        public String                userName;

        /** 跳转到用户的账户页 */
        public String                userNameHref;

        /**
         * Not printed by toString, so it does not affect equality.
         */
        public String                rightInfo;

        /**
         * Not printed by toString.
         */
        public String                statInfo;

        /** 留言详细内容 */
        public String                content;

        /** 是否能点顶 */
        public boolean               hasUpVote;

        /** 留言数 */
        public int                   msgCount;

        /** 留言顶的数值 */
        public int                   upCount;

        /**
         * Reply link, separate from replyAction. Neither is returned by getMotionUrl.
         */
        public String                replyHref;

        /**
         * Action used to report the comment. It is read directly.
         */
        public String                reportAction;

        /** 回复的动作 */
        public String                replyAction;

        /**
         * Link used to up-vote the comment. It is read directly.
         */
        public String                commentUpHref;

        /**
         * Not printed by toString.
         */
        public String                commentTitle;

        /** 留言Id */
        public String                commentId;

        /**
         * Line limit for this comment. It is not printed.
         */
        public int                   maxRows;

        /**
         * Not printed by toString, so toggling it does not change equality.
         */
        public boolean               isUp;

        /**
         * Not printed by toString.
         */
        public boolean               isCommentDetail;

        /**
         * A second nested list of the same row type. Unlike childList, toString does not walk it,
         * so replies here do not affect equality.
         */
        public ArrayList<StyleForm9> m_ReplyList;

        /**
         * 书籍的链接
         */
        public String                bookHref;

        /** 用户ID */
        public String                userId;

        /** 跳转链接 */
        public String                href;

        /** 简介 */
        public String                subTitle;

        /** 分数 */
        public int                   score;

        /**
         * Held as an int here, while StyleForm4 keeps its reward as text.
         */
        public int                   rewardCoin;

        @Override
        public FormStyle getFormStyle() {
            // Always reports COMMENT.
            return FormStyle.COMMENT;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href, not userNameHref or bookHref.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Only img, userName, userNameHref and subTitle are printed from this row, then
            // childList is printed recursively. Content, counts and ids do not affect equality, so
            // two comments that differ only in text or commentId compare equal.
            sbd.append("img: ").append(img)
                    .append(", userName").append(userName)
                    .append(", userNameHref: ").append(userNameHref)
                    .append(", subTitle: ").append(subTitle)
                    .append("\n");
            // 遍历子元素
            if (childList != null) {
                // Each child's text starts with two spaces. A grandchild's lines get only the two
                // spaces from its own parent's loop, so the indent does not grow with depth.
                int n = childList.size();
                for (int i = 0; i < n; i++) {
                    StyleForm9 form = childList.get(i);
                    if (form != null) {
                        sbd.append("  ").append(form.toString());
                    }
                    // Separator only between children. With two children, one separator follows
                    // the first. A null child adds no text but still gets its separator.
                    if (i < n - 1) {
                        sbd.append("--------\n");
                    }
                }
            }
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>详情页用户表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm10
            extends StyleForm {
        /**
         * Fixed stream version for serialized hero rows.
         */
        private static final long             serialVersionUID = 1L;

        /**
         * 用户头像
         */
        public String                         img;

        /**
         * 用户昵称
         */
        public String                         userAccount;

        /**
         * Level image of the user. It is printed by toString.
         */
        public String                         heroLevelImg;

        /**
         * Star image. It is printed by toString, while the numeric heroStar is not.
         */
        public String                         heroStarImg;

        /**
         * Not printed by toString, so rows that differ only here compare equal.
         */
        public int                            heroStar;

        /**
         * Not printed by toString.
         */
        public String                         rightInfo;

        /**
         * Printed by toString, so it counts toward equality.
         */
        public String                         statInfo;

        /** 用户名称跳到的URL */
        public String                         userNameHref;

        /**
         * Not printed by toString.
         */
        public NdDataConst.HeroAreaType heroAreaType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports DETAIL_HERO. There is no getMotionUrl override, so the click target
            // is null even though userNameHref is set.
            return FormStyle.DETAIL_HERO;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // heroStar, rightInfo and heroAreaType are left out of the text used for equality.
            sbd.append("img: ").append(img)
                    .append(", heroStarImg").append(heroStarImg)
                    .append(", heroLevelImg: ").append(heroLevelImg)
                    .append(", userAccount: ").append(userAccount)
                    .append(", statInfo: ").append(statInfo)
                    .append(", userNameHref: ").append(userNameHref)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>催更表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm11
            extends StyleForm {
        /**
         * Fixed stream version for serialized hasten rows.
         */
        private static final long        serialVersionUID = 1L;

        /**
         * Entries of the hasten table. toString prints only these, so the list decides this row's
         * equality.
         */
        public ArrayList<HastenInfo>     childList;

        /**
         * One entry of the hasten table. It is not a StyleForm, so it has no FormStyle and no
         * getMotionUrl.
         */
        public static class HastenInfo
                extends Args {
            /**
             * Fixed stream version for serialized hasten entries.
             */
            private static final long serialVersionUID = 1L;

            /**
             * Held as text, not as a number.
             */
            public String             length;

            /** 提示信息 */
            public String             message;

            /** 催更票数 */
            public int                ticket;

            /**
             * Prints all three fields. This text is what StyleForm11 compares.
             */
            @Override
            public String toString() {
                StringBuilder sbd = new StringBuilder();
                sbd.append("length: ").append(length)
                        .append(", message").append(message)
                        .append(", ticket: ").append(ticket)
                        .append("\n");

                return sbd.toString();
            }
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports DETAIL_HASTEN. The click target stays null.
            return FormStyle.DETAIL_HASTEN;
        }

        @Override
        public String toString() {
            // With a null or empty childList the result is an empty string, so all such rows
            // compare equal to one another. The base id and statNDAction are not printed.
            StringBuilder sbd = new StringBuilder();

            // 遍历子元素
            if (childList != null) {
                int n = childList.size();
                for (int i = 0; i < n; i++) {
                    HastenInfo info = childList.get(i);
                    if (info != null) {
                        // Entries get a two-space indent. A null entry adds nothing, but its
                        // position still gets a separator when it is not the last one.
                        sbd.append("  ").append(info.toString());
                    }
                    if (i < n - 1) {
                        sbd.append("--------\n");
                    }
                }
            }
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>签到表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm12
            extends StyleForm {
        /**
         * Fixed stream version for serialized sign-in rows.
         */
        private static final long serialVersionUID = 1L;

        /** 中奖的信息 */
        public String             userRewardMessageInfo;

        /** 中奖的按钮标题 */
        public String             userRewardButtonCaption;

        /** 中奖的URL的事件 */
        public String             userRewardActionUrl;

        /** 礼品的链接地址 */
        public String             giftDetailHref;

        /** 签到的列表 */
        public ArrayList<SignItem> signItems;

        /**
         * One day or step of the sign-in list. Its toString text becomes part of the enclosing
         * row's text.
         */
        public static class SignItem
                extends Args {
            /**
             * Fixed stream version for serialized sign-in entries.
             */
            private static final long serialVersionUID = 1L;

            /** 签到标题内容 */
            public String             caption;

            /** 签到类型，用于选取需要显示的图标 */
            public RewardImgType rewardImgType;

            /** 签到获得数显示内容 */
            public String             getCoinCount;

            /**
             * rewardImgType is appended through its own string form, and null prints as "null".
             */
            @Override
            public String toString() {
                StringBuilder sbd = new StringBuilder();
                sbd.append("caption: ").append(caption)
                        .append(", rewardImgType: ").append(rewardImgType)
                        .append(", getCoinCount: ").append(getCoinCount)
                        .append("\n");
                return sbd.toString();
            }
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports SIGN_IN.
            return FormStyle.SIGN_IN;
        }

        @Override
        public String getMotionUrl() {
            // The click target is the gift detail link. userRewardActionUrl belongs to the reward
            // button and is read directly.
            return giftDetailHref;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Prints the four reward fields first, then every sign entry, so entries take part in
            // equality.
            sbd.append("userRewardMessageInfo: ").append(userRewardMessageInfo)
                    .append(", userRewardButtonCaption").append(userRewardButtonCaption)
                    .append(", userRewardActionUrl: ").append(userRewardActionUrl)
                    .append(", giftDetailHref: ").append(giftDetailHref)
                    .append("\n");

            // Every entry after the first gets a four-space indent, and separators go only between
            // entries. With n = 3, entry 0 has no indent, entries 1 and 2 are indented, and
            // separators follow entries 0 and 1.
            if (signItems != null) {
                int n = signItems.size();
                for (int i = 0; i < n; i++) {
                    SignItem item = signItems.get(i);
                    if (i > 0) {
                        sbd.append("    ");
                    }
                    if (item != null) {
                        sbd.append(item.toString());
                    }
                    if (i < n - 1) {
                        sbd.append("    --------\n");
                    }
                }
            }
            return sbd.toString();
        }

    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>连续滚动表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm13
            extends StyleForm {
        /**
         * Fixed stream version for serialized scrolling rows.
         */
        private static final long serialVersionUID = 1L;

        /** 左边的图标 */
        public String             leftIcon;

        /** 左边的说明文字 */
        public String             left;

        /** 左边的url信息 */
        public String             leftHref;

        /** 右边的图标 */
        public String             rightIcon;

        /** 右边的说明文字 */
        public String             right;

        /** 右边的url信息 */
        public String             rightHref;

        /** 是否有分割线 */
        public boolean            hasSort;

        /**
         * Animation time value. It is printed, so it counts toward equality.
         */
        public int                animateTimer;

        /**
         * Time value for one screen of the animation. It is printed, so it counts toward equality.
         */
        public int                animateOneScreenTimer;

        /**
         * Printed through its own string form, with null printed as "null".
         */
        public AnimateType  animateType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports LINEAR_SCROLLING.
            return FormStyle.LINEAR_SCROLLING;
        }

        @Override
        public String getMotionUrl() {
            // Like StyleForm3, only the left link is reported. rightHref must be read directly.
            return leftHref;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Prints every field of this type, so any change in them makes rows unequal. Only the
            // base id and statNDAction are left out.
            sbd.append("leftIcon: ").append(leftIcon)
                    .append(", left: ").append(left)
                    .append(", leftHref: ").append(leftHref)
                    .append(", rightIcon: ").append(rightIcon)
                    .append(", right: ").append(right)
                    .append(", rightHref: ").append(rightHref)
                    .append(", hasSort: ").append(hasSort)
                    .append(", animateTimer: ").append(animateTimer)
                    .append(", animateOneScreenTimer: ").append(animateOneScreenTimer)
                    .append(", animateType: ").append(animateType)
                    .append("\n");

            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>输入表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm14
            extends StyleForm {
        /**
         * Fixed stream version for serialized input rows.
         */
        private static final long serialVersionUID = 1L;

        /** 标题 */
        public String             title;

        /** 内容 */
        public String             content;

        /** 请求 */
        public String             href;

        /** 最大长度*/
        public int                maxLength;

        /** 最小长度 */
        public int                minLength;

        @Override
        public FormStyle getFormStyle() {
            // Always reports WIN_EDIT.
            return FormStyle.WIN_EDIT;
        }

        @Override
        public String getMotionUrl() {
            // The click target is the request link in href.
            return href;
        }

        @Override
        public String toString() {
            // Prints every field of this type, including both length limits. The code here does
            // not check that minLength is no larger than maxLength.
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", content: ").append(content)
                    .append(", href: ").append(href)
                    .append(", maxLength: ").append(maxLength)
                    .append(", minLength: ").append(minLength)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>初始推送选择表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm15
            extends StyleForm {
        /**
         * Fixed stream version for serialized initial-push rows.
         */
        private static final long serialVersionUID = 1L;

        /**标题 */
        public String             title;

        /**小标题 */
        public String             subTitle;

        /**图标 */
        public String             img;

        /**链接 */
        public String             href;

        /**资源Id */
        public String             resID;

        /**资源类型 */
        public String             resType;

        /**简介 */
        public String             introduction;

        /**作者 */
        public String             author;

        /**需要选择的个数 */
        public int                tagCount;

        /**默认选中的个数 */
        public int                defaultSelCount;

        /**相应的请求URL */
        public String             adminRecommendUrl;

        @Override
        public String getMotionUrl() {
            // Returns an empty string instead of the base class's null, even when href is set. A
            // caller that only tests for null gets a non-null value, and href must be read
            // directly.
            return "";
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports INIT_PUSH.
            return FormStyle.INIT_PUSH;
        }

        @Override
        public String toString() {
            // Prints all eleven fields of this type, so the selection counts and the recommend URL
            // take part in equality.
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", img: ").append(img)
                    .append(", href: ").append(href)
                    .append(", author: ").append(author)
                    .append(", resID: ").append(resID)
                    .append(", resType: ").append(resType)
                    .append(", introduction: ").append(introduction)
                    .append(", tagCount: ").append(tagCount)
                    .append(", defaultSelCount: ").append(defaultSelCount)
                    .append(", adminRecommendUrl: ").append(adminRecommendUrl)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>留言赞同表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm16
            extends StyleForm {
        /**
         * Fixed stream version for serialized approval rows.
         */
        private static final long          serialVersionUID = 1L;

        /**
         * Link returned by getMotionUrl as the row's click target.
         */
        public String                      href;

        /** 留言赞同的总人数 */
        public int                         recordCount;

        /**
         * Users who approved. toString does not print them, so they do not affect equality.
         */
        public ArrayList<ApproveUser> userItems;

        /**
         * One approving user. Its toString is not called by StyleForm16's toString.
         */
        public static class ApproveUser
                extends Args {
            /**
             * Fixed stream version for serialized approving users.
             */
            private static final long serialVersionUID = 1L;

            /** 小标题 */
            public String             title;

            /** 事件href */
            public String             href;

            /** 是否私密 */
            public boolean            isPrivate;

            @Override
            public String toString() {
                StringBuilder sbd = new StringBuilder();
                sbd.append("title: ").append(title)
                        .append(", href: ").append(href)
                        .append(", isPrivate: ").append(isPrivate)
                        .append("\n");
                return sbd.toString();
            }
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports COMMENT_APPROVE.
            return FormStyle.COMMENT_APPROVE;
        }

        @Override
        public String getMotionUrl() {
            // The click target is the row's href, not any user's href.
            return href;
        }

        @Override
        public String toString() {
            // Only href and recordCount decide equality. Two approval rows with the same count but
            // different users compare equal.
            StringBuilder sbd = new StringBuilder();
            sbd.append("href: ").append(href)
                    .append(", recordCount: ").append(recordCount)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>内容表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm17
            extends StyleForm {
        /**
         * Fixed stream version for serialized content rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Printed by toString, so it counts toward equality.
         */
        public String             title;

        public String             subTitle;

        public String             extendTitle;

        /**
         * Kept as text. It is not printed by toString.
         */
        public String             upCount;

        /**
         * Kept as text. It is not printed by toString.
         */
        public String             rewardCoin;

        public String             content;

        /**
         * Not printed by toString.
         */
        public boolean            hasUpVote;

        public String             introduction;

        public String             menuTitle;

        /**
         * Printed by toString but not returned by getMotionUrl.
         */
        public String             href;

        /**
         * Kept as text. It is not printed by toString.
         */
        public String             msgCount;

        public String             img;

        /**
         * Not printed by toString.
         */
        public String             chapterID;

        @Override
        public FormStyle getFormStyle() {
            // Always reports PYH_CONTENT.
            return FormStyle.PYH_CONTENT;
        }

        @Override
        public String getMotionUrl() {
            // Returns an empty string, not href, so a caller that needs this row's link reads href
            // directly.
            return "";
        }

        @Override
        public String toString() {
            // upCount, rewardCoin, hasUpVote, msgCount and chapterID are left out, so rows that
            // differ only in counts or chapter compare equal.
            StringBuilder sbd = new StringBuilder();
            sbd.append("title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", extendTitle: ").append(extendTitle)
                    .append(", content: ").append(content)
                    .append(", introduction: ").append(introduction)
                    .append(", menuTitle: ").append(menuTitle)
                    .append(", href: ").append(href)
                    .append(", img: ").append(img).append("\n");

            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>排行榜表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm18
            extends StyleForm {
        /**
         * Fixed stream version for serialized ranking rows.
         */
        private static final long serialVersionUID = 1L;

        /**图标 */
        public String             img;

        /**标题 */
        public String             title;

        /**小标题 */
        public String             subTitle;

        /**辅助文字 */
        public String             introduce;

        /**右侧信息 */
        public String             rightInfo;

        /**右侧信息链接 */
        public String             rightHref;

        /**事件链接 */
        public String             href;

        /**是否有分割线 */
        public boolean            hasSort;

        /** 显示样式 */
        public int                showType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports RANK_LIST.
            return FormStyle.RANK_LIST;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href. rightHref belongs to the right-hand info and is read
            // directly.
            return href;
        }

        @Override
        public String toString() {
            // Prints every field of this type, so any change makes rows unequal.
            StringBuilder sbd = new StringBuilder();
            sbd
                    .append("img: ")
                    .append(img)
                    .append("title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", introduce: ").append(introduce)
                    .append(", rightInfo: ").append(rightInfo)
                    .append(", rightHref: ").append(rightHref)
                    .append(", href: ").append(href)
                    .append(", hasSort: ").append(hasSort)
                    .append(", showType: ").append(showType)
                    .append("\n");
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>间隔表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm20
            extends StyleForm {
        /**
         * Fixed stream version for serialized spacing rows.
         */
        private static final long serialVersionUID = 1L;

        /** 类型 */
        public int                type;

        @Override
        public FormStyle getFormStyle() {
            // Always reports SPACE. There is no getMotionUrl or toString override here, so the
            // click target is null and equality rests on the toString inherited through StyleForm.
            return FormStyle.SPACE;
        }

    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>社区表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm21
            extends StyleForm {
        /**
         * Fixed stream version for serialized community rows.
         */
        private static final long serialVersionUID = 1L;

        /**图标 */
        public String             img;

        /**链接 */
        public String             href;

        /**标识图标 */
        public String             icon;

        /**标题 */
        public String             title;

        /**副标题 */
        public String             subTitle;

        /** 排序 */
        public int                sort;

        /**资源Id */
        public long               resID;

        /**资源类型 */
        public int                resType;

        /**是否是Vip */
        public int                isVip;

        /**统计信息 */
        public String             statInfo;

        /**
         * 显示类型
         */
        public int                showType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports COMMUNITY.
            return FormStyle.COMMUNITY;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // href, subTitle, sort and isVip are not printed, so they do not affect equality. The
            // text ends without a newline, unlike most other row types.
            sbd.append("showType: ").append(showType)
                    .append(",img: ").append(img)
                    .append(",title: ").append(title)
                    .append(", icon: ").append(icon)
                    .append(", statInfo: ").append(statInfo)
                    .append(", resID: ").append(resID)
                    .append(", resType: ").append(resType);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>每周推荐表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm22
            extends StyleForm {
        /**
         * Fixed stream version for serialized weekly-recommend rows.
         */
        private static final long serialVersionUID = 1L;

        /** 标题 */
        public String             title;

        /** 图片 */
        public String             img;

        /** 跳转URL */
        public String             href;

        /** 角标的图片 */
        public String             subscriptIcon;

        /** 资源ID */
        public String             resId;

        /** 文本小角标 */
        public String             cornerIcon;

        /** 文本小角标内的文案 */
        public String             cornerText;

        /** 原价 */
        public String             oldPrice;

        /** 新的价格 */
        public String             newPrice;

        /**
         * Not printed by toString, so rows that differ only in display style compare equal.
         */
        public int                showType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports WEEK_RECOMMAND.
            return FormStyle.WEEK_RECOMMAND;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Prints the prices and both corner values, but not showType.
            sbd.append("title: ").append(title)
                    .append(",img: ").append(img)
                    .append(",href: ").append(href)
                    .append(", resId: ").append(resId)
                    .append(", oldPrice: ").append(oldPrice)
                    .append(", newPrice: ").append(newPrice)
                    .append(", subscriptIcon: ").append(subscriptIcon)
                    .append(", cornerIcon: ").append(cornerIcon)
                    .append(", cornerText: ").append(cornerText);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>专题表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm23
            extends StyleForm {
        /**
         * Fixed stream version for serialized topic rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Link returned by getMotionUrl.
         */
        public String             href;

        /** 图片封面 */
        public String             img;

        @Override
        public FormStyle getFormStyle() {
            // Always reports SPECIAL_TOPIC.
            return FormStyle.SPECIAL_TOPIC;
        }

        @Override
        public String getMotionUrl() {
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Only img and href decide equality.
            sbd.append("img: ").append(img)
                    .append(", href: ").append(href);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>分类表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm24
            extends StyleForm {
        /**
         * Fixed stream version for serialized category rows.
         */
        private static final long serialVersionUID = 1L;

        /** 左侧的图标 */
        public String             leftIcon;

        /** 标题 */
        public String             title;

        /** 跳转URL */
        public String             href;

        /** 右侧的图标 */
        public String             rightIcon;

        /** 第二层标题 */
        public String             subTitle;

        /** 第二层标题的跳转链接 */
        public String             subTitleHref;

        /** 对齐方式 */
        public int                align;

        /** 角标图标 */
        public String             subscriptIcon;

        /**
         * Printed by toString, so it counts toward equality.
         */
        public int                showType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports NEW_CLASS.
            return FormStyle.NEW_CLASS;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href. subTitleHref belongs to the second-level title and is read
            // directly.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Prints all nine fields of this type.
            sbd.append("subscriptIcon: ").append(subscriptIcon)
                    .append(", leftIcon: ").append(leftIcon)
                    .append(", title: ").append(title)
                    .append(", href: ").append(href)
                    .append(", rightIcon: ").append(rightIcon)
                    .append(", subTitle: ").append(subTitle)
                    .append(", subTitleHref: ").append(subTitleHref)
                    .append(", align: ").append(align)
                    .append(", showType: ").append(showType);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>特色分类表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm25
            extends StyleForm {
        /**
         * Fixed stream version for serialized featured-category rows.
         */
        private static final long          serialVersionUID = 1L;

        /**
         * Link for the row as a whole. getMotionUrl returns it.
         */
        public String                      href;

        /**
         * Icon shown on the left.
         */
        public String                      leftIcon;

        /** 右侧的子项 */
        public List<RightChild> rightChildren;

        /**
         * One child entry on the right with its own link and statNDAction. That statNDAction is
         * separate from the row's base statNDAction. It is not a StyleForm, so it has no
         * FormStyle.
         */
        public static final class RightChild {
            public String img;

            public String title;

            public String href;

            public String statNDAction;
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports SPECIAL_CLASS. There is no toString override, so equality rests on
            // the toString inherited through StyleForm.
            return FormStyle.SPECIAL_CLASS;
        }

        @Override
        public String getMotionUrl() {
            // Only the row's own href is reported. Child links must be read from rightChildren.
            return href;
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>区域入口</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm26
            extends StyleForm {
        /**
         * Fixed stream version for serialized area-entry rows.
         */
        private static final long serialVersionUID = 1L;

        /** 标题名称 */
        public String             title;

        /** 标题链接 */
        public String             href;

        /** 颜色 */
        public String             titleColor;

        /** 对齐方式 */
        public int                align;

        /** 右侧的图标 */
        public String             rightIcon;

        /** 副标题*/
        public String             subTitle;

        /**副标题链接 */
        public String             subTitleHref;

        /**角标图标 */
        public String             subscriptIcon;

        @Override
        public FormStyle getFormStyle() {
            // Always reports AREA_ENTER. There is no toString override here.
            return FormStyle.AREA_ENTER;
        }

        @Override
        public String getMotionUrl() {
            // The click target is the title link href. subTitleHref is read directly.
            return href;
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>上图下文</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm27
            extends StyleForm {
        /**
         * Fixed stream version for serialized picture-over-text rows.
         */
        private static final long serialVersionUID = 1L;

        /**图片链接 */
        public String             img;

        /**标题 */
        public String             title;

        /**标题链接 */
        public String             href;

        /**标题提示 */
        public String             tip;

        @Override
        public FormStyle getFormStyle() {
            // Always reports UP_PIC_DOWN_TEXT.
            return FormStyle.UP_PIC_DOWN_TEXT;
        }

        @Override
        public String getMotionUrl() {
            // The click target is the title link.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Also prints the base statNDAction, so two rows that differ only in that field are
            // not equal.
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", href: ").append(href)
                    .append(", tip").append(tip)
                    .append(", statNDAction: ").append(statNDAction);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>用来显示书架广告</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm28
            extends StyleForm {
        /**
         * Unlike most row types, this class declares no serialVersionUID.
         */
        public String  img;

        public String  title;

        public String  href;

        public String  subtitle;

        /**
         * Spelled in lowercase here, unlike showType in other rows.
         */
        public int     showtype;

        /**
         * Printed by toString together with isPackageShow.
         */
        public String  packageUrl;

        /**
         * An int flag that is printed, so it counts toward equality.
         */
        public int     isPackageShow;

        @Override
        public FormStyle getFormStyle() {
            // Always reports BOOKSHELF_AD.
            return FormStyle.BOOKSHELF_AD;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href, not packageUrl.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Prints every field of this type plus the base statNDAction.
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", href: ").append(href)
                    .append(", subtitle: ").append(subtitle)
                    .append(", showtype: ").append(showtype)
                    .append(", isPackageShow: ").append(isPackageShow)
                    .append(", packageUrl: ").append(packageUrl)
                    .append(", statNDAction: ").append(statNDAction);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>新专题</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm29 extends StyleForm {
        /** 图片 */
        public String         img;

        /** 标题 */
        public String         title;

        /** 相关连接的target的url */
        public String         href;

        /** 子标题 */
        public String         subtitle;

        /** 显示类型 */
        public int            showtype;

        /** 右上角的文字 */
        public String         upperRight;

        /** 左下角的文字 */
        public String         leftLower;

        /** moreText点击后跳转到的URL */
        public String         moreHref;

        /** 更多 */
        public String         moreText;

        /** 标题图标 */
        public String         titleIcon;

        /**
         * Not printed by toString.
         */
        public String         authorImg;

        /** 简介 */
        public String         introduce;

        /**
         * Books listed under this row. toString does not print them, so they do not affect
         * equality.
         */
        public ArrayList<BookList> bookItems;

        /**
         * One book of the list with its own link and sort number.
         */
        public static class BookList extends Args {
            /**
             * Fixed stream version for serialized book entries.
             */
            private static final long serialVersionUID = 1L;

            /** 图片的URL */
            public String img;

            /** 标题 */
            public String title;

            /** 排序的编号 */
            public int    sort;

            /** 跳转的URL */
            public String href;

            /**
             * Prints all four fields. The enclosing StyleForm29's toString does not call it.
             */
            @Override
            public String toString() {
                StringBuilder sbd = new StringBuilder();
                sbd.append("img: ").append(img)
                        .append(", title: ").append(title)
                        .append(", sort: ").append(sort)
                        .append(", href: ").append(href)
                        .append("\n");
                return sbd.toString();
            }
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports NEW_SPECIAL.
            return FormStyle.NEW_SPECIAL;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href. moreHref belongs to the "more" text and is read directly.
            return href;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // Prints only the first five fields and statNDAction. upperRight, leftLower, the more
            // link and text, titleIcon, authorImg, introduce and bookItems do not affect equality.
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", href: ").append(href)
                    .append(", subtitle: ").append(subtitle)
                    .append(", showtype: ").append(showtype)
                    .append(", statNDAction: ").append(statNDAction);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>任务表格</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm30 extends StyleForm {
        /** 标题 */
        public String title;

        /** 子标题 */
        public String subtitle;

        /** 左部文字 */
        public String left;

        /** 左部子标题 */
        public String leftsubtitle;

        /** 右部的文字 */
        public String right;

        /** 右部子标题 */
        public String rightsubtitle;

        /** 标题的URL地址 */
        public String titleHref;

        /** 左部的URL地址 */
        public String leftHref;

        /** 右部的URL地址 */
        public String rightHref;

        @Override
        public FormStyle getFormStyle() {
            // Always reports MISSION. There is no getMotionUrl override, so the click target is
            // null and titleHref, leftHref and rightHref must be read directly.
            return FormStyle.MISSION;
        }

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            // The three links are not printed, so rows that differ only in links compare equal.
            sbd.append("title: ").append(title)
                    .append(", subTitle: ").append(subtitle)
                    .append(", Left: ").append(left)
                    .append(", leftSubTitle: ").append(leftsubtitle)
                    .append(", right: ").append(right)
                    .append(", rightSubTitle: ").append(rightsubtitle);
            return sbd.toString();
        }
    }

    /**
     * <dl>
     * <dt><b>Title:</b></dt>
     * <dd>用来显示精准搜索结果</dd>
     * <p>
     * <dt><b>Description</b></dt>
     * <dd></dd>
     * </p>
     * </dl>
     */
    public static final class StyleForm32 extends StyleForm {
        /** 图片的URL地址 */
        public String img;

        /** 标题 */
        public String title;

        /** 跳转的URL地址 */
        public String href;

        /** 标题信息 */
        public String titleMessage;

        /** 作者的文本 */
        public String author;

        /** 分类的文本 */
        public String cname;

        /** 书籍其他信息 */
        public String bookOtherInfo;

        /** 简介 */
        public String introduce;

        /** 显示类型 */
        public int    showType;

        /**
         * Not printed by toString.
         */
        public String resId;

        @Override
        public FormStyle getFormStyle() {
            // Always reports ACCURATE_SEARCH.
            return FormStyle.ACCURATE_SEARCH;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href.
            return href;
        }

        @Override
        public String toString() {
            // resId is left out, so two results with the same texts but different ids compare
            // equal.
            StringBuilder sbd = new StringBuilder();
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", href: ").append(href)
                    .append(", titleMessage: ").append(titleMessage)
                    .append(", author: ").append(author)
                    .append(", cname: ").append(cname)
                    .append(", bookOtherInfo: ").append(bookOtherInfo)
                    .append(", introduce: ").append(introduce)
                    .append(", showType: ").append(showType);
            return sbd.toString();
        }
    }

    /**
     * Row of mission steps. It has no getMotionUrl or toString override, so its click target is
     * null and equality rests on the toString inherited through StyleForm.
     */
    public static final class StyleForm31
            extends StyleForm {
        /**
         * Fixed stream version for serialized mission-step rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Steps in the order the list holds them. Each step also carries its own index.
         */
        public List<MissionStep>  steps;

        /**
         * One step of a mission. actionType is meant to take one of the ACTION_TYPE_* constants
         * below, which run from 0 to 5. The code here does not check the value.
         */
        public static final class MissionStep {
            /** 无动作*/
            public static final int ACTION_TYPE_NONE       = 0;

            /** 执行任务动作*/
            public static final int ACTION_TYPE_DO_MISSION = 1;

            /** 上传图片动作*/
            public static final int ACTION_TYPE_UPLOAD_IMG = 2;

            /** 已完成任务*/
            public static final int ACTION_TYPE_COMPLETE   = 3;

            /**验证动作*/
            public static final int ACTION_TYPE_VERIFY     = 4;

            /**领取奖励*/
            public static final int ACTION_TYPE_GET_AWARD  = 5;

            /** 步骤序号 */
            public int              index;

            /** 步骤标题*/
            public String           title;

            /** 对应的ID等识别名*/
            public String           id;

            /** 动作类型, 见ACTION_TYPE_* */
            public int              actionType;

            /** 动作显示名称*/
            public String           actionName;

            /** 动作的地址*/
            public String           actionUrl;
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports MISSION_STEPS.
            return FormStyle.MISSION_STEPS;
        }
    }

    /**
     * Main sign-in row. Its click target stays null. signhref and bottomBtnHref are read directly.
     */
    public static final class StyleForm33 extends StyleForm { // 签到主表
        // 头像
        public String headlogo;

        /**
         * An int flag that is not printed by toString.
         */
        public int    isVip;

        /**
         * Printed by toString.
         */
        public String title;

        /**
         * Printed by toString.
         */
        public String subTitle;

        // 距离下次签到的倒计时
        public String countdown;

        /**
         * Icon for signing in. It is printed together with signhref.
         */
        public String signicon;

        /**
         * Link for signing in. It is printed, but getMotionUrl does not return it.
         */
        public String signhref;

        /**
         * <p>
         * Name: 底部按钮文字
         * </p>
         * <p>
         * Type: string
         * </p>
         */
        public String bottomBtnText;

        /**
         * <p>
         * Name: 底部按钮跳转链接
         * </p>
         * <p>
         * Type: string
         * </p>
         */
        public String bottomBtnHref;

        /**
         * <p>
         * Name: 背景图片链接
         * </p>
         * <p>
         * Type: string
         * </p>
         */
        public String backgroundImg;

        /**
         * Not printed by toString.
         */
        public String specialtip;

        @Override
        public FormStyle getFormStyle() {
            // Always reports SIGN_MAIN.
            return FormStyle.SIGN_MAIN;
        }

        @Override
        public String toString() {
            // Only headlogo, the titles, the countdown and the sign icon and link decide equality.
            // The bottom button, background and specialtip fields are left out.
            StringBuilder sbd = new StringBuilder();
            sbd.append("headlogo: ").append(headlogo)
                    .append(", title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", countdown: ").append(countdown)
                    .append(", signicon: ").append(signicon)
                    .append(", signhref: ").append(signhref);
            return sbd.toString();
        }
    }

    /**
     * Mission item row. It has no getMotionUrl override, so its click target is null even though
     * it holds href.
     */
    public static final class StyleForm34 extends StyleForm { // 任务item
        /**
         * Not printed by toString.
         */
        public int    isVip;
        /**
         * Printed first in toString.
         */
        public String img;
        /**
         * Printed by toString.
         */
        public String title;
        /**
         * Not printed by toString, so it does not affect equality.
         */
        public String subTitle;
        /**
         * Printed by toString.
         */
        public String rightTitle;
        /**
         * Printed by toString.
         */
        public String rightSubTitle;
        /**
         * Printed by toString but not returned by getMotionUrl.
         */
        public String href;
        /**
         * An int code that is printed by toString.
         */
        public int    showType;
        /**
         * An int flag that is printed by toString.
         */
        public int    hasRightArrow;
        /**
         * An int code that is not printed by toString.
         */
        public int    imgType;

        @Override
        public FormStyle getFormStyle() {
            // Always reports MISSION_ITEM.
            return FormStyle.MISSION_ITEM;
        };

        @Override
        public String toString() {
            // isVip, subTitle and imgType are left out of the text used for equality.
            StringBuilder sbd = new StringBuilder();
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", showType: ").append(showType)
                    .append(", rightTitle: ").append(rightTitle)
                    .append(", rightSubTitle: ").append(rightSubTitle)
                    .append(", hasRightArrow: ").append(hasRightArrow)
                    .append(", href: ").append(href);
            return sbd.toString();
        };

    }

    /**
     * <p>
     * <b>Title: </b>兑换item
     * </p>
     */
    public static class StyleForm35 extends StyleForm { // 兑换item
        /**
         * Fixed stream version for serialized exchange rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Printed first in toString.
         */
        public String img;
        public String title;
        public String subTitle;
        public String rightTitle;
        public String rightSubTitle;
        /**
         * Returned by getMotionUrl as the click target.
         */
        public String href;

        @Override
        public FormStyle getFormStyle() {
            // Always reports EXCHANGE_ITEM.
            return FormStyle.EXCHANGE_ITEM;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href.
            return href;
        }

        @Override
        public String toString() {
            // Prints all six fields of this type.
            StringBuilder sbd = new StringBuilder();
            sbd.append("img: ").append(img)
                    .append(", title: ").append(title)
                    .append(", subTitle: ").append(subTitle)
                    .append(", rightTitle: ").append(rightTitle)
                    .append(", rightSubTitle: ").append(rightSubTitle)
                    .append(", href: ").append(href);
            return sbd.toString();
        }
    }

    /**
     * <p>
     * <b>Title: </b> 任务奖励框
     * </p>
     * <p>
     * <b>Description: </b>任务奖励框
     * </p>
     */
    public static class StyleForm36 extends StyleForm {
        /**
         * Fixed stream version for serialized reward rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Left slot image, paired with leftTitle.
         */
        public String leftImg;
        public String leftTitle;

        /**
         * First middle slot image, paired with centerTitle.
         */
        public String centerImg;
        public String centerTitle;

        /**
         * Second middle slot image, paired with center2Title.
         */
        public String center2Img;
        public String center2Title;

        /**
         * Right slot image, paired with rightTitle.
         */
        public String rightImg;
        public String rightTitle;

        @Override
        public FormStyle getFormStyle() {
            // Always reports MISSION_REWARDS. There is no toString override here.
            return FormStyle.MISSION_REWARDS;
        }

        @Override
        public String getMotionUrl() {
            // Defers to the base method, so the click target is null.
            return super.getMotionUrl();
        }
    }

    /**
     * <p>
     * <b>Title: </b>倒计时
     * </p>
     * <p>
     * <b>Description: </b>倒计时
     * </p>
     */
    public static class StyleForm37 extends StyleForm {
        /**
         * Fixed stream version for serialized countdown rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Countdown text. It is the only field of this type and the only field printed.
         */
        public String countdown;

        @Override
        public FormStyle getFormStyle() {
            // Always reports COUNT_DOWN. The click target stays null.
            return FormStyle.COUNT_DOWN;
        }

        @Override
        public String toString() {
            // Only the countdown decides equality, and a null value prints as "countdown: null".
            return "countdown: " + countdown;
        }

    }

    /**
     * <p>
     * <b>Title: </b> 标题栏导航
     * </p>
     */
    public static class StyleForm38 extends StyleForm {
        /**
         * Fixed stream version for serialized title-bar rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Title text for the navigation entry.
         */
        public String title;
        public String img;
        /**
         * Returned by getMotionUrl.
         */
        public String href;

        @Override
        public FormStyle getFormStyle() {
            // Always reports TITLEBAR_NAV. There is no toString override here.
            return FormStyle.TITLEBAR_NAV;
        }

        /**
         * The click target is href.
         */
        @Override
        public String getMotionUrl() {
            return href;
        }
    }

    /**
     * <p>
     * <b>Title: </b> 加载服务端页面
     * </p>
     */
    public static class StyleForm39 extends StyleForm {
        /**
         * Fixed stream version for serialized server-page rows.
         */
        private static final long serialVersionUID = 1L;

        public String href; // target="nd" 跳转到：
                            // '#':不刷新本页、不跳转到其它页面
                            // 'content.js?actionId=12&linkTo=2'：刷新本页
                            // 'bookshelf.js?actionId=3&linkTo=0':跳转到书架
                            // 'user.js?actionId=4&linkTo=1'：跳转到我的
        public int isFixed;// 0:不固定，1：固定，

        @Override
        public FormStyle getFormStyle() {
            // Always reports LOAD_SERVER_PAGE. There is no toString override here.
            return FormStyle.LOAD_SERVER_PAGE;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href, in one of the forms listed beside the field.
            return href;
        }
    }

    /**
     * <p>
     * <b>Title: </b> VIP套餐
     * </p>
     */
    public static class StyleForm40 extends StyleForm {
        /**
         * Fixed stream version for serialized VIP package rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Title of the package.
         */
        public String title;
        /**
         * Text shown in the left corner.
         */
        public String leftCornerText;
        public String middleText;// 中间文字
        public String middleStrikeText;// 中间文字 删除线
        /**
         * Text shown at the bottom.
         */
        public String bottomText;
        /**
         * Label of the button.
         */
        public String btnText;
        public String cornerIcon;// 角标图标
        /**
         * Returned by getMotionUrl as the click target.
         */
        public String href;

        @Override
        public FormStyle getFormStyle() {
            // Always reports VIP_PACKAGE. There is no toString override here.
            return FormStyle.VIP_PACKAGE;
        }

        @Override
        public String getMotionUrl() {
            // The click target is href.
            return href;
        }
    }

    /**
     * <p>
     * <b>Title: </b> 书籍结束页
     * </p>
     * <p>
     * <b>Description: </b>最后一章界面
     * </p>
     */
    public static class StyleForm41 extends StyleForm {
        /**
         * Fixed stream version for serialized book-end rows.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Title of the book-end row.
         */
        public String title;
        /**
         * Second line of text.
         */
        public String subTitle;
        /**
         * Label of the right button, with its link in rightBtnUrl.
         */
        public String rightBtnText;
        /**
         * Link of the right button. getMotionUrl does not return it.
         */
        public String rightBtnUrl;
        /**
         * Link used for sharing. It is read directly.
         */
        public String shareUrl;

        @Override
        public FormStyle getFormStyle() {
            // Always reports BOOK_END_SHOW. There is no getMotionUrl override, so the click target
            // is null.
            return FormStyle.BOOK_END_SHOW;
        }
    }

    /**
     * <p>
     * <b>Title: </b> 话题
     * </p>
     * <p>
     * <b>Description: </b>话题
     * </p>
     */
    public static class StyleForm42 extends StyleForm {
        /**
         * Fixed stream version for serialized topic rows.
         */
        private static final long serialVersionUID = 1L;

        // "img": 底图
        // "title": 头像昵称或者文案
        // "introduce": 辅助说明
        // "msgCount": 消息数
        // "upVote": 顶数
        // "showType": 样式模式
        // "iconType": 图标类型
        // "isHot": 是否是热门
        // "href": 目标连接
        // "page": 所在页面
        // "childList": 子项列表, 每项含 "img" 与 "title"

        public String                          img;

        /**
         * Title text, as listed in the field notes above.
         */
        public String                          title;

        /**
         * Supporting text.
         */
        public String                          introduce;

        /**
         * Kept as text, as is upVote.
         */
        public String                          msgCount;

        /**
         * Kept as text.
         */
        public String                          upVote;

        /**
         * Starts as false and does not appear in the field notes above.
         */
        public boolean                         isRead = false;

        /**
         * An int code for the display style.
         */
        public int                             showType;

        /**
         * An int code for the icon type.
         */
        public int                             iconType;

        /**
         * An int flag for whether the topic is hot.
         */
        public int                             isHot;

        /**
         * Target link. There is no getMotionUrl override, so it is read directly and the row's
         * click target is null.
         */
        public String                          href;

        /**
         * An int telling which page the topic belongs to.
         */
        public int                             page;

        /**
         * Child entries, each with only an image and a title.
         */
        public List<StyleForm42_Child> childList;

        /**
         * Child entry of a topic. It is not a StyleForm, so it has no FormStyle, link or toString
         * override here.
         */
        public static final class StyleForm42_Child {
            public String img;

            public String title;
        }

        @Override
        public FormStyle getFormStyle() {
            // Always reports COMMUNITY_TOPIC. There is no toString override, so equality rests on
            // the toString inherited through StyleForm.
            return FormStyle.COMMUNITY_TOPIC;
        }
    }

}
