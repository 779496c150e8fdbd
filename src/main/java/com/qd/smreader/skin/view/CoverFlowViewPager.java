/*
 * A layout that inflates a ViewPager, drives it with a CoverFlowAdapter over its own view list,
 * and forwards its own touches to the pager. setViewList wraps each given view in a padded
 * FrameLayout and refreshes the adapter, which then changes those frames' padding while scrolling.
 */
package com.qd.smreader.skin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowViewPager extends RelativeLayout implements PageSelectListener {

    private CoverFlowAdapter adapter;
    private PageSelectListener pageSelectListener;
    private List<View> views = new ArrayList<>();
    /**
     * Package-visible so CoverFlowTouchForwarder can dispatch to it.
     */
    ViewPager viewPager;

    public CoverFlowViewPager(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        inflate(context, R.layout.widget_cover_flow, this);
        viewPager = (ViewPager)findViewById(R.id.vp_conver_flow);
        adapter = new CoverFlowAdapter(views, getContext());
        adapter.setPageSelectListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        // Keeps up to five pages on each side attached, so neighbouring covers are already laid
        // out.
        viewPager.setOffscreenPageLimit(5);
        setOnTouchListener(new CoverFlowTouchForwarder(this));
    }

    public void setViewList(List<View> list) {
        // A null list is ignored, and the old pages stay.
        if (list != null) {
            views.clear();
            for (View view : list) {
                FrameLayout frame = new FrameLayout(getContext());
                // Frames start at full padding, the shrunk look, until a scroll changes it.
                frame.setPadding(CoverFlowAdapter.pagePaddingX, CoverFlowAdapter.pagePaddingY, CoverFlowAdapter.pagePaddingX, CoverFlowAdapter.pagePaddingY);
                frame.addView(view);
                views.add(frame);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }
}
