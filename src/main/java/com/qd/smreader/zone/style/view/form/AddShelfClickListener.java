/*
 * Handles a tap on the add-to-shelf button of a detail bottom form. It parses the form's href into
 * an action entity, creates the addshelfbook action from the mock view's activity, attaches an
 * AddShelfNdCallback that receives this listener, and runs the action.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.widget.LinearLayout;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.AddShelfBookNdAction;
import com.qd.smreader.zone.ndaction.NdAction;

final class AddShelfClickListener implements View.OnClickListener {
    private final FormEntity.StyleForm7 form;
    final LinearLayout addButton;
    final MockDetailBottomFormView mockView;

    AddShelfClickListener(MockDetailBottomFormView mockView, LinearLayout addButton, FormEntity.StyleForm7 form) {
        this.mockView = mockView;
        this.addButton = addButton;
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        // AppUtils.checkFlag, keyed on the view's hash code with the value 1000, gates repeated
        // taps; when it returns false the click is ignored.
        if (!AppUtils.checkFlag(v.hashCode(), 1000)) {
            return;
        }
        try {
            // Disabled before the action starts; within this method only the catch below enables
            // it again.
            addButton.setEnabled(false);
            // create addshelfbook action
            final NdAction.Entity addShelfBookEntity = NdAction.Entity.parse(form.href);
            final NdAction addShelfBookAction = NdAction.create(mockView.getActivity(), "addshelfbook");
            // Only an AddShelfBookNdAction gets the callback; an action of another type runs
            // without it.
            if (addShelfBookAction instanceof AddShelfBookNdAction) {
                ((AddShelfBookNdAction) addShelfBookAction).setCallback(new AddShelfNdCallback(this));
            }
            // Throws if create returned null; the catch then enables the button again.
            addShelfBookAction.executeFromActivity(addShelfBookEntity);
        } catch (Throwable ex) {
            ex.printStackTrace();
            addButton.setEnabled(true);
        }
    }
}
