package com.qd.netprotocol;

import java.util.List;

/**
 * 系统弹框数据
 * 
 */
public class SystemBoxModel {

    /**
     * 编号，根据编号维护中间时间和提示控制
     */
    public long ID;

    /**
     * 0 - 强制升级弹框 1 - 活动 2 - 公告 3 - 统计 其它 - 无特效
     */
    public int ShowType;

    /**
     * 标题
     */
    public String Title;

    /**
     * 内容
     */
    public String Content;

    /**
     * 配图
     */
    public String ImgSrc;

    /**
     * 按钮1文案
     */
    public String BtnText;

    /**
     * 按钮1跳转链接
     */
    public String BtnHref;

    /**
     * 按钮集合，适合按钮个数大于2
     */
    public List<SystemBoxBtnModel> BtnList;

    /**
     * 底部文案
     */
    public String BottomText;

    /**
     * 底部跳转链接
     */
    public String BottomHref;

    /**
     * 关闭按钮的地址
     */
    public String CloseBtnHref;

    /**
     * 背景url
     */
    public String BackGroundHref;

    /**
     * 轮播图集合
     */
    public List<IconModel> IconList;

    /**
     * An inner, non-static class, so instances need an enclosing SystemBoxModel.
     */
    public class IconModel {
        public String Icon;
        public String Text;
    }

    /**
     * 0 不显示右上角 1 显示右上角
     */
    public int IsShowClose;

    /**
     * 多久+多次(活动页规则：根据编号+ID)
     */
    public int Duration;

    /**
     * 阅读届面是否显示此通知 0 不显示 1 显示
     */
    public int IsShowRead;

    /**
     * 消息格式 1 文本+值
     */
    public String MessageFormat;

    /**
     * 格式中需要的值
     */
    public String MessageValue;

    /**
     * An inner, non-static class, like IconModel.
     */
    public class SystemBoxBtnModel {
        /**
         * 0 - 白色 1 - 绿色 2 - 红色 3 - 黄色
         */
        public int ColorType;

        /**
         * 按钮行为文案
         */
        public String Text;

        /**
         * 按钮功能跳转链接
         */
        public String Href;

        /**
         * 数据统计标识
         */
        public String StatNDAction;
    }
    
}
