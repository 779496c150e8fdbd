/*
 * Turns an attribute name read for skinning into the matching SkinTheme subclass and copies the
 * resource id, resource name and type name onto it, so a later apply call on the returned object
 * can restyle a view. Names match exactly and case-sensitively, and several map to classes with
 * other names, e.g. textColorSelector to SkinTint and backgroundTintColor to SkinUtils.
 */
package com.qd.smreader.skin.attr;

/**
 * 根据属性名创建换肤属性
 */
public final class AttrFactory {
	public static SkinTheme create(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
		SkinTheme attr = null;

		if ("background".equals(attrName)) {
			attr = new BackgroundAttr();
		}  else if ("textColor".equals(attrName)) {
			attr = new TextColorAttr();
		}  else if ("textColorSelector".equals(attrName)) {
			attr = new SkinTint();
		}else if ("listSelector".equals(attrName)) {
			attr = new ListSelectorAttr();
		}  else if ("divider".equals(attrName)) {
			attr = new DividerAttr();
		}  else if ("src".equals(attrName)) {
			attr = new SrcAttr();
		}else if ("drawableLeft".equals(attrName)) {
			attr = new DrawableLeftAttr();
		}else if ("nonskinattr".equals(attrName)) {
			attr = new NonSkinAttr();
		} else if ("srcTintColor".equals(attrName)) {
			attr = new SrcTintAttr();
		} else if ("backgroundTintColor".equals(attrName)) {
			attr = new SkinUtils();
		} else if("indeterminateDrawableTintColor".equals(attrName)){
			attr = new IndeterminateTintAttr();
		}else if ("progressTintColor".equals(attrName)) {
			attr = new ProgressTintAttr();
		} else if("compoundDrawableTintColor".equals(attrName)){
			attr = new CompoundDrawableTintAttr();
		} else if("textColorHintSelector".equals(attrName)){
			attr = new TextColorHintSelectorAttr();
		} else {
			// An unrecognised name returns null before any field is set, so callers must check for
			// null.
			return attr;
		}

		attr.attrName = attrName;

		attr.attrValueRefId = attrValueRefId;
		attr.attrValueRefName = attrValueRefName;
		attr.attrValueTypeName = attrValueTypeName;
		
		return attr;
	}
}
