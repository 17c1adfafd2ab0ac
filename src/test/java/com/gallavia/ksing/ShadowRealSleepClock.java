package com.gallavia.ksing;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test helper for the recorder tests: SystemClock.sleep waits in real time and leaves
 * Robolectric's clock alone. The score view's scoring thread sleeps in a loop, and with the
 * stock shadow each sleep moved the clock on at once, so a take ran to its end before the test
 * could act; now only the looper idling in the tests moves the clock (and the engine stand-in's
 * song position with it).
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
