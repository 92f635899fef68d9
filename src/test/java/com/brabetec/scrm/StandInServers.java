package com.brabetec.scrm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import android.widget.ListView;
import org.junit.Assert;
import org.robolectric.Shadows;

import server.ApiServer;

/**
 * Test side: starts the stand-in API server once per JVM and points the code's {@code https://*.example}
 * hosts at it on loopback, through one {@link java.net.URLStreamHandlerFactory}; other https hosts are
 * refused. The port is kept in a system property, as Robolectric may load this class more than once.
 */
public final class StandInServers {

    private static final String PORT = "scrm.api.port";

    private StandInServers() {}

    public static synchronized int apiPort() {
        String known = System.getProperty(PORT);
        if (known != null) {
            return Integer.parseInt(known);
        }
        int port;
        try {
            port = ApiServer.start(Paths.get("").toAbsolutePath()).port();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new LoopbackHandler(port) : null);
        System.setProperty(PORT, Integer.toString(port));
        return port;
    }

    /** Runs the main looper until the condition holds (answers arrive on background threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(() -> {}, condition);
    }

    /**
     * Runs the main looper until the list has the rows; before each turn, also while an answer is still
     * off the UI thread, the list view has as many rows as its adapter.
     */
    public static void waitForRows(ListView list, int rows) {
        waitFor(() -> Assert.assertEquals(list.getAdapter().getCount(), list.getCount()), () -> list.getCount() == rows);
    }

    private static void waitFor(Runnable check, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            check.run();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class LoopbackHandler extends URLStreamHandler {
        private final int port;

        LoopbackHandler(int port) {
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            if (!u.getHost().endsWith(".example")) {
                throw new IOException("no network here: " + u);
            }
            // the port as now set: a test may point the hosts at another stand-in for a while
            return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), Integer.getInteger(PORT, port), u.getFile()).openConnection();
        }
    }
}
