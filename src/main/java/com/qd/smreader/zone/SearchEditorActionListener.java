/*
 * Maps keyboard editor actions in the search box to the activity, and only the search action
 * starts a search.
 */
package com.qd.smreader.zone;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * 关联的activity
     */
    final SearchActivity activity;
    SearchEditorActionListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView v, 
            final int actionId, final KeyEvent event) {
        // Returning true consumes the action. GO, NEXT and unspecified actions are consumed
        // without a search, so the editor does not act on them itself. DONE, NONE, PREVIOUS, SEND
        // and any other id return false and get the default handling.
        boolean handled = false;

        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                handled = true;
    
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                    activity.doSearch();
                handled = true;
    
                break;
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_NONE:
            case EditorInfo.IME_ACTION_PREVIOUS:
            case EditorInfo.IME_ACTION_SEND:
                break;
        }
        
        return handled;
    }
}
