package com.qd.smreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;

/**
 * Hidden test screen, opened from the about screen's logo: text typed in shows in the preview.
 */
public class HtmlTextTestActivity extends Activity {
    EditText inputView;
    TextView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_text_test);
        inputView = (EditText) findViewById(R.id.html_test_input);
        previewView = (TextView) findViewById(R.id.html_test_preview);
        findViewById(R.id.html_test_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.html_test_clear).setOnClickListener(new ClearTextClickListener(this));
        findViewById(R.id.html_test_copy).setOnClickListener(new CopyTextClickListener(this));
    }
}
