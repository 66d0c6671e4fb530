/*
 * Robolectric test of LauncherScreen. With the choreographer paused, animation frames advance only
 * as play moves the main looper's clock, so the splash can be checked before and after its fade
 * ends.
 */
package com.elvania.videopopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvania.videopopup.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    /** Moves the clock on by ms, one 100 ms frame at a time. */
    static void play(int ms) {
        // Runs in whole 100 ms steps, so a value such as 150 moves the clock 200 ms.
        for (int t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void opensMainActivityWhenTheFadeEnds() {
        // Frames run only as the test moves the clock, so the four-second fade takes its time.
        ShadowChoreographer.setPaused(true);
        LauncherScreen splash = Robolectric.buildActivity(LauncherScreen.class).setup().get();

        play(3500);
        // At 3.5 s nothing has started and the splash is still up.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        play(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // By 4.5 s MainActivity has been started exactly once, and the splash is finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
