package com.qd.smreader.zone.style.view;

import android.content.Context;

public class StyleView extends SuperStyleView {
    public StyleView(Context context) {
        super(context);
    }
}
