/*
 * Builds a Tip of the chosen kind: the context comes from the constructor and the type from
 * setType, then build returns the tip, or null when either is missing.
 */
package com.qd.smreader.tips;

import android.content.Context;

/**
 * 提示文字的构建器。
 * 
 */
public final class TipsBuilder {
	private Context context;
	private TipsType type;

	public TipsBuilder(Context context) {
		this.context = context;
	}

	public final TipsBuilder setType(TipsType type) {
		this.type = type;
		return this;
	}

	public final Tip build() {
		Tip tip = null;
		if (context != null && type != null) {
			// A type with no case here yields null.
			switch (type) {
			case NECESSARY:
				tip = new NecessaryTip(context);
				break;
			case SMS:
				tip = new SmsTip(context);
				break;
			case LOCATION:
				tip = new LocationTip(context);
				break;
			case POWER:
				tip = new PowerTip(context);
			default:
				break;
			}
		}
		return tip;
	}
}
