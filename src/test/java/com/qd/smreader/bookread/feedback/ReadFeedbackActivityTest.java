package com.qd.smreader.bookread.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.view.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadFeedbackActivityTest {

    @Test
    public void showsItsTitleAndClosesWithTheDraftClearedOnceTheFeedbackIsTaken() {
        AppStartForTests.init();
        Intent intent = new Intent().putExtra("param_key_title", "Report").putExtra("code_visit_url",
                "http://localhost:1/feedback");
        ReadFeedbackActivity activity = Robolectric.buildActivity(ReadFeedbackActivity.class, intent).setup().get();
        assertEquals("Report", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        EditText draft = new EditText(activity);
        draft.setText("the page is blank");
        NdActionData data = new NdActionData(null);
        data.isActionNewStatus = true;
        data.message = "thanks";
        new FeedbackSendCallback(activity, draft).onSuccess(data);
        assertEquals("", draft.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreenWhenTheFormFailedToLoad() {
        AppStartForTests.init();
        Intent intent = new Intent().putExtra("param_key_title", "Report").putExtra("code_visit_url",
                "http://localhost:1/feedback");
        ReadFeedbackActivity activity = Robolectric.buildActivity(ReadFeedbackActivity.class, intent).setup().get();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
