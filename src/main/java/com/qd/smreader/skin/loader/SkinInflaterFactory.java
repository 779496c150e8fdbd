package com.qd.smreader.skin.loader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qd.smreader.skin.attr.AttrFactory;
import com.qd.smreader.skin.attr.SkinItem;
import com.qd.smreader.skin.attr.SkinTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views of an activity whose attributes follow the skin: those inflated with
 * skin:enable="true" and those added in code; refresh() applies the current skin to them all.
 */
public final class SkinInflaterFactory implements LayoutInflater.Factory {

	private static final String NAMESPACE = "http://schemas.android.com/android/skin";
	private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

	private final List<SkinItem> items = new ArrayList<SkinItem>();

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if (!attrs.getAttributeBooleanValue(NAMESPACE, "enable", false)) {
			return null;
		}
		View view = createView(name, context, attrs);
		if (view == null) {
			return null;
		}
		Resources res = context.getResources();
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String value = attrs.getAttributeValue(i);
			if (value == null || !value.startsWith("@")) {
				continue;
			}
			try {
				int id = Integer.parseInt(value.substring(1));
				SkinTheme attr = AttrFactory.create(attrs.getAttributeName(i), id, res.getResourceEntryName(id), res.getResourceTypeName(id));
				if (attr != null) {
					add(view, attr);
					// a skin already chosen (night mode) shows on a page opened after it
					attr.apply(view);
				}
			} catch (NumberFormatException | Resources.NotFoundException e) {
				// not a resource reference: not skinned
			}
		}
		return view;
	}

	private static View createView(String name, Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (name.indexOf('.') != -1) {
			try {
				return inflater.createView(name, null, attrs);
			} catch (Exception e) {
				return null;
			}
		}
		for (String prefix : PREFIXES) {
			try {
				return inflater.createView(name, prefix, attrs);
			} catch (Exception e) {
				// try the next package
			}
		}
		return null;
	}

	/** Adds a skin attribute to view from a resource id (0 for one that names none, such as nonskinattr), and applies it now. */
	public void dynamicAddSkinAttr(Context context, View view, String attrName, int resId) {
		Resources res = context.getResources();
		SkinTheme attr = resId == 0 ? AttrFactory.create(attrName, 0, null, null)
				: AttrFactory.create(attrName, resId, res.getResourceEntryName(resId), res.getResourceTypeName(resId));
		if (attr != null) {
			add(view, attr);
			attr.apply(view);
		}
	}

	/** Adds a skin attribute to view whose value is a colour name or #colour (states split by |), and applies it now. */
	public void setSkinAttr(View view, String attrName, String value) {
		SkinTheme attr = AttrFactory.create(attrName, 0, value, null);
		if (attr != null) {
			add(view, attr);
			attr.apply(view);
		}
	}

	private void add(View view, SkinTheme attr) {
		if (attr == null) {
			return;
		}
		for (SkinItem item : items) {
			if (item.view == view) {
				item.attrs.add(attr);
				return;
			}
		}
		SkinItem item = new SkinItem();
		item.view = view;
		item.attrs.add(attr);
		items.add(item);
	}

	/** Applies the current skin to every kept view. */
	public void refresh() {
		for (SkinItem item : items) {
			if (item.view != null) {
				item.apply();
			}
		}
	}

	/** Sets each kept TextView's text again, so that it is shown in the chosen Chinese script. */
	public void convertText() {
		for (SkinItem item : items) {
			if (item.view instanceof TextView) {
				TextView tv = (TextView) item.view;
				tv.setText(tv.getText());
			}
		}
	}

	public void clean() {
		items.clear();
	}
}
