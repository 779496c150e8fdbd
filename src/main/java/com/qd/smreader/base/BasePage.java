/*
 * Base for a screen section hosted inside an Activity. A subclass returns its root view from
 * getView, and show, hide and isShown act on that view's visibility; all three do nothing, or
 * report false, while getView returns null, as it does here. The activity field is filled in by
 * whoever creates the page, before onCreate runs.
 */
package com.qd.smreader.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

public class BasePage {
	public Activity	activity;
	private Animation.AnimationListener	animationListener	= new PageAnimationListener(this);

	protected void onCreate(Bundle arguments) {
	}

	public void onResume() {

	}

	/**
	 * @param item
	 * @return true 如果 处理过 不用继续向里面处理 false 都得继续向里面处理
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	public void reload() {
		
	}

	public View getView() {
		return null;
	}

	public final void show() {
		View v = getView();
		if (v != null && v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * GONE frees the view's layout space; isShown reports false for both INVISIBLE and GONE.
	 */
	public final void hide() {
		View v = getView();
		if (v != null && v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
		}
	}

	public final boolean isShown() {
		View v = getView();
		if (v != null && v.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

}
