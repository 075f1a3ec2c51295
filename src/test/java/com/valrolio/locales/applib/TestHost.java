/*
 * Shared Robolectric test helpers: one stub HTTP server on the port of the platform URL resource,
 * kept in a static field so start does nothing while it runs, and polling that runs the paused
 * main looper so work on other threads can post its results to the UI.
 */
package com.valrolio.locales.applib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valrolio.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;

public final class TestHost {

    public interface Condition {
        boolean isMet();
    }

    private static HttpServer _server;

    public static void start() throws Exception {
        if (_server == null) {
            _server = StubServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.platform_url)).getPort());
        }
    }

    public static void stop() {
        // A delay of 0 stops at once; clearing the field lets the next start build a new server.
        _server.stop(0);
        _server = null;
    }

    // As the window manager does on a device
    public static void showWindow(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // Lets the background work end and the main thread run what it posts
    public static void idleUntil(Condition condition) throws InterruptedException {
        // At most 250 rounds of 20 ms real sleep plus 20 ms of looper time, about five seconds of
        // wall time before the assertion fails.
        for (int i = 0; i < 250 && !condition.isMet(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("Timed out", condition.isMet());
    }

    public static void idleUntilShown(final Activity activity, final int viewId, final boolean shown) throws InterruptedException {
        idleUntil(new Condition() {
            public boolean isMet() {
                return activity.findViewById(viewId).isShown() == shown;
            }
        });
    }
}
