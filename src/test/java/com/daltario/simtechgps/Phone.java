package com.daltario.simtechgps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Test helper: starts the stand-in servers (stubs/server) once, in a JVM of their own, stopped
 * when the tests' JVM ends; and lets the main looper run while real threads (HTTP, AsyncTask) work.
 */
public final class Phone {
    private static Process servers;

    public static synchronized void startServers() throws IOException {
        if (servers != null) return;
        servers = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandinServers.java", System.getProperty("server.store"))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(servers.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.equals("ready")) System.out.println(line);
        if (line == null) throw new IOException("the stand-in servers did not start");
        Runtime.getRuntime().addShutdownHook(new Thread(servers::destroy));
    }

    /** Runs the main looper for about ms milliseconds of real and looper time. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until the condition holds, for at most ms milliseconds; returns whether it held. */
    public static boolean idleUntil(long ms, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) idle(50);
        return condition.getAsBoolean();
    }
}
