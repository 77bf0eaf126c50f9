package com.zenvovel.iceracket;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import clubserver.ClubServer;

import java.util.concurrent.Callable;

/** What the tests share: the club server replacement and waiting for the app's answers. */
final class TestSupport {
    private static ClubServer server;

    static synchronized ClubServer startServer() throws Exception {
        if (server == null) {
            server = ClubServer.start(serverPort());
        }
        return server;
    }

    /** The port of SERVIDOR_URL, the setting that points the app at its server. */
    static int serverPort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.SERVIDOR_URL)).getPort();
    }

    static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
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

    private TestSupport() {
    }
}
