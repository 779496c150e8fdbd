package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.TopicReadDb;

/**
 * Click handler for one community topic item. A hot topic has its hot flag cleared and its marker
 * hidden before the item's link is opened.
 */
final class CommunityTopicClickListener implements View.OnClickListener {
    final FormEntity.StyleForm42 form;
    final StyleCommunityTopicFormView view;

    CommunityTopicClickListener(StyleCommunityTopicFormView view, FormEntity.StyleForm42 form) {
        this.view = view;
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        // The check is keyed on this view's hash code with 1000, so that repeated taps on the same
        // view do not each open the link.
        if (AppUtils.checkFlag(v.hashCode(), 1000)) {
            if (this.form.isHot == 1) {
                StyleCommunityTopicFormView.clearHotFlag(this.form.id, this.form.page);
                // The community badge counts the total less the topics read on page 0.
                TopicReadDb readDb = new TopicReadDb(ApplicationInit.appContext);
                if (readDb.openDb()) {
                    readDb.markRead(this.form.id, this.form.page);
                    readDb.closeDb();
                }
                ImageView hotView = (ImageView) v.findViewById(R.id.show_hot);
                if (hotView != null) {
                    // The hot marker takes up no layout space once it is
                    // hidden.
                    hotView.setVisibility(View.GONE);
                }
                // The total is only sent again, for the badge to count the read topic, when the
                // topic is on page 0.
                if (this.form.page == 0) {
                    int currentNum = ShareBookManager.getInstance().getTotal();
                    ShareBookManager.getInstance().setTotal(currentNum);
                }
            }
            // The link opens whether or not the topic was hot.
            AppUtils.handleUrlClick(this.view.getActivity(), this.form.href);
        }
    }
}
