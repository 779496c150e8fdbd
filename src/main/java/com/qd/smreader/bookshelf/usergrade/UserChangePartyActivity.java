package com.qd.smreader.bookshelf.usergrade;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;

/**
 * The screen shown after the shelf guide on a first install or an upgrade from an old version:
 * a title and a button that closes it.
 */
public class UserChangePartyActivity extends BaseActivity {

    /** The party change has finished; until then the wait shows when its animation ends. */
    boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(R.string.change_party_title);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        Button confirm = new Button(this);
        confirm.setText(R.string.common_btn_confirm);
        confirm.setOnClickListener(v -> finish());
        root.addView(confirm);
        setContentView(root);
    }
}
