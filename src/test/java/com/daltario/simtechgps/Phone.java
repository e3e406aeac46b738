package com.daltario.simtechgps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daltario.simtechgps.activities.ActivityHome;
import com.daltario.simtechgps.activities.ActivityLogin;
import com.daltario.simtechgps.utils.AddressCache;
import com.daltario.simtechgps.utils.GpsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper. Starts the stand-in servers (stubs/server) once, in a JVM of their own, stopped when
 * the tests' JVM ends; lets the main looper run while real threads (HTTP, AsyncTask) work; and
 * plays the user and the device.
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

    /** Clears the app's static state that outlives one test. */
    public static void reset() {
        GpsUtils.vehicles = new ArrayList<>();
        GpsUtils.addressCache.clear();
        GpsUtils.bounds = null;
        GpsUtils.token = null;
        ActivityHome.currentLocation = null;
        ActivityHome.useDefaultLocation = true;
        ReflectionHelpers.setStaticField(AddressCache.class, "instance", null);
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
    public static boolean idleUntil(long ms, BooleanSupplier condition) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) idle(50);
        return condition.getAsBoolean();
    }

    /** The phone's position: location allowed, GPS on, last known fix at lat, lng. */
    public static Location fix(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return fix;
    }

    /** Fills in and submits the login screen. */
    public static ActivityLogin login(String user, String password, boolean remember) throws IOException {
        startServers();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbIngat)).setChecked(remember);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    /** Logs in; returns the login screen once it has started the next one. */
    public static ActivityLogin signIn(String user, String password, boolean remember) throws IOException {
        ActivityLogin login = login(user, password, remember);
        idleUntil(8000, () -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** The TextView in the activity's window that shows exactly this text (a snackbar, a tooltip), or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The user's touch on the tooltip that shows this text. */
    public static void touchTooltip(Activity activity, String text) {
        long t = SystemClock.uptimeMillis();
        ((View) find(activity, text).getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The demo account signed in and its home screen shown with the devices loaded, the phone at lat, lng. */
    public static ActivityController<ActivityHome> home(double lat, double lng) throws IOException {
        reset();
        signIn("demo", "demo#12+3", false);
        fix(lat, lng);
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
        idleUntil(8000, () -> !GpsUtils.vehicles.isEmpty() && ((android.view.ViewGroup) home.get().findViewById(R.id.list)).getChildCount() > 0);
        return home;
    }
}
