package com.qd.smreader.common;

import android.content.Context;
import android.os.Bundle;

import com.qd.smreader.BaseActivity;

/**
 * Base of the magazine and update notice screens: the layout is set up first, then the views.
 */
public abstract class MagazineBaseActivity extends BaseActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setupLayout();
        initViews();
    }

    protected abstract void setupLayout();

    protected abstract void initViews();
}
