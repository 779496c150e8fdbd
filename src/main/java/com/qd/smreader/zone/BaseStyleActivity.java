package com.qd.smreader.zone;

import android.app.Activity;
import android.view.View;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.zone.session.LoginState;

/**
 * Base of the pages built from the server's style forms: a refresh asked for while the page is
 * behind others runs when it comes back, and a change of sign-in is reported on return too.
 */
public abstract class BaseStyleActivity extends BaseActivity {

    private boolean refreshPending;
    private boolean reloadRelevance;
    private boolean latchRefresh;
    private Boolean loggedIn;

    /** Asks for a refresh of the page; it runs when the page is shown again. */
    public void requestRefresh(boolean reloadRelevance, boolean latchRefresh) {
        setRefreshFlags(reloadRelevance, latchRefresh);
    }

    public void setRefreshFlags(boolean reloadRelevance, boolean latchRefresh) {
        this.refreshPending = true;
        this.reloadRelevance = reloadRelevance;
        this.latchRefresh = latchRefresh;
    }

    /** Reloads the page's forms; the pages override it. */
    public void onRefreshRequested(boolean animate, boolean reloadRelevance, boolean latchRefresh) {
        refreshPending = false;
    }

    /** Called when the user signed in or out since the page was last shown. */
    public void onSignInChanged() {
    }

    /** The page's root view; the content view unless the page names its own. */
    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    /** The activity group holding this page, or the page itself. */
    public Activity getParentOrSelfActivity() {
        Activity parent = getParent();
        return parent != null ? parent : this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean now = LoginState.isLoggedIn();
        if (loggedIn != null && loggedIn.booleanValue() != now) {
            onSignInChanged();
        }
        loggedIn = now;
        if (refreshPending) {
            onRefreshRequested(false, reloadRelevance, latchRefresh);
        }
    }
}
