/*
 * Plain data holder for a popup: a top image, a title and subtitle, body text, one button with its
 * link, a background link and an int display style.
 */
package com.qd.netprotocol;

public class NoUseModel {
    /**
     * 顶部大图地址
     */
    public String TopImg;
    
    /**
     * 标题
     */
    public String Title;
    
    /**
     * 次标题
     */
    public String SubTitle;
    
    /**
     * 内容
     */
    public String Content;
    
    /**
     * 按钮文案
     */
    public String BtnText;
    
    /**
     * 按钮跳转链接
     */
    public String BtnHref;
    
    /**
     * 背景地址
     */
    public String BackGroundHref;
    
    /**
     * 弹框样式
     */
    public int ShowType;
}
