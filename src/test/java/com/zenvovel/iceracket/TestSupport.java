package com.zenvovel.iceracket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;

import clubserver.ClubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: the club server replacement and waiting for the app's answers. */
final class TestSupport {
    /**
     * One server for the whole test run, shared across tests and guarded by the class lock.
     */
    private static ClubServer server;

    static synchronized ClubServer startServer() throws Exception {
        if (server == null) {
            // It is bound to SERVIDOR_URL's port, so the app's requests reach it unchanged.
            server = ClubServer.start(serverPort());
        }
        return server;
    }

    /** The port of SERVIDOR_URL, the setting that points the app at its server. */
    static int serverPort() {
        // Uri.getPort gives -1 when the URL names no port, so SERVIDOR_URL must carry an explicit
        // one for the server to bind.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.SERVIDOR_URL)).getPort();
    }

    static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** From now on, each request that the app's queue finishes, in order. */
    static List<Request<?>> sentRequests() {
        List<Request<?>> sent = new ArrayList<>();
        MyApp.getInstance().getRequestQueue().addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) sent::add);
        return sent;
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. idle() runs the main-thread work that Volley's answers are
        // posted as.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until a snackbar with this text is on the screen. The clock runs meanwhile, as on a
     * device, so a snackbar still up can leave and make way for the next.
     */
    static void assertSnackbar(Activity activity, String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        List<String> shown = new ArrayList<>();
        while (!snackbars(activity.getWindow().getDecorView(), shown).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no snackbar \"" + text + "\" but " + shown);
            }
            shown.clear();
            // Each round moves the clock 50 ms, so snackbar durations pass. shown is cleared first
            // so the failure lists only the last round's texts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<String> snackbars(View view, List<String> found) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            found.add(((TextView) view).getText().toString());
        }
        // Depth-first over the whole view tree. Views that are not groups have no children to
        // visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            snackbars(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private TestSupport() {
    }
}
