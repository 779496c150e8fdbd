package com.elvedor.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Tells the pay result (bSuccess, payResultMsg); a tap closes it and hands needQuitOrNot back.
 */
public class PayResultActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedQuitWhenFinish = getIntent().getBooleanExtra("needQuitOrNot", false);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(getIntent().getStringExtra("payResultMsg"));
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("needQuitOrNot", mNeedQuitWhenFinish);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        setContentView(message);
    }
}
