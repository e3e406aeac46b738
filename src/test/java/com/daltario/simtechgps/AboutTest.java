/*
 * Robolectric tests of the about screen. Each list row is clicked by position, and its effect is
 * read back as the next started intent. The click and confirmed helpers share the activity field,
 * which each test builds first. confirmed must follow a click that opened a dialog, because it
 * presses the latest dialog's positive button. The tests also check that row icons are shown only
 * when present and are capped in size under several measure specs, and that an iconics call
 * returns an empty array without hanging.
 */
package com.daltario.simtechgps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.daltario.simtechgps.activities.ActivityAbout;
import com.lb.material_preferences_library.custom_preferences.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Screen under test. Each test builds it before using the helpers, which all read it.
     */
    private ActivityAbout about;

    /**
     * The position is passed as both position and id. The result is the next started intent, or
     * null when the row started nothing, for example when it only opened a dialog.
     */
    private Intent click(int row) {
        about.getListView().performItemClick(null, row, row);
        return shadowOf(about).getNextStartedActivity();
    }

    private Intent confirmed() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the button click queued on the main looper, so that a start it posted is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(about).getNextStartedActivity();
    }

    /**
     * Asserts that the outer intent is a chooser and returns the intent it wraps.
     */
    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void rowsStartShareRateWebsiteEmailCallAndNavigation() {
        about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        Intent share = inner(click(0));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("SimtechGPS memantau kendaraan Anda. Unduh di https://play.google.com/store/apps/details?id=com.daltario.simtechgps",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://play.google.com/store/apps/details?id=com.daltario.simtechgps", click(1).getDataString());
        assertEquals("http://www.tracker.example", click(2).getDataString());
        // Row 3 starts nothing while the maps package is absent. It opens a dialog whose positive
        // button leads to the store listing instead.
        assertNull(click(3));
        assertEquals("market://details?id=com.google.android.apps.maps", confirmed().getDataString());
        Intent mail = inner(click(4));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@tracker.example", mail.getDataString());
        // Row 5 also asks for confirmation before it dials.
        assertNull(click(5));
        Intent dial = confirmed();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:00005550100", dial.getDataString());
        // Once the maps package is installed in the shadow package manager, row 3 skips the dialog
        // and starts navigation pinned to that package.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(about.getPackageManager()).installPackage(maps);
        Intent nav = click(3);
        assertEquals("google.navigation:q=-6.4685054,107.9372712", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
    }

    private View row(int i) {
        // Idles first so the list has rebound its rows after any preference change. getChildAt
        // then indexes the visible rows.
        shadowOf(Looper.getMainLooper()).idle();
        return about.getListView().getChildAt(i);
    }

    /**
     * Measures the view with the given specs and returns its measured width and height.
     */
    private int[] measure(View v, int w, int h) {
        v.measure(w, h);
        return new int[] {v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    @Test
    public void rowsShowTheirIconOnlyWhenTheyHaveOneAndCapItsSize() {
        about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        ImageView icon = row(0).findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.icon_frame).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.icon_frame).getVisibility());
        // Giving the second row a 200 by 200 drawable must make both its icon and its frame
        // visible.
        Preference rate = (Preference) about.findPreference("prefRateReviewKey");
        GradientDrawable big = new GradientDrawable();
        big.setSize(200, 200);
        rate.setIcon(big);
        icon = row(1).findViewById(R.id.icon);
        assertSame(big, icon.getDrawable());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.icon_frame).getVisibility());
        // The cap is 48 dp in pixels, for example 48 at density 1.0 or 96 at density 2.0.
        int max = Math.round(48 * about.getResources().getDisplayMetrics().density);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An AT_MOST bound above the cap still gives max by max, so the cap wins over the
        // drawable's larger size.
        assertArrayEquals(new int[] {max, max}, measure(icon, MeasureSpec.makeMeasureSpec(max + 50, MeasureSpec.AT_MOST), unspecified));
        // An EXACTLY width is kept as given, and an AT_MOST height below the cap limits the height
        // to max - 10.
        assertArrayEquals(new int[] {max + 50, max - 10}, measure(icon,
                MeasureSpec.makeMeasureSpec(max + 50, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(max - 10, MeasureSpec.AT_MOST)));
        // With an unspecified width and a loose height bound, both sides stay at the cap.
        assertArrayEquals(new int[] {max, max}, measure(icon, unspecified, MeasureSpec.makeMeasureSpec(max + 50, MeasureSpec.AT_MOST)));
        // Removing the icon hides the frame again.
        rate.setIcon(null);
        assertEquals(View.GONE, row(1).findViewById(R.id.icon_frame).getVisibility());
    }

    @Test
    public void fontNameLookupFindsNoFontsAndWalksUpThePackageName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Expects an empty array for the real application context.
        assertEquals(0, com.mikepenz.iconics.b.a.a(app).length);
        for (String pkg : new String[] {"com.daltario.simtechgps.debug.x", "nopackage"}) {
            Context c = new ContextWrapper(app) {
                @Override public String getPackageName() { return pkg; }
            };
            // The call runs on another thread with a 5 second get, so a call that never returns
            // fails with a TimeoutException instead of hanging the run. Each wrapper reports a
            // different package name.
            assertEquals(0, CompletableFuture.supplyAsync(() -> com.mikepenz.iconics.b.a.a(c)).get(5, TimeUnit.SECONDS).length);
        }
    }
}
