package com.qd.smreader.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListenEngineTest {

    @Test
    public void pageTextIsReadAloudAndPausedResumedStopped() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        XunFeiTtsEngine engine = new XunFeiTtsEngine(activity);
        engine.setLevel(70);
        PageTextIndex buffer = new PageTextIndex();
        buffer.appendSegment(0, "天色已晚。", 0, 5);
        buffer.appendSegment(1, "他回到家中。", 5, 11);
        engine.setTextBuffer(buffer);

        engine.start();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天色已晚。他回到家中。", shadowOf(tts).getLastSpokenText());
        assertEquals(1, engine.getLevel());
        assertEquals("70", engine.synthesizer.getParameter("speed"));

        engine.pause();
        assertEquals(2, engine.getLevel());
        engine.resume();
        assertEquals(1, engine.getLevel());
        engine.stop();
        assertEquals(0, engine.getLevel());
        assertEquals(0, buffer.text.length());
        assertTrue(shadowOf(tts).isStopped());
    }

    @Test
    public void theSpokenPlaceIsFoundInAPageLongerThan512Characters() {
        PageTextIndex buffer = new PageTextIndex();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            line.append('字');
        }
        buffer.appendSegment(0, line.toString(), 0, 600);
        assertEquals(300, buffer.findPositionByPercent(50));
    }

    @Test
    public void sleepClockEndsListeningAfterItsTimeOrItsCount() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final int[] finished = {0};
        ListenClock clock = new ListenClock(activity, new ListenClock.ClockCallback() {
            @Override
            public void onClockFinished() {
                finished[0]++;
            }

            @Override
            public void onTimerUpdate(String text, boolean active) {
            }
        });

        clock.contentView.findViewById(R.id.clock_15).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, finished[0]);

        clock.contentView.findViewById(R.id.clock_2c).performClick();
        assertTrue(clock.tickMinute());
        assertFalse(clock.tickMinute());
        assertEquals(2, finished[0]);
        assertTrue(clock.tickMinute());
    }
}
