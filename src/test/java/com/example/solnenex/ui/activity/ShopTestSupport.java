package com.example.solnenex.ui.activity;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while the local shop server answers on its own threads. */
final class ShopTestSupport {
    private ShopTestSupport() {
    }

    /**
     * The shop's screens keep their files on external storage; a device here has it mounted.
     * The local shop server is started too.
     */
    static void setUpDevice() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        mobi.alriro.magovideo.start.LocalServers.startAll();
    }

    /**
     * Taps a view. The app drops a tap within half a second of the last one on the same id; that
     * memory outlives a test while the clock restarts with each, so it is cleared first.
     */
    static void tap(android.view.View view) {
        try {
            java.lang.reflect.Field last = common.ClickFilter.class.getDeclaredField("lastViewId");
            last.setAccessible(true);
            last.setInt(null, android.view.View.NO_ID);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
