package com.qd.smreader.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.SystemBoxModel;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

/**
 * The red packet of a pushed message: shows its text; grabbing it runs the message's receive
 * action, closing it just dismisses.
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {

    private final SystemBoxModel model;

    public RedPacketDialog(Context context, SystemBoxModel model) {
        super(context);
        this.model = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_red_envelope_status);
        ((TextView) findViewById(R.id.red_envelope_status_tips))
                .setText(TextUtils.isEmpty(model.Content) ? model.Title : model.Content);
        if (!TextUtils.isEmpty(model.BtnText)) {
            ((TextView) findViewById(R.id.red_envelope_status_grab)).setText(model.BtnText);
        }
        findViewById(R.id.red_envelope_status_details).setVisibility(View.GONE);
        findViewById(R.id.red_envelope_status_grab).setOnClickListener(this);
        findViewById(R.id.red_enevelope_status_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.red_envelope_status_grab && getContext() instanceof Activity) {
            NdActionDispatcher.create((Activity) getContext()).dispatchUrl(model.BtnHref, false);
        }
        dismiss();
    }
}
