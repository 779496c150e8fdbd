/*
 * Account screen that shows the message extra inside the cur_phonenum text under the account
 * title. onCreate reads the href and message extras and sets up the back, edit and bottom
 * controls, which all report to one listener.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.Button;


public class ChangePhoneLock extends BaseActivity {
    Activity activity;
    String href;
    private TextView backView;
    private TextView editView;
    private Button bottomButton;
    private String messageText;
    /**
     * A single listener, built with this activity, handles the back, edit and bottom buttons and
     * can read the package-visible activity and href fields.
     */
    private View.OnClickListener clickListener = new ChangePhoneLockClickListener(this);

    @Override
    /// android.app.Activity
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.layout_change_phonelock);
        activity = this;
        // A missing href extra leaves href null.
        href = getIntent().getStringExtra("href");
        messageText = getIntent().getStringExtra("message");
        (backView = (TextView) findViewById(R.id.common_back)).setVisibility(View.VISIBLE);
        this.backView.setOnClickListener(this.clickListener);
        (bottomButton = (Button) findViewById(R.id.btn_bottom)).setOnClickListener(this.clickListener);
        ((TextView) this.findViewById(R.id.name_label)).setText(this.getString(R.string.slide_memu_account));
        editView = (TextView) this.findViewById(R.id.right_view);
        editView.setText(this.getString(R.string.edit_account));
        editView.setVisibility(View.VISIBLE);
        editView.setOnClickListener(this.clickListener);
        // A missing message extra is passed as null into the format argument, and %s prints it as
        // the text null.
        final String str = this.getResources().getString(R.string.cur_phonenum, new Object[]{this.messageText});
        ((TextView) this.findViewById(R.id.phonenum)).setText(str);
    }
}
