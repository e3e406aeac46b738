/*
 * Robolectric tests of the vehicle detail screen, which is opened with a location_id extra. They
 * check its text fields, map marker, buttons and the intents those start, the fuel-cut SMS for
 * each device model, the direction choice with and without the maps package, toolbar fading on
 * scroll, and a tour that runs once. Most tests open the home screen first through home().
 * record() edits entries of the shared GpsUtils.vehicles list in place, so each edit must come
 * before the detail screen that should see it is built. click and press return the next started
 * intent, or null when none was started.
 */
package com.daltario.simtechgps;

import static android.os.Looper.getMainLooper;
import static com.daltario.simtechgps.Phone.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.ScrollView;
import android.widget.TextView;
import com.daltario.simtechgps.activities.*;
import com.daltario.simtechgps.utils.GpsUtils;
import com.daltario.simtechgps.utils.VehicleInfo;
import com.google.android.gms.maps.c;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Builds the screen for one id and idles until either the scroll view is visible or the
     * not-found text appears, so it also returns for unknown ids.
     */
    static ActivityDetail detail(String id) {
        ActivityDetail d = Robolectric.buildActivity(ActivityDetail.class, new Intent().putExtra("location_id", id)).setup().get();
        Phone.idleUntil(4000, () -> d.findViewById(R.id.scroll).getVisibility() == View.VISIBLE || find(d, "Data tidak ditemukan") != null);
        return d;
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Finds the vehicle by device id. get() throws NoSuchElementException when no vehicle matches,
     * which fails the test.
     */
    static VehicleInfo record(String id) {
        return GpsUtils.vehicles.stream().filter(v -> v.getDeviceId().equals(id)).findFirst().get();
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        Phone.idle(100);
        return shadowOf(a).getNextStartedActivity();
    }

    static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    /**
     * Opens the fuel-cut confirmation and accepts it. Returns the resulting intent, or null if
     * accepting started nothing.
     */
    static Intent fuelCut(ActivityDetail d) {
        d.findViewById(R.id.flatPowercut).performClick();
        return press(d, AlertDialog.BUTTON_POSITIVE);
    }

    static ActivityHome home() throws Exception {
        ActivityHome h = Phone.home(-6.9175, 107.6191).get();
        // Clears the intents the home screen started, so that a later click's result is not
        // mistaken for one of them.
        shadowOf(h.getApplication()).clearNextStartedActivities();
        return h;
    }

    static Intent press(Activity a, int which) {
        dialog().getButton(which).performClick();
        Phone.idle(100);
        return shadowOf(a).getNextStartedActivity();
    }

    static void idleFor(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void showsDeviceFromServerDataOrNotFound() throws Exception {
        home();
        ActivityDetail d = detail("860001");
        assertEquals("Avanza D 1234 AB", text(d, R.id.txtLocationName));
        assertEquals("860001", text(d, R.id.txtLocationCategory));
        // The home fix and the device differ by about 0.0234 degrees of longitude (about 2.59 km
        // at this latitude) and 0.002 degrees of latitude (about 0.22 km), which gives 2.60 km.
        assertEquals("2.60 km", text(d, R.id.txtLocationDistance));
        assertEquals("Alamat: Jl. Asia Afrika, Bandung\n\nTanggal Pasang 1 Mar 2025 10:00\nTanggal Expired 1 Mar 2027 00:00\n"
                + "Mileage 125 km\nData Masuk Terbaru 16 Dec 2026 08:10\nUpdate Posisi Terbaru 16 Dec 2026 08:09",
                text(d, R.id.txtDescription).trim());
        // With the static useDefaultLocation flag set, the distance field is expected to be empty.
        ActivityHome.useDefaultLocation = true;
        d = detail("860002");
        assertEquals("", text(d, R.id.txtLocationDistance));
        assertFalse(text(d, R.id.txtDescription).contains("Mileage"));
        // An unknown id must not crash anything. The default uncaught-exception handler is swapped
        // for one that captures any throwable while the screen loads, and the old handler is
        // restored afterwards.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        d = detail("999999");
        Thread.setDefaultUncaughtExceptionHandler(h);
        assertNull(crash[0]);
        assertNotNull(find(d, "Data tidak ditemukan"));
        // With this image path set, the first marker's icon must still be created from
        // R.drawable.male.
        record("860003").setImagePath("truk.png");
        c map = ReflectionHelpers.getField(detail("860003"), "map");
        assertEquals(R.drawable.male, shadowOf(map.markers.get(0).options.icon.bitmap).getCreatedFromResId());
    }

    @Test
    public void mapButtonZoomsHomeToDevice() throws Exception {
        ActivityHome home = home();
        // The map button must finish the detail screen and move the home screen's map field camera
        // to the device, with camera.b reaching 17. mapVisible must end up true after
        // toggleMapList was called here.
        home.toggleMapList();
        ActivityDetail d = detail("860001");
        d.findViewById(R.id.btnMap).performClick();
        assertTrue(d.isFinishing());
        c map = ReflectionHelpers.getField(home, "map");
        assertTrue(Phone.idleUntil(3000, () -> map.camera.b == 17f));
        assertEquals(-6.9155, map.camera.a.a, 1e-9);
        assertEquals(107.6425, map.camera.a.b, 1e-9);
        assertTrue((Boolean) ReflectionHelpers.getField(home, "mapVisible"));
    }

    @Test
    public void streetViewHistoryAndShareCarryTheDevice() throws Exception {
        home();
        ActivityDetail d = detail("860001");
        // The street view button passes the coordinates as strings together with the device name.
        Intent i = click(d, R.id.btnWebsite);
        assertEquals(ActivityStreetmap.class.getName(), i.getComponent().getClassName());
        assertEquals("-6.9155", i.getStringExtra("latitude"));
        assertEquals("107.6425", i.getStringExtra("longitude"));
        assertEquals("Avanza D 1234 AB", i.getStringExtra("device"));
        i = click(d, R.id.flatHistory);
        assertEquals(ActivityHistory.class.getName(), i.getComponent().getClassName());
        assertEquals("860001", i.getStringExtra("deviceid"));
        i = click(d, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://tracking.example/share.php?id=860001&key=7f3a9c21", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fuelCutSendsTheModelsCommandAfterConfirmation() throws Exception {
        home();
        // Setting engine cut to "1" on 860004 flips its command to RELAY,0#, while 860001 keeps
        // RELAY,1#. The other two models get an && command with the device id, ending in XA6 or
        // XA5.
        record("860004").setEngineCut("1");
        String[][] cases = {{"860001", "RELAY,1#"}, {"860004", "RELAY,0#"}, {"860002", "&&860002,XA6"}, {"860005", "&&860005,XA5"}};
        for (String[] k : cases) {
            Intent sms = fuelCut(detail(k[0]));
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            // Each device's number ends in the last digit of its id; for example, 860004 is texted
            // at a number ending in 4.
            assertEquals("sms:08120000000" + k[0].charAt(5), sms.getDataString());
            assertEquals(k[1], sms.getStringExtra("sms_body"));
        }
    }

    @Test
    public void fuelCutRefusesDeviceWithoutNumberOrOfUnknownModel() throws Exception {
        home();
        ActivityDetail d = detail("860003");
        // Without a phone number, no dialog opens and a toast-style message is shown instead.
        d.findViewById(R.id.flatPowercut).performClick();
        assertNull(dialog());
        assertNotNull(find(d, "Perangkat belum disetting nomor HP"));
        // After a number is set, the dialog appears, but accepting starts nothing for this model.
        record("860003").setPhoneNumber("081200000003");
        assertNull(fuelCut(d = detail("860003")));
        assertNotNull(find(d, "Tipe perangkat belum dikenali"));
    }

    @Test
    public void directionOffersInstallOrInAppRouteWithoutMapsAndNavigatesWithMaps() throws Exception {
        home();
        ActivityDetail d = detail("860001");
        // Without the maps package the button asks first. Positive leads to the store listing.
        // Negative opens the in-app route with the device's name, address and coordinates and an
        // empty marker extra.
        d.findViewById(R.id.flatDirection).performClick();
        assertEquals(d.getString(R.string.google_maps_installation), shadowOf(dialog()).getMessage().toString());
        assertEquals("market://details?id=com.google.android.apps.maps", press(d, AlertDialog.BUTTON_POSITIVE).getDataString());
        d.findViewById(R.id.flatDirection).performClick();
        Intent i = press(d, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ActivityDirection.class.getName(), i.getComponent().getClassName());
        assertEquals("Avanza D 1234 AB", i.getStringExtra("location_name"));
        assertEquals("Jl. Asia Afrika, Bandung", i.getStringExtra("location_addresses"));
        assertEquals("", i.getStringExtra("location_marker"));
        assertEquals("-6.9155", i.getStringExtra("location_latitude"));
        assertEquals("107.6425", i.getStringExtra("location_longitude"));
        // Installing the maps package makes the button start navigation directly, pinned to that
        // package.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(d.getPackageManager()).installPackage(maps);
        i = click(d, R.id.flatDirection);
        assertEquals("google.navigation:q=-6.9155,107.6425", i.getDataString());
        assertEquals("com.google.android.apps.maps", i.getPackage());
    }

    @Test
    public void toolbarFadesInWithScrollAndShowsTitleAtFullAlpha() throws Exception {
        home();
        ActivityDetail d = detail("860001");
        // The toolbar alpha follows the scroll over p, the parallax image height. At p/2 the alpha
        // is about half of 255, expected as 128, and the title is still empty. At 2p the color is
        // fully opaque and the title is shown.
        int p = d.getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        // Keeps only the RGB bits of the primary color, so the expected alpha can be ORed on top.
        int rgb = d.getResources().getColor(R.color.primary_color) & 0xffffff;
        android.widget.Toolbar bar = d.findViewById(R.id.toolbar);
        ScrollView s = d.findViewById(R.id.scroll);
        s.scrollTo(0, p / 2);
        assertEquals(128 << 24 | rgb, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("", String.valueOf(bar.getTitle()));
        s.scrollTo(0, p * 2);
        assertEquals(0xff000000 | rgb, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("Avanza D 1234 AB", String.valueOf(bar.getTitle()));
    }

    @Test
    public void tourShowsOnceAndChainsItsFourSteps() throws Exception {
        home();
        ActivityDetail d = detail("860001");
        // The first tip waits for a touch. Later tips advance on their own as looper time passes
        // until none is left. A second detail screen shows no tour, so the tour runs once.
        String[] steps = {"Menuju ke kendaraan di peta", "Menampilkan penunjuk arah ke lokasi kendaraan",
                "Mengirim SMS Fuel-Cut ke perangkat", "Menampilkan history kendaraan"};
        assertTrue(Phone.idleUntil(3000, () -> find(d, steps[0]) != null));
        idleFor(1000);
        Phone.touchTooltip(d, steps[0]);
        idleFor(500);
        assertNull(find(d, steps[0]));
        assertNotNull(find(d, steps[1]));
        idleFor(10500);
        assertNull(find(d, steps[1]));
        assertNotNull(find(d, steps[2]));
        idleFor(8500);
        assertNotNull(find(d, steps[3]));
        idleFor(8500);
        for (String s : steps) assertNull(find(d, s));
        ActivityDetail again = detail("860001");
        idleFor(5000);
        assertNull(find(again, steps[0]));
    }

    @Test
    public void streetViewWithoutImagerySaysSoAndClosesOnOk() {
        // Built without a home screen. With no street imagery at this spot, the screen shows a
        // dialog with one visible button, whose Ok finishes the activity.
        Activity s = Robolectric.buildActivity(ActivityStreetmap.class, new Intent()
                .putExtra("latitude", "-6.9155").putExtra("longitude", "107.6425").putExtra("device", "Avanza")).setup().get();
        Phone.idle(200);
        AlertDialog a = dialog();
        assertEquals("Tidak ada foto jalan di lokasi ini", shadowOf(a).getMessage().toString());
        assertEquals(View.GONE, a.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals("Ok", a.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(s, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(s.isFinishing());
    }
}
