/*
 * Abstract base for one skinnable view attribute: the public fields hold the attribute name and
 * its value reference, and each subclass's apply reads them to change a view.
 */
package com.qd.smreader.skin.attr;

import android.view.View;

/**
 * 更改View的属性
 */
public abstract class SkinTheme {
    
    public String attrName;
    /**
     * SkinTint and SkinUtils treat 0 as meaning attrValueRefName holds the literal value.
     */
    public int attrValueRefId;
    public String attrValueRefName;
    public String attrValueTypeName;


    public abstract void apply(View view);
    
    @Override
    public String toString() {
        String format =
                "SkinAttr \n[\n" + "attrName=%s, \n" + "attrValueRefId=%s, \n" + "attrValueRefName=%s, \n" + "attrValueTypeName=%s\n"
                        + "]";

        return String.format(format, this.attrName, this.attrValueRefId, this.attrValueRefName, this.attrValueTypeName);
    }
    
}
