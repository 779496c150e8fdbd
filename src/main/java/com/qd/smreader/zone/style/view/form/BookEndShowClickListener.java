/*
 * Handles a click on the book-end show form. The click goes ahead only when AppUtils.checkFlag
 * accepts the button's hash code with 1000. It then asks LoginChecker to require login from the
 * form view's context and passes a LoginOpenActionCallback holding this listener and that context.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;

final class BookEndShowClickListener implements View.OnClickListener
	{
		final BookEndShowFormView view;
		final FormEntity.StyleForm41 form;

		BookEndShowClickListener(final BookEndShowFormView formView, final FormEntity.StyleForm41 styleForm)
			{
			view = formView;
			form = styleForm;
			}

	@Override
	public final void onClick(final View button)
		{
		if (AppUtils.checkFlag(button.hashCode(), 1000))
			{
			Context context = view.getContext();
			// The view's context is cast to Activity, so the form view must sit in an Activity
			// context or this cast throws.
			LoginChecker.getInstance().requireLogin((Activity) context, new LoginOpenActionCallback(this, context));
			}
		}
	}
