/*
 * Robolectric tests of CountdownTextView and RecordVoiceButtom that move time forward by idling
 * the paused main looper. A click locks the countdown and shows 60; it is still locked after 59 s
 * and unlocked with its label back after 61 s, and reset undoes the lock at once. On the record
 * button a press starts a file under the cache's voice folder, a release inside finishes it with
 * the elapsed time, and a release far above cancels it.
 */
package com.alderel.watch.timo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The rules the SMS-code countdown and the chat's hold-to-talk button rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countdownLocksTheButtonUntilItsEndOrReset() {
        // Attached to a window, as on the register screen, so that its posted ticks run.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownTextView tv = new CountdownTextView(activity);
        activity.setContentView(tv);
        tv.setText("获取验证码");
        tv.setOnClickListener(v -> { });

        tv.performClick();
        assertFalse(tv.isEnabled());
        // The count starts at 60 seconds.
        assertTrue(tv.getText().toString().startsWith("60"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(tv.isEnabled());
        // Together the two idles bound the lock: longer than 59 s, but no longer than 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tv.isEnabled());
        assertEquals("获取验证码", tv.getText().toString());

        // A listener that rejects the input resets at once (as RegistActivity does).
        tv.setOnClickListener(v -> tv.reset());
        // Whatever the click starts, the listener's reset leaves the view enabled, with its label
        // back, before performClick returns.
        tv.performClick();
        assertTrue(tv.isEnabled());
        assertEquals("获取验证码", tv.getText().toString());
    }

    @Test
    public void recordButtonHandsOnFileAndDurationOnReleaseAndDropsItOutside() {
        RecordVoiceButtom button = new RecordVoiceButtom(app);
        // Bounds of 300 by 60 put (10, 10) inside the button and (10, -200) well above it.
        button.layout(0, 0, 300, 60);
        // Slots 0, 1 and 2 hold the paths given to start, cancel and finish.
        final String[] result = new String[3];
        final long[] duration = new long[1];
        button.setRecordListener(new RecordVoiceButtom.OnRecordListener() {
            @Override
            public void onStartRecord(String path) {
                result[0] = path;
            }

            @Override
            public void onCancelRecord(String path) {
                result[1] = path;
            }

            @Override
            public void onFinishedRecord(String audioPath, long intervalTime) {
                result[2] = audioPath;
                duration[0] = intervalTime;
            }
        });

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(new File(app.getCacheDir(), "voice"), new File(result[0]).getParentFile());
        // 3500 ms pass both on the main looper's clock and between the two events' times, and
        // exactly 3500 is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3500, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(result[0], result[2]);
        assertEquals(3500, duration[0]);
        // A release inside the bounds does not call cancel.
        assertNull(result[1]);

        // Released above the button: the recording is dropped.
        result[2] = null;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The second press wrote a new path to slot 0; cancel gets that same path, and finish is
        // not called.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -200, 0));
        assertEquals(result[0], result[1]);
        assertNull(result[2]);
    }
}
