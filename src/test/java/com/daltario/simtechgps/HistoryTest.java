/*
 * Robolectric tests of the history screen. Each test resets, signs in, opens the screen for a
 * device id and picks a day in the date dialog. It then checks the lines, the Start and Finish
 * markers, the camera and the playback text built from the loaded points. After every load the
 * tests wait for the progress dialog to close before reading what was drawn. The static helpers
 * here are also used by DirectionTest.
 */
package com.daltario.simtechgps;

import static android.os.Looper.getMainLooper;
import static com.daltario.simtechgps.Phone.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltario.simtechgps.activities.ActivityHistory;
import com.daltario.simtechgps.animation.RouteAnimator;
import com.gc.materialdesign.views.Slider;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private ActivityHistory a;

    static <T> T get(Object o, String field) {
        return ReflectionHelpers.getField(o, field);
    }

    /**
     * Reflectively reads the Dialog in field d of the activity's progressDialog and reports
     * whether it is showing.
     */
    static boolean busy(Object activity) {
        return ((Dialog) get(get(activity, "progressDialog"), "d")).isShowing();
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due in that time.
     */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Looper ms until the text is shown (or gone).
    static long until(View root, String text, boolean shown) {
        long t = 0;
        // Steps in 50 ms slices, so every result is a multiple of 50. It fails after 10 s, so a
        // tip that never changes cannot loop forever.
        for (; (find(root, text) != null) != shown; t += 50) {
            assertTrue(t < 10000);
            idle(50);
        }
        return t;
    }

    /**
     * Compares the a and b fields with lat and lng to within 1e-9.
     */
    static void at(LatLng p, double lat, double lng) {
        assertEquals(lat, p.a, 1e-9);
        assertEquals(lng, p.b, 1e-9);
    }

    private c open(String device) throws Exception {
        // Reset and sign-in come before every build.
        Phone.reset();
        Phone.signIn("demo", "demo#12+3", false);
        a = Robolectric.buildActivity(ActivityHistory.class, new Intent().putExtra("deviceid", device)).setup().get();
        assertTrue(Phone.idleUntil(8000, () -> !busy(a)));
        return get(a, "map");
    }

    private DatePickerDialog picker() {
        a.findViewById(R.id.btnTanggal).performClick();
        idle(0);
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(DatePickerDialog d, int day) {
        // Months are zero-based here, so 11 is the twelfth month.
        d.updateDate(2026, 11, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // idle(0) runs work the button queued, and the wait then covers the loading dialog.
        assertTrue(Phone.idleUntil(8000, () -> !busy(a)));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first marker whose c() equals the title, or null if none does.
     */
    private e marker(c map, String title) {
        for (e m : map.markers) if (title.equals(m.c())) return m;
        return null;
    }

    @Test
    public void pickedDayOfThreePagesDrawsOneJoinedLineFromStartToFinish() throws Exception {
        c map = open("860001");
        DatePickerDialog d = picker();
        // The picker opens on the current day.
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), d.getDatePicker().getYear());
        assertEquals(now.get(Calendar.MONTH), d.getDatePicker().getMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), d.getDatePicker().getDayOfMonth());
        pick(d, 15);
        assertEquals("15/12/2026", text(R.id.txtTanggal));
        // 129 two-point lines, each starting where the previous one ended, join 130 points, which
        // matches the /130 in the step text below.
        assertEquals(129, map.lines.size());
        List<LatLng> pts = new ArrayList<>();
        for (h l : map.lines) {
            assertEquals(2, l.options.points.size());
            if (!pts.isEmpty()) at(l.options.points.get(0), pts.get(pts.size() - 1).a, pts.get(pts.size() - 1).b);
            pts.addAll(l.options.points);
        }
        at(marker(map, "Start").b(), -6.935, 107.59);
        at(pts.get(0), -6.935, 107.59);
        at(marker(map, "Finish").b(), -6.911, 107.6425);
        at(pts.get(pts.size() - 1), -6.911, 107.6425);
        idle(400);
        // After 400 ms the camera sits at the midpoint of Start and Finish; for example, the
        // latitude is (-6.935 + -6.911) / 2 = -6.923.
        at(map.camera.a, (-6.935 - 6.911) / 2, (107.59 + 107.6425) / 2);
        assertTrue(map.camera.b > 10);
        a.findViewById(R.id.fabNext).performClick();
        assertEquals("(2/130) 2026-12-15 06:01:00 (Speed: 32 km/j)", text(R.id.txtAddress));
    }

    @Test
    public void singlePointDayShowsOneMarkerAndEmptyDaySaysSo() throws Exception {
        c map = open("860002");
        pick(picker(), 14);
        // The first day gives 19 lines (20 points, matching the /20 used in check). The second has
        // a single point, drawn as one Start marker and no line.
        assertEquals(19, map.lines.size());
        pick(picker(), 16);
        assertEquals(0, map.lines.size());
        assertEquals(1, map.markers.size());
        assertEquals("Start", map.markers.get(0).c());
        assertEquals("2026-12-16 12:40:00", map.markers.get(0).d());
        at(map.markers.get(0).b(), -6.9021, 107.6187);
        pick(picker(), 15);
        assertEquals(0, map.markers.size());
        assertNotNull(find(a, "Tidak ada histori pada tanggal dipilih"));
        // drawHistory is fed JSON directly, first with start 1 and finish 0, then with start 0 and
        // finish 1. Together the two calls yield one line, a Finish marker and two route points,
        // so the points carry over between calls.
        String p = "{\"lat\":-6.9,\"lng\":107.6,\"time_stamp\":\"2026-12-15 10:00:00\",\"speed\":9}";
        a.drawHistory("{\"root\":[" + p + "," + p.replace("-6.9", "-6.91") + "],\"start\":1,\"finish\":0,\"last\":1}");
        a.drawHistory("{\"root\":[" + p.replace("-6.9", "-6.91") + "],\"start\":0,\"finish\":1,\"last\":1}");
        assertEquals(1, map.lines.size());
        at(marker(map, "Finish").b(), -6.91, 107.6);
        assertEquals(2, RouteAnimator.routePoints.size());
        Phone.idleUntil(8000, () -> !busy(a));
    }

    /**
     * Step 0 shows the text without a counter, and later steps are prefixed with (n/20). Also
     * checks where the animated marker stands.
     */
    private void check(int n, String time, double lat, double lng) {
        String t = "2026-12-14 " + time + " (Speed: 28 km/j)";
        assertEquals(n == 0 ? t : "(" + n + "/20) " + t, text(R.id.txtAddress));
        at(RouteAnimator.marker.b(), lat, lng);
    }

    @Test
    public void playbackMovesTheMarkerAndStepText() throws Exception {
        open("860002");
        pick(picker(), 14);
        check(0, "09:30:00", -6.8915, 107.6107);
        a.findViewById(R.id.fabNext).performClick();
        check(2, "09:31:00", -6.8921, 107.6109);
        a.findViewById(R.id.fabNext).performClick();
        // Next twice and then previous lands back on (2/20).
        a.findViewById(R.id.fabPrev).performClick();
        check(2, "09:31:00", -6.8921, 107.6109);
        // Two seconds of play advance two points. Ten more idle seconds do not move it, so pause
        // holds.
        a.findViewById(R.id.fabPlay).performClick();
        idle(2000);
        a.findViewById(R.id.fabPlay).performClick();
        check(4, "09:33:00", -6.8933, 107.6113);
        idle(10000);
        check(4, "09:33:00", -6.8933, 107.6113);
        // Stop returns to the first point.
        a.findViewById(R.id.fabStop).performClick();
        check(0, "09:30:00", -6.8915, 107.6107);
        // Three presses leave playback on, and 2 s again advance two points, from the first point
        // to (3/20), so the toggles neither speed it up nor restart it.
        for (int k = 0; k < 3; k++) a.findViewById(R.id.fabPlay).performClick();
        idle(2000);
        a.findViewById(R.id.fabPlay).performClick();
        check(3, "09:32:00", -6.8927, 107.6111);
        a.findViewById(R.id.fabPlay).performClick();
        // Left running for 60 s it reaches the end, drops the counter prefix, and rests on the
        // last point.
        idle(60000);
        check(0, "09:49:00", -6.9029, 107.6145);
        c map = open("860001");
        pick(picker(), 15);
        Slider speed = a.findViewById(R.id.sliderSpeed);
        // Reloading the day mid-playback with the slider moved redraws all 129 lines and puts both
        // the text and the marker back at the first point.
        speed.setValue(49);
        a.findViewById(R.id.fabPlay).performClick();
        idle(500);
        pick(picker(), 15);
        speed.setValue(25);
        assertEquals(129, map.lines.size());
        assertEquals("2026-12-15 06:00:00 (Speed: 32 km/j)", text(R.id.txtAddress));
        at(RouteAnimator.marker.b(), -6.935, 107.59);
    }

    @Test
    public void tourChainsItsTipsOnTheFirstRouteOnly() throws Exception {
        open("860002");
        pick(picker(), 14);
        View root = a.getWindow().getDecorView();
        // The first tip shows within 2 s. Touching it brings the next tip 400 ms later. That tip
        // leaves 100 ms after a further 7.9 s, and the third follows 400 ms later.
        long t = until(root, "Mengganti tanggal lainnya", true);
        assertTrue(t > 0 && t <= 2000);
        idle(1000);
        Phone.touchTooltip(a, "Mengganti tanggal lainnya");
        assertNull(find(root, "Mengganti tanggal lainnya"));
        assertEquals(400, until(root, "Play animasi history", true));
        idle(7900);
        assertEquals(100, until(root, "Play animasi history", false));
        assertEquals(400, until(root, "Mengubah kecepatan animasi", true));
        // Opening the screen again shows no tour.
        open("860002");
        pick(picker(), 14);
        idle(3000);
        assertNull(find(a, "Mengganti tanggal lainnya"));
    }
}
