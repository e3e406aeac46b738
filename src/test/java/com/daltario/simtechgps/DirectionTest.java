/*
 * Robolectric tests of the in-app route screen. It is built with a vehicle name, address and
 * coordinates as string extras, after Phone.home sets a fix at -6.9, 107.6. Each test waits for
 * the progress dialog to close, then reads what was drawn into the screen's map field and steps
 * through the route with the next, previous and play buttons. The expected route is L-shaped, and
 * the alternative takes the other corner. The busy, get, at, idle and until helpers come from
 * HistoryTest.
 */
package com.daltario.simtechgps;

import static com.daltario.simtechgps.HistoryTest.*;
import static com.daltario.simtechgps.Phone.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toolbar;

import com.daltario.simtechgps.activities.ActivityDirection;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionTest {
    /**
     * Screen under test. open and build set it, and text, click and step read it.
     */
    private ActivityDirection a;

    private ActivityDirection build(String lat, String lng) {
        return Robolectric.buildActivity(ActivityDirection.class, new Intent().putExtra("location_name", "Avanza")
                .putExtra("location_addresses", "Bandung").putExtra("location_marker", "")
                .putExtra("location_latitude", lat).putExtra("location_longitude", lng)).setup().get();
    }

    /**
     * Sets the fix, builds the screen, asserts that loading finishes, and returns the screen's map
     * field.
     */
    private c open(String lat, String lng) throws Exception {
        Phone.home(-6.9, 107.6);
        a = build(lat, lng);
        assertTrue(Phone.idleUntil(8000, () -> !busy(a)));
        return get(a, "map");
    }

    private String text() {
        return ((TextView) a.findViewById(R.id.txtAddress)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Presses next, then checks that the address text starts with the instruction and that the
     * icon is visible and was created from the given drawable resource.
     */
    private void step(String text, int icon) {
        click(R.id.fabNext);
        assertTrue(text().startsWith(text));
        ImageView i = a.findViewById(R.id.imgIcon);
        assertEquals(View.VISIBLE, i.getVisibility());
        assertEquals(icon, shadowOf(i.getDrawable()).getCreatedFromResId());
    }

    // The decoded line runs from the fix along one leg, turns at the corner and ends at the vehicle.
    private static void onL(List<LatLng> p, double lat, double lng) {
        at(p.get(0), -6.9, 107.6);
        at(p.get(p.size() - 1), -6.93, 107.64);
        boolean corner = false;
        for (int k = 1; k < p.size(); k++) {
            LatLng x = p.get(k), y = p.get(k - 1);
            // Each segment moves along only one axis and never goes north or east-to-west, so the
            // path is monotone from the fix to the vehicle.
            assertTrue(x.a == y.a || x.b == y.b);
            assertTrue(x.a <= y.a && x.b >= y.b);
            // corner records whether any point matches the expected corner within 1e-9. Requiring
            // more than 20 points rules out a bare polyline of just the ends and the corner.
            corner |= Math.abs(x.a - lat) < 1e-9 && Math.abs(x.b - lng) < 1e-9;
        }
        assertTrue(corner && p.size() > 20);
    }

    @Test
    public void routeFromTheFixToTheVehicleOffersItsAlternative() throws Exception {
        c map = open("-6.93", "107.64");
        assertEquals(1, map.lines.size());
        // The first route turns at -6.93, 107.6, going south first and then east.
        onL(map.lines.get(0).options.points, -6.93, 107.6);
        assertEquals("Avanza", map.markers.get(0).c());
        at(map.markers.get(0).b(), -6.93, 107.64);
        assertEquals("Posisi Anda", map.markers.get(1).c());
        at(map.markers.get(1).b(), -6.9, 107.6);
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertTrue(bar.getTitle().toString().startsWith("Jl. Lintang ("));
        step("(2/2) Belok kiri ke Jl. Bujur", R.drawable.turnleft);
        // The route menu lists both routes, with the current title first.
        bar.getMenu().performIdentifierAction(R.id.menuRoute, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = d.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals(bar.getTitle(), items.getItem(0));
        assertTrue(items.getItem(1).toString().startsWith("Jl. Bujur ("));
        shadowOf(d).clickOnItem(1);
        assertEquals(1, map.lines.size());
        // After picking item 1 there is still one line, now turning at -6.9, 107.64: east first,
        // then south.
        onL(map.lines.get(0).options.points, -6.9, 107.64);
        assertEquals(items.getItem(1), bar.getTitle());
        step("(2/2) Belok kanan ke Jl. Lintang", R.drawable.turnright);
    }

    @Test
    public void stepsJumpToTheirStartsAndStopAtTheEnds() throws Exception {
        // The third marker is the one the buttons move. Previous and next jump it to the start of
        // each step.
        e m = open("-6.93", "107.64").markers.get(2);
        String first = text();
        assertTrue(first.startsWith("(1/2) Lurus ke selatan melalui Jl. Lintang"));
        click(R.id.fabPrev);
        at(m.b(), -6.9, 107.6);
        click(R.id.fabNext);
        at(m.b(), -6.93, 107.6);
        click(R.id.fabNext);
        at(m.b(), -6.93, 107.64);
        // Past the last step, the text shows the end coordinates to five decimals and the icon is
        // hidden. Pressing next again stays at the end.
        assertEquals("-6.93000, 107.64000", text());
        assertEquals(View.GONE, a.findViewById(R.id.imgIcon).getVisibility());
        click(R.id.fabNext);
        at(m.b(), -6.93, 107.64);
        click(R.id.fabPrev);
        at(m.b(), -6.93, 107.6);
        assertTrue(text().startsWith("(2/2) Belok kiri"));
        click(R.id.fabPrev);
        at(m.b(), -6.9, 107.6);
        assertEquals(first, text());
        // Playing for 800 ms and then pausing leaves the marker partway along the first leg, while
        // the text still shows step 1.
        click(R.id.fabPlay);
        idle(800);
        click(R.id.fabPlay);
        assertTrue(m.b().a < -6.9001 && m.b().a > -6.93);
        assertEquals(first, text());
        LatLng once = m.b();
        click(R.id.fabPrev);
        at(m.b(), -6.9, 107.6);
        // Three presses leave playback running, and the same 800 ms reach exactly the same point,
        // so the extra toggles neither speed it up nor move the start.
        for (int k = 0; k < 3; k++) click(R.id.fabPlay);
        idle(800);
        click(R.id.fabPlay);
        at(m.b(), once.a, once.b);
    }

    @Test
    public void withoutFixTheScreenSaysSoAndClosesOnOk() {
        // After Phone.reset there is no fix, so the screen shows the no-location dialog, places no
        // markers, and finishes on the negative button.
        Phone.reset();
        a = build("-6.93", "107.64");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lokasi perangkat ini belum terdeteksi", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
        assertTrue(((c) get(a, "map")).markers.isEmpty());
    }

    @Test
    public void noRouteOrNoConnectionSaysSo() throws Exception {
        // A vehicle at the fix itself gives no route: a message, no line and a hidden play button.
        c map = open("-6.9", "107.6");
        assertNotNull(find(a, "Tidak menemukan route, silakan ulangi"));
        assertTrue(map.lines.isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.fabPlay).getVisibility());
        // An unusable local HTTP proxy makes the route request fail, which exercises the
        // connection error. The finally block clears both properties so that later tests can
        // connect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            a = build("-6.93", "107.64");
            assertTrue(Phone.idleUntil(8000, () -> !busy(a)));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertNotNull(find(a, "Error connecting"));
    }

    @Test
    public void tourChainsItsTipsOnTheFirstRouteOnly() throws Exception {
        open("-6.93", "107.64");
        View root = a.getWindow().getDecorView();
        // The first tip appears within 2 s and leaves after about 7.9 s more. The next tip shows
        // more than 350 ms later, and touching it brings the third tip 400 ms after that.
        long t = until(root, "Menampilkan pilihan rute lain", true);
        assertTrue(t > 0 && t <= 2000);
        idle(7900);
        assertTrue(until(root, "Menampilkan pilihan rute lain", false) <= 100);
        assertTrue(until(root, "Play animasi rute", true) > 350);
        idle(1000);
        Phone.touchTooltip(a, "Play animasi rute");
        assertNull(find(root, "Play animasi rute"));
        assertEquals(400, until(root, "Mengubah kecepatan animasi", true));
        // A second route screen shows no tour.
        a = build("-6.93", "107.64");
        assertTrue(Phone.idleUntil(8000, () -> !busy(a)));
        idle(3000);
        assertNull(find(a, "Menampilkan pilihan rute lain"));
    }
}
