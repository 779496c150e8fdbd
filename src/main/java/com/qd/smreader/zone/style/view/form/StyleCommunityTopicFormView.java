package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

/**
 * Community topics (COMMUNITY_TOPIC): each topic's title, introduction and counts, with a hot mark
 * until the topic is opened once; with no topic, a button leads back to the community tab.
 */
public class StyleCommunityTopicFormView extends FormView {

    private static final String HOT_PREFS = "community_topic_hot";

    public StyleCommunityTopicFormView(Context context) {
        this(context, null);
    }

    public StyleCommunityTopicFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remembers that the hot topic id on the given page was opened, so its hot mark stays hidden.
     */
    static void clearHotFlag(String id, int page) {
        hotPrefs().edit().putBoolean(page + "_" + id, true).apply();
    }

    private static SharedPreferences hotPrefs() {
        return ApplicationInit.appContext.getSharedPreferences(HOT_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.COMMUNITY_TOPIC;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm42)) {
                continue;
            }
            FormEntity.StyleForm42 form = (FormEntity.StyleForm42) item;
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding, padding, padding);
            TextView text = new TextView(getContext());
            StringBuilder builder = new StringBuilder(form.title == null ? "" : form.title);
            if (!TextUtils.isEmpty(form.introduce)) {
                builder.append('\n').append(form.introduce);
            }
            if (!TextUtils.isEmpty(form.msgCount) || !TextUtils.isEmpty(form.upVote)) {
                builder.append('\n').append(form.msgCount == null ? "" : form.msgCount).append("  ")
                        .append(form.upVote == null ? "" : form.upVote);
            }
            text.setText(builder);
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageView hot = new ImageView(getContext());
            hot.setId(R.id.show_hot);
            hot.setImageResource(android.R.drawable.star_on);
            boolean opened = hotPrefs().getBoolean(form.page + "_" + form.id, false);
            hot.setVisibility(form.isHot == 1 && !opened ? View.VISIBLE : View.GONE);
            row.addView(hot);
            row.setOnClickListener(new CommunityTopicClickListener(this, form));
            list.addView(row);
        }
        if (list.getChildCount() == 0) {
            TextView back = new TextView(getContext());
            back.setPadding(padding, padding, padding, padding);
            back.setText(android.R.string.ok);
            back.setOnClickListener(new FinishShuChengClickListener(this));
            list.addView(back);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
