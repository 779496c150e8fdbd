/*
 * Handles a URL span click in the hero area by requiring the user to log in first, passing a
 * HeroAreaLoginCallback that holds this listener and the context.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.view.View;

import com.qd.smreader.zone.BaseStyleActivity;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.personal.SimpleUrlSpan;

final class HeroAreaUrlClickListener implements SimpleUrlSpan.OnUrlClickListener {

    final HeroAreaFormView formView;

    HeroAreaUrlClickListener(HeroAreaFormView heroAreaFormView) {
        this.formView = heroAreaFormView;
    }

    @Override
    public final void onClick(String s, View view) {
        Context context = this.formView.getContext();
        // Clicks are ignored unless the view's context is a BaseStyleActivity, which the login
        // checker is given.
        if (context != null && (context instanceof BaseStyleActivity)) {
            LoginChecker.getInstance().requireLogin((BaseStyleActivity) context, new HeroAreaLoginCallback(this, context));
        }
    }
}
