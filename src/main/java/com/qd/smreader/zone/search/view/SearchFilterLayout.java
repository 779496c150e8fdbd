package com.qd.smreader.zone.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataConst;
import com.qd.netprotocol.NdSearchFilterData;
import com.qd.smreader.util.AppUtils;

/**
 * One search filter in the filter list: its title, then its choices (in a row, or one a line for
 * BLOCK display). A tap toggles a choice; with RADIO selection choosing one clears the others.
 * The choices' isSelected flags are what the filter page reads.
 */
public class SearchFilterLayout extends LinearLayout implements View.OnClickListener {

    private NdSearchFilterData.SearchFilter filter;

    private LinearLayout choices;

    public SearchFilterLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public final void setSearchFilter(NdSearchFilterData.SearchFilter filter) {
        this.filter = filter;
        removeAllViews();
        if (filter == null) {
            return;
        }
        if (!TextUtils.isEmpty(filter.title)) {
            TextView title = new TextView(getContext());
            title.setText(filter.title);
            addView(title);
        }
        choices = new LinearLayout(getContext());
        choices.setOrientation(filter.displayModel == NdDataConst.DisplayModel.BLOCK ? VERTICAL : HORIZONTAL);
        addView(choices);
        if (filter.searchFilterInfos == null) {
            return;
        }
        int padding = AppUtils.dpToPxRound(8.0f);
        for (NdSearchFilterData.SearchFilterInfo info : filter.searchFilterInfos) {
            TextView choice = new TextView(getContext());
            choice.setPadding(padding, padding / 2, padding, padding / 2);
            choice.setBackgroundResource(R.drawable.dn_drawable_selector_search_filter_condition_item_bg);
            choice.setText(TextUtils.isEmpty(info.count) ? info.name : info.name + " (" + info.count + ")");
            choice.setTag(info);
            choice.setSelected(info.isSelected);
            choice.setOnClickListener(this);
            choices.addView(choice);
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof NdSearchFilterData.SearchFilterInfo) || filter == null) {
            return;
        }
        NdSearchFilterData.SearchFilterInfo info = (NdSearchFilterData.SearchFilterInfo) v.getTag();
        boolean selected = !info.isSelected;
        if (selected && filter.selectModel != NdDataConst.SelectModel.MULTI) {
            for (int i = 0; i < choices.getChildCount(); i++) {
                View other = choices.getChildAt(i);
                if (other.getTag() instanceof NdSearchFilterData.SearchFilterInfo) {
                    ((NdSearchFilterData.SearchFilterInfo) other.getTag()).isSelected = false;
                    other.setSelected(false);
                }
            }
        }
        info.isSelected = selected;
        v.setSelected(selected);
    }
}
