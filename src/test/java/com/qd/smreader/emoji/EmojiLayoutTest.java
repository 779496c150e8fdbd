package com.qd.smreader.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.common.view.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmojiLayoutTest {

    private static <T extends View> T add(ViewGroup parent, T view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }

    @Test
    public void emojiPickedFromThePanelIsTypedAsAnImageAndTheDeleteKeyTakesItOut() {
        AppStartForTests.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the views of the chat room's input bar that the layout looks up
        EmojiLayout layout = new EmojiLayout(activity);
        add(layout, new EmojiEditText(activity), R.id.chat_edit);
        add(layout, new TextView(activity), R.id.btn_send);
        add(layout, new TextView(activity), R.id.btn_emoji);
        LinearLayout panel = add(layout, new LinearLayout(activity), R.id.emojiViewPager);
        panel.setVisibility(View.GONE);
        ViewPager pager = add(panel, new ViewPager(activity), R.id.pager_layout);
        add(panel, new LinearLayout(activity), R.id.pointLayout);
        add(layout, new TextView(activity), R.id.btn_chat_add);
        LinearLayout addPanel = add(layout, new LinearLayout(activity), R.id.emojiViewAddPanel);
        add(addPanel, new TextView(activity), R.id.emojiViewAddPic);
        add(addPanel, new TextView(activity), R.id.emojiViewAddBook);
        add(addPanel, new TextView(activity), R.id.emojiViewSendRed);
        layout.onFinishInflate();
        activity.setContentView(layout);

        layout.findViewById(R.id.btn_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // the first page: 3 rows of 7 cells with spacers between them, the delete key last
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        Editable text = layout.editText.getText();
        assertEquals(EmojiUtils.emojis.get(0).getText(), text.toString());
        assertEquals(1, text.getSpans(0, text.length(), EmojiSpan.class).length);

        ((ViewGroup) page.getChildAt(2)).getChildAt(12).performClick();
        assertEquals("", layout.editText.getText().toString());
    }
}
