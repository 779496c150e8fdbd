/*
 * Click listener that starts NetDiagnosisActivity from the layout's context, using an explicit
 * intent that carries no extras.
 */
package com.qd.smreader.zone.style.view;

import android.content.Intent;
import android.view.View;

import com.qd.smreader.NetDiagnosisActivity;

final class NetDiagnosisClickListener implements View.OnClickListener {

    NetDiagnosisClickListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(layout.getContext(), NetDiagnosisActivity.class);
        layout.getContext().startActivity(intent);
    }

    final StyleLayout layout;
}
