package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.zone.session.LoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteShareActivityTest {

    @Before
    public void setUp() {
        AppStartForTests.init();
        // a session left by an earlier test of the run would count the bookshop's share text
        LoginState.setSession(null, null);
    }

    private NoteShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteShareActivity.class)
                .putExtra("book_name", "《书》").putExtra("note_sign", "被划出的一句话")
                .putExtra("note_content", "旧笔记");
        return Robolectric.buildActivity(NoteShareActivity.class, intent).create().start().resume().get();
    }

    @Test
    public void theEditedNoteGoesBackToTheReader() {
        NoteShareActivity activity = open();
        EditText content = (EditText) activity.findViewById(R.id.content);
        assertEquals("旧笔记", content.getText().toString());
        content.setText("新的笔记");
        // nothing shared (not logged in, no Sina): 140 less the note's own length is left
        assertEquals("136", ((TextView) activity.findViewById(R.id.tips)).getText().toString());
        activity.findViewById(R.id.right_view).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("新的笔记", shadowOf(activity).getResultIntent().getStringExtra("note_createorupdata"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackTitleAndDoneShareTheTopRowAboveTheNote() {
        NoteShareActivity activity = Robolectric.buildActivity(NoteShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteShareActivity.class)).setup().get();
        View back = activity.findViewById(R.id.common_back);
        View title = activity.findViewById(R.id.name_label);
        View done = activity.findViewById(R.id.right_view);
        assertEquals(back.getTop(), title.getTop());
        assertEquals(back.getTop(), done.getTop());
        assertTrue(back.getRight() <= title.getLeft() && title.getRight() <= done.getLeft());
        assertTrue(activity.findViewById(R.id.content).getTop() >= back.getBottom());
    }
}
