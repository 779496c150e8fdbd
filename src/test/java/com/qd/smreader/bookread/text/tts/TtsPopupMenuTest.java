package com.qd.smreader.bookread.text.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.AppStartForTests;
import com.qd.smreader.listen.PlayerListener;
import com.qd.smreader.newreader.widget.page.LocalPageLoader;
import com.qd.smreader.newreader.widget.page.PageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsPopupMenuTest {

    /** Records what the listening menu asks of the reader. */
    static final class Calls implements PlayerListener {
        final List<String> calls = new ArrayList<>();

        public void onPreparing() { calls.add("next chapter"); }
        public void onLoadingChanged(boolean loading) { }
        public void onError() { calls.add("error"); }
        public void onPause() { }
        public void onPlay() { }
        public void onStop() { }
        public void onSpeedChanged(int speed) { calls.add("voice " + speed); }
        public void onPrevious() { calls.add("quit"); }
        public void onSeek(int position) { }
        public void onNext() { calls.add("previous chapter"); }
    }

    @Test
    public void theListeningMenuShowsTurnsChaptersSwitchesVoiceAndQuits() {
        AppStartForTests.init();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        Calls reader = new Calls();
        TtsPopupMenu menu = new TtsPopupMenu(activity, new LocalPageLoader(new PageView(activity)), reader);

        menu.show();
        assertTrue(menu.isShowing());
        menu.getMenuContainer().findViewById(R.id.nextChapter).performClick();
        menu.getMenuContainer().findViewById(R.id.prevChapter).performClick();
        menu.getMenuContainer().findViewById(R.id.default_tone_2).performClick();
        menu.getMenuContainer().findViewById(R.id.close_play).performClick();

        assertEquals("[next chapter, previous chapter, voice 2, quit]", reader.calls.toString());
        assertTrue(menu.getMenuContainer().findViewById(R.id.default_tone_2).isSelected());
        assertFalse(menu.getMenuContainer().findViewById(R.id.default_tone_1).isSelected());
    }
}
