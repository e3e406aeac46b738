/*
 * These Robolectric tests drive the home screen end to end after a real sign-in, through the
 * helpers in Phone. Phone.home resets the app's static state, signs in the demo account, sets a
 * last known fix at the given point and builds ActivityHome; open does the same for any account
 * but sets no fix. Each test then clicks views, presses dialogs, advances the main looper and
 * reads private fields by reflection. Loading happens on background threads, so assertions wait
 * through Phone.idleUntil, which advances looper time and sleeps real time together. Static
 * GpsUtils state carries over between tests, which is why every test starts through reset.
 */
package com.daltario.simtechgps;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.daltario.simtechgps.activities.ActivityAbout;
import com.daltario.simtechgps.activities.ActivityDetail;
import com.daltario.simtechgps.activities.ActivityHome;
import com.daltario.simtechgps.adapters.LocationAdapter;
import com.daltario.simtechgps.utils.GpsUtils;
import com.google.android.gms.maps.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    // Phone position giving the order 860003, 860001, 860002, 860005, 860004 (server order: 860001..860005).
    static final double LAT = -6.93, LNG = 107.6281;
    /**
     * Device names in server order: index i belongs to device 86000(i+1), as the marker and
     * server-order tests rely on.
     */
    static final String[] NAMES = {"Avanza D 1234 AB", "Xenia D 5678 CD", "Truk D 9012 EF", "Motor T 3456 GH", "Carry D 7890 IJ"};

    /**
     * Reads the activity's private field named map by reflection; the unchecked cast only fails
     * when the value is used.
     */
    static c map(ActivityHome h) {
        return ReflectionHelpers.getField(h, "map");
    }

    /**
     * Unlike Phone.home this never calls Phone.fix, so the screen starts without a last known
     * location.
     */
    static ActivityHome open(String user, String password, boolean remember) throws Exception {
        Phone.reset();
        Phone.signIn(user, password, remember);
        // setup() runs create, start and resume, but devices still load asynchronously, so callers
        // must wait before asserting on the list or markers.
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /**
     * Assumes the id exists and is a TextView; otherwise this throws rather than failing an
     * assertion.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view for exact text, so snackbars and tooltips outside the layout
     * are found too.
     */
    static boolean shows(Activity a, String text) {
        return Phone.find(a, text) != null;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * checked once; if none was started this throws a NullPointerException.
     */
    static Intent next(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Idling afterwards lets the click's posted work run, such as dismissal or finish, before the
     * caller asserts.
     */
    static void press(int button) {
        getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Markers and the info window are found by view tag under the map's view; the click must come
     * first for the window to hold that marker's content.
     */
    static View window(ActivityHome h, String marker) {
        map(h).view.findViewWithTag(marker).performClick();
        return map(h).view.findViewWithTag("info");
    }

    @Test
    public void markersShowCarsOrNamesAndFirstLoadZoomsToAll() throws Exception {
        ActivityHome h = Phone.home(LAT, LNG).get();
        c m = map(h);
        // Waits up to 2000 ms for camera.b to exceed 4 after the first load.
        assertTrue(Phone.idleUntil(2000, () -> m.camera.b > 4));
        // The expected centre is the midpoint of the devices' extreme coordinates (see the rows in
        // the list test): (-6.9403 + -6.4686) / 2 = -6.70445 and (107.5425 + 107.9384) / 2 =
        // 107.74045.
        assertEquals((-6.9403 + -6.4686) / 2, m.camera.a.a, 1e-6);
        assertEquals((107.5425 + 107.9384) / 2, m.camera.a.b, 1e-6);
        int[] icons = {R.drawable.mobil1, R.drawable.mobil0, R.drawable.mobil0, R.drawable.mobil1, R.drawable.mobil0};
        for (int i = 0; i < 5; i++) {
            // Markers keep server order 860001..860005 even though the list is sorted by distance.
            assertEquals("86000" + (i + 1), m.markers.get(i).c());
            assertEquals(icons[i], shadowOf(m.markers.get(i).options.icon.bitmap).getCreatedFromResId());
        }
        // Toggling names swaps each icon for a rendered label but must not add or remove markers.
        h.findViewById(R.id.cbNames).performClick();
        assertEquals(5, m.markers.size());
        for (int i = 0; i < 5; i++) {
            // The expected label is rendered the same way, from custom_marker with the name, and
            // only its size is compared; -1 shows the icon came from a view, not a resource.
            TextView label = (TextView) LayoutInflater.from(h).inflate(R.layout.custom_marker, null);
            label.setText(NAMES[i]);
            android.graphics.Bitmap want = ActivityHome.viewToBitmap(h, label), got = m.markers.get(i).options.icon.bitmap;
            assertEquals(-1, shadowOf(got).getCreatedFromResId());
            assertEquals(want.getWidth() + "x" + want.getHeight(), got.getWidth() + "x" + got.getHeight());
        }
    }

    @Test
    public void userWithoutDevicesIsToldSo() throws Exception {
        // Without a fix and with an account that has no devices, the message must appear within
        // 8000 ms and no marker may exist.
        ActivityHome h = open("kosong", "kosong123", false);
        assertTrue(Phone.idleUntil(8000, () -> shows(h, "Tidak ada device")));
        assertTrue(map(h).markers.isEmpty());
    }

    @Test
    public void listIsSortedByDistanceAndRowOpensItsDevice() throws Exception {
        ActivityHome h = Phone.home(LAT, LNG).get();
        // Expected rows in ascending distance from LAT, LNG; columns are name, address, latitude
        // and longitude.
        Object[][] rows = {{"Truk D 9012 EF", "Gudang Jl. Soekarno-Hatta, Bandung", -6.9403, 107.6281},
                {"Avanza D 1234 AB", "Jl. Asia Afrika, Bandung", -6.9155, 107.6425},
                {"Xenia D 5678 CD", "Parkir di Jl. Dipatiukur, Bandung", -6.9021, 107.6187},
                {"Carry D 7890 IJ", "Jl. Gatot Subroto, Cimahi", -6.8722, 107.5425},
                {"Motor T 3456 GH", "Jl. Raya Subang", -6.4686, 107.9384}};
        ViewGroup list = h.findViewById(R.id.list);
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            View r = list.getChildAt(i);
            float[] d = new float[1];
            Location.distanceBetween((double) rows[i][2], (double) rows[i][3], LAT, LNG, d);
            assertEquals(rows[i][0], text(r, R.id.txtLocationName));
            assertEquals(rows[i][1], text(r, R.id.txtLocationAddress));
            // Distance is formatted from metres as km with two decimals, e.g. 1234 m gives "1.23
            // km".
            assertEquals(String.format("%.2f km", d[0] / 1000), text(r, R.id.txtLocationDistance));
        }
        // The second row is Avanza, first in server order, so the detail screen must get id
        // 860001, not a position.
        list.getChildAt(1).performClick();
        assertEquals("860001", next(h, ActivityDetail.class).getStringExtra("location_id"));
    }

    @Test
    public void withoutFixListKeepsServerOrder() throws Exception {
        // Without a fix the list keeps server order and every distance view is GONE.
        ActivityHome h = open("demo", "demo#12+3", false);
        ViewGroup list = h.findViewById(R.id.list);
        assertTrue(Phone.idleUntil(8000, () -> list.getChildCount() == 5));
        for (int i = 0; i < 5; i++) {
            assertEquals(NAMES[i], text(list.getChildAt(i), R.id.txtLocationName));
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.txtLocationDistance).getVisibility());
        }
        // The holder from adapter.a(list, 0) is passed to adapter.a(row, 0) before and after h.a
        // receives a fix; only after the fix may the distance view in row.a be visible.
        LocationAdapter adapter = ReflectionHelpers.getField(h, "listAdapter");
        RecyclerView.ViewHolder row = adapter.a(list, 0);
        adapter.a(row, 0);
        h.a(Phone.fix(LAT, LNG));
        adapter.a(row, 0);
        assertEquals(View.VISIBLE, row.a.findViewById(R.id.txtLocationDistance).getVisibility());
    }

    @Test
    public void listRefreshOutlivesAFailedRequestAndRestsWhilePaused() throws Exception {
        ActivityController<ActivityHome> screen = Phone.home(LAT, LNG);
        ActivityHome h = screen.get();
        // With loading forced true, 16 s of looper time pass; the handler then gets status 0 and
        // an IOException, and a later refresh must still replace GpsUtils.vehicles.
        ReflectionHelpers.setField(h, "loading", true);
        shadowOf(getMainLooper()).idleFor(ofMillis(16000));
        ReflectionHelpers.<com.b.a.a.c>getField(h, "responseHandler").a(0, null, null, new IOException());
        Object failed = GpsUtils.vehicles;
        shadowOf(getMainLooper()).idleFor(ofMillis(16000));
        // The check is by reference, so any new list counts, even one with the same devices.
        assertTrue(Phone.idleUntil(3000, () -> GpsUtils.vehicles != failed));
        // While paused, 31 s of looper time must leave loading false; resuming must bring a new
        // list within 3 s.
        screen.pause();
        Object paused = GpsUtils.vehicles;
        shadowOf(getMainLooper()).idleFor(ofMillis(31000));
        assertFalse(ReflectionHelpers.<Boolean>getField(h, "loading"));
        screen.resume();
        assertTrue(Phone.idleUntil(3000, () -> GpsUtils.vehicles != paused));
    }

    @Test
    public void infoWindowShowsDeviceAndAddressFromCacheGeocoderOrStatus() throws Exception {
        ActivityHome h = Phone.home(LAT, LNG).get();
        // Tag m2 must resolve to device 860003, the third in server order.
        View info = window(h, "m2");
        assertEquals("860003", text(info, R.id.title));
        assertTrue(text(info, R.id.snippet).startsWith("Device: Truk D 9012 EF\nMesin: off\n"));
        // The stored address is shown with a line break after its comma: "Gudang Jl.
        // Soekarno-Hatta, Bandung" becomes two lines.
        assertEquals("Gudang Jl. Soekarno-Hatta,\nBandung", text(info, R.id.address));
        List<Address> found = new ArrayList<>();
        for (String line : new String[] {"Jl. Geo 1", "Jl. Lain"}) {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(-6.9403);
            a.setLongitude(107.6281);
            a.setAddressLine(0, line);
            found.add(a);
        }
        android.location.Geocoder geocoder = ReflectionHelpers.getField(h, "geocoder");
        // Once the geocoder answers, its line replaces the stored address; a later, different
        // geocoder answer for the same point must not replace it again.
        shadowOf(geocoder).setFromLocation(found.subList(0, 1));
        assertEquals("Jl. Geo 1", text(window(h, "m2"), R.id.address));
        shadowOf(geocoder).setFromLocation(found.subList(1, 2));
        assertEquals("Jl. Geo 1", text(window(h, "m2"), R.id.address));
        // Clicking the window itself must open the detail screen for the same device.
        window(h, "m2").performClick();
        assertEquals("860003", next(h, ActivityDetail.class).getStringExtra("location_id"));
    }

    @Test
    public void mapTypeAndTrafficFollowTheControls() throws Exception {
        ActivityHome h = Phone.home(LAT, LNG).get();
        c m = map(h);
        // types[i] is the value m.type must take after item i; items are clicked in the order 1,
        // 2, 3, 0, so each click changes the type, e.g. item 1 gives 4.
        int[] types = {1, 4, 2, 3};
        for (int i : new int[] {1, 2, 3, 0}) {
            h.findViewById(R.id.fabLayer).performClick();
            AlertDialog d = getLatestAlertDialog();
            assertArrayEquals(h.getResources().getTextArray(R.array.map_types), shadowOf(d).getItems());
            shadowOf(d).clickOnItem(i);
            assertEquals(types[i], m.type);
        }
        h.findViewById(R.id.cbTraffic).performClick();
        assertTrue(m.traffic);
        h.findViewById(R.id.cbTraffic).performClick();
        assertFalse(m.traffic);
    }

    @Test
    public void myLocationAsksPermissionAndFinalRefusalOffersOnlyClose() throws Exception {
        ActivityHome h = Phone.home(LAT, LNG).get();
        // With the permission denied, the button must request it with request code 0.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        h.findViewById(R.id.fabLocation).performClick();
        PermissionsRequest asked = shadowOf(h).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // When a rationale should be shown, a denial brings a dialog whose positive button asks
        // again, giving a new request object.
        shadowOf(h.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        h.onRequestPermissionsResult(0, asked.requestedPermissions, denied);
        press(BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(h).getLastRequestedPermission());
        // With no rationale the refusal is final: the dialog hides its positive button and its
        // negative button finishes the activity.
        shadowOf(h.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        h.onRequestPermissionsResult(0, asked.requestedPermissions, denied);
        AlertDialog d = getLatestAlertDialog();
        assertEquals(View.GONE, d.getButton(BUTTON_POSITIVE).getVisibility());
        assertEquals("Tutup Aplikasi", d.getButton(BUTTON_NEGATIVE).getText().toString());
        assertFalse(h.isFinishing());
        press(BUTTON_NEGATIVE);
        assertTrue(h.isFinishing());
    }

    @Test
    public void aboutOpensAndConfirmedLogoutClearsSession() throws Exception {
        // remember is true so the token is stored in the preferences file "DaltaRio:".
        ActivityHome h = open("demo", "demo#12+3", true);
        Toolbar bar = h.findViewById(R.id.toolbar);
        // The toolbar menu is filled after the screen starts, so the test waits for items before
        // using them.
        assertTrue(Phone.idleUntil(2000, () -> bar.getMenu().size() > 0));
        bar.getMenu().performIdentifierAction(R.id.menuAbout, 0);
        next(h, ActivityAbout.class);
        String token = GpsUtils.token;
        assertFalse(token.isEmpty());
        // The first pass presses the negative button, which must keep the token and the activity;
        // the second confirms, and the default "x" then proves the token was set to an empty value
        // rather than removed.
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            assertEquals(token, h.getSharedPreferences("DaltaRio:", 0).getString("token", ""));
            assertFalse(h.isFinishing());
            bar.getMenu().performIdentifierAction(R.id.menuLogout, 0);
            assertEquals("Apakah akan logout?", shadowOf(getLatestAlertDialog()).getMessage().toString());
            press(button);
        }
        assertEquals("", h.getSharedPreferences("DaltaRio:", 0).getString("token", "x"));
        assertTrue(h.isFinishing());
    }

    @Test
    public void tourChainsItsStepsOnceOnly() throws Exception {
        String one = "Menampilkan list kendaraan", two = "Menampilkan seluruh kendaraan", three = "Menampilkan kepadatan lalu lintas";
        ActivityHome h = Phone.home(LAT, LNG).get();
        // Step one must appear within 3 s; after a touch both it and step two are gone, and step
        // two appears 400 ms later.
        assertTrue(Phone.idleUntil(3000, () -> shows(h, one)));
        shadowOf(getMainLooper()).idleFor(ofMillis(1000));
        Phone.touchTooltip(h, one);
        assertFalse(shows(h, one) || shows(h, two));
        shadowOf(getMainLooper()).idleFor(ofMillis(400));
        assertTrue(shows(h, two));
        // Step two is still shown after 7990 ms and gone 10 ms later; step three follows after
        // another 400 ms.
        shadowOf(getMainLooper()).idleFor(ofMillis(7990));
        assertTrue(shows(h, two));
        shadowOf(getMainLooper()).idleFor(ofMillis(10));
        assertFalse(shows(h, two) || shows(h, three));
        shadowOf(getMainLooper()).idleFor(ofMillis(400));
        assertTrue(shows(h, three));
        // A second home screen in the same test must not start the tour again.
        ActivityHome again = Robolectric.buildActivity(ActivityHome.class).setup().get();
        shadowOf(getMainLooper()).idleFor(ofMillis(3000));
        assertFalse(shows(again, one));
    }
}
