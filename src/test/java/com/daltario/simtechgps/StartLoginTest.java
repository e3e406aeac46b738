/*
 * These tests cover how the app starts and signs in: which screen the splash opens for a stored
 * session, which field errors the login form shows, and when a session is saved in the "DaltaRio:"
 * preferences. Sessions are either written directly through GpsUtils.saveSession or produced by a
 * real login through Phone.login. Results are read from the intent a screen starts, waiting
 * through Phone.idleUntil because the work runs off the main thread.
 */
package com.daltario.simtechgps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.daltario.simtechgps.activities.ActivityHome;
import com.daltario.simtechgps.activities.ActivityLogin;
import com.daltario.simtechgps.activities.ActivitySplash;
import com.daltario.simtechgps.utils.GpsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DaltaRio:", 0);
    }

    /**
     * The statics are cleared after saving so the splash can only get the session from the stored
     * preferences.
     */
    private static void storeSession(String token) {
        GpsUtils.token = token;
        GpsUtils.username = "demo";
        GpsUtils.saveSession(RuntimeEnvironment.getApplication());
        GpsUtils.token = GpsUtils.username = null;
    }

    /**
     * Waits up to 6 s and consumes the started intent, so each call sees only its own result.
     */
    private static String splashOpens() {
        ActivitySplash s = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(Phone.idleUntil(6000, () -> shadowOf(s).peekNextStartedActivity() != null));
        return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
    }

    private static CharSequence error(ActivityLogin a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static String opened(ActivityLogin a) {
        assertTrue(Phone.idleUntil(8000, () -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWithoutSessionAndHomeWithOne() {
        // reset clears GpsUtils.token first, so the splash opens login when no session is stored.
        Phone.reset();
        assertEquals(ActivityLogin.class.getName(), splashOpens());
        // A one-character token such as "x" still leads to login, while "ab" leads home and is
        // loaded back into GpsUtils.
        storeSession("x");
        assertEquals(ActivityLogin.class.getName(), splashOpens());
        storeSession("ab");
        assertEquals(ActivityHome.class.getName(), splashOpens());
        assertEquals("ab", GpsUtils.token);
        assertEquals("demo", GpsUtils.username);
    }

    @Test
    public void emptyUserNameAndPasswordAreRefused() throws Exception {
        String required = RuntimeEnvironment.getApplication().getString(R.string.error_field_required);
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.error_invalid_password);
        // Columns are user, password, expected user error and expected password error; null means
        // no error, and a blank " " user counts as empty.
        String[][] cases = {{"", "", required, invalid}, {"demo", "", null, invalid}, {" ", "x", required, null}};
        for (String[] c : cases) {
            ActivityLogin a = Phone.login(c[0], c[1], false);
            assertEquals(c[2], error(a, R.id.username) == null ? null : error(a, R.id.username).toString());
            assertEquals(c[3], error(a, R.id.password) == null ? null : error(a, R.id.password).toString());
            // The progress view staying GONE shows the form never started signing in.
            assertEquals(View.GONE, a.findViewById(R.id.login_progress).getVisibility());
        }
    }

    @Test
    public void loginOpensHomeAndStoresSessionOnlyWhenRemembered() throws Exception {
        Phone.reset();
        // Remembered login: the stored token must equal GpsUtils.token, be longer than one
        // character, and the login screen finishes.
        ActivityLogin a = Phone.login("demo", "demo#12+3", true);
        assertEquals(ActivityHome.class.getName(), opened(a));
        assertTrue(GpsUtils.token.length() > 1);
        assertEquals(GpsUtils.token, prefs().getString("token", null));
        assertTrue(a.isFinishing());
        storeSession("old");
        // Not remembered: the old stored token is overwritten with an empty value and the login
        // screen stays open.
        a = Phone.login("demo", "demo#12+3", false);
        assertEquals(ActivityHome.class.getName(), opened(a));
        assertEquals("", prefs().getString("token", null));
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        Phone.reset();
        ActivityLogin a = Phone.login("demo", "salah", true);
        assertTrue(Phone.idleUntil(8000, () -> Phone.find(a, "Login gagal") != null));
        assertNull(shadowOf(a).peekNextStartedActivity());
        // A failed login must leave no token key at all in the preferences.
        assertFalse(prefs().contains("token"));
    }
}
