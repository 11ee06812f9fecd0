/*
 * Gives the other tests three helpers: saving a notification straight into CountStore, running the
 * main looper until a condition holds, and tapping a list row with real touch events. waitFor is
 * the step that lets loaders on other threads post their results before a test asserts.
 */
package com.braledor.notifications.history.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.notify.db.CountStore;
import model.NotificationRecord;

/** What the tests share: storing a notification, waiting for a loader, and tapping a row. */
final class TestSupport {
    private TestSupport() {
    }

    static void save(Context context, String packageName, String title, String message, long time) {
        // The app name is the package plus " app" and the image is null, which the other tests
        // rely on when they check names.
        new CountStore(context).saveNotification(new NotificationRecord(packageName, title, message,
                packageName + " app", null, time));
    }

    /** Runs the main looper until the condition holds, while a loader works on its own thread. */
    static void waitFor(BooleanSupplier condition) {
        // The 10000 ms limit keeps a load that never finishes from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Parking 5 ms between idles gives the loader thread time to post to the main looper.
            LockSupport.parkNanos(5_000_000);
        }
        // Checks once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, which is the view the events go to, so x and y
        // fall at the row's centre.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart make a tap the list passes on to the
        // row's click handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the handlers the tap posted, so the caller sees what it started.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
