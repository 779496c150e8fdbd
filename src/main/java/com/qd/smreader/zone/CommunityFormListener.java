/*
 * Reacts to the community page's form data. When a form carries the chat-room caption, it shows
 * the chat entrance. It then shows a guide wizard and sets the page title if none is set yet.
 * onError only sets an error title when the activity has no title. Both methods read and change
 * CommunityActivity's fields and call its static helpers directly.
 */
package com.qd.smreader.zone;

import android.content.res.Resources;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.guide.WizardHelper;
import com.qd.smreader.zone.style.view.StyleLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CommunityFormListener implements StyleLayout.Callback {
    final CommunityActivity activity;

    CommunityFormListener(CommunityActivity activitys) {
        activity = activitys;
    }

    @Override
    public final void onFormData(NdStyleFormData formData) {
        if (formData != null) {
            Resources res = activity.activity.getResources();
            // The caption to match is a resource string, compared exactly with each form's
            // caption.
            String chatRoomLabel = res.getString(R.string.community_people);

            List<FormEntity> formList = new ArrayList<FormEntity>();
            boolean chatFormIn = isChatIn(formData, chatRoomLabel);
            if (chatFormIn) {
                CommunityActivity.showChatEntrance(activity);
            }

            // Until the chat-room wizard has been shown, it is shown with the activity's wizard
            // callback; after that, the people wizard appears only when animationDone is set.
            if (!WizardHelper.isShown(WizardHelper.Wizard.community_chat_room)) {
                WizardHelper.showWizard(activity.getParentOrSelfActivity(),
                        WizardHelper.Wizard.community_chat_room, activity.wizardCallback);
            } else if (activity.animationDone) {
                WizardHelper.show(activity.getParentOrSelfActivity(),
                        WizardHelper.Wizard.community_chat_people);
            }

            // A title already set is kept instead of the form's title.
            if (TextUtils.isEmpty(activity.title)) {
                CommunityActivity.setCommunityTitle(activity, formData.title);
            }
        }
    }

    @Override
    public final void onError() {
        if (TextUtils.isEmpty(activity.title)) {
            CommunityActivity.setCommunityTitle(activity, activity.getResources().getString(R.string.error_title));
        }
    }

    // True when a non-null form has the given caption
    private static boolean isChatIn(NdStyleFormData formData, String label) {
        if (formData != null && formData.formList != null && !formData.formList.isEmpty()) {
            Iterator<FormEntity> iterator = formData.formList.iterator();
            while (iterator.hasNext()) {
                FormEntity entity = iterator.next();
                // TextUtils.equals treats two nulls as equal, so a null label would match a null
                // caption.
                if (entity != null && TextUtils.equals(entity.caption, label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
