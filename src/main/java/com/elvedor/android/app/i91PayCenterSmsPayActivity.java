package com.elvedor.android.app;

import android.os.Bundle;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.PayRequestManager;

/**
 * Stand-in for the SMS pay channel (billing is not rebuilt): no SMS is sent; the payment ends
 * unpaid and the failure screen says so.
 */
public class i91PayCenterSmsPayActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedQuitWhenFinish = getIntent().getBooleanExtra("needQuitOrNot", false);
        i91pay.setResult(i91pay.ResultCode.Failed, PayRequestManager.UNPAID);
        gotoPayFailedActivity(PayRequestManager.UNPAID, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
