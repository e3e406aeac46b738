/*
 * Unit tests of GpsUtils helpers: compass names for a bearing, line wrapping, date-time
 * formatting, rounding coordinates to four decimals, and the address cache that is keyed by
 * rounded coordinates.
 */
package com.daltario.simtechgps;

import static com.daltario.simtechgps.utils.GpsUtils.*;
import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpsUtilsTest {
    @Test
    public void bearingBoundsBelongToTheNextSector() {
        String[] names = {"Utara", "Timur Laut", "Timur", "Tenggara", "Selatan", "Barat Daya", "Barat", "Barat Laut", "Utara"};
        // bounds[i] is the first bearing of names[i]. Each bound must map to the next name and the
        // degree just below it to the previous name; for example, 29 gives names[0] and 30 gives
        // names[1].
        int[] bounds = {0, 30, 75, 105, 165, 195, 255, 285, 340};
        for (int i = 1; i < bounds.length; i++) {
            assertEquals(names[i - 1], bearingToDirection(bounds[i] - 1));
            assertEquals(names[i], bearingToDirection(bounds[i]));
        }
        // Negative bearings and 359 both wrap to the first name.
        assertEquals("Utara", bearingToDirection(-10));
        assertEquals("Utara", bearingToDirection(359));
    }

    @Test
    public void wrapLinesBreaksAtNewlinesAndLastBlankOrHyphen() {
        // Outer blanks are trimmed. A newline in the input becomes a blank line, a hyphen moves to
        // the start of the next line, and a tab is a break point. A run with no break point is cut
        // at the width, so abcdefghij at width 4 gives three lines.
        assertEquals("short text", wrapLines("  short text ", 11));
        assertEquals("abcd\nefgh", wrapLines("abcd efgh", 9));
        assertEquals("ab cd\n\nefgh ijkl", wrapLines("ab cd\nefgh ijkl", 10));
        assertEquals("aaa bbb\n-ccc ddd", wrapLines("aaa bbb-ccc ddd", 10));
        assertEquals("aaaa\nbbbbbbb", wrapLines("aaaa\tbbbbbbb", 8));
        assertEquals("abcd\nefgh\nij", wrapLines("abcdefghij", 4));
        assertEquals("ab\n-cde\nfgh", wrapLines("ab-cdefgh", 4));
    }

    @Test
    public void formatDateTimeShowsZeroDateAsDashAndKeepsBadInput() {
        assertEquals("15 Dec 2026 06:05", formatDateTime("2026-12-15 06:05:00"));
        // An all-zero date-time becomes a dash, and input that does not parse is returned
        // unchanged.
        assertEquals("-", formatDateTime("0000-00-00 00:00:00"));
        assertEquals("kemarin", formatDateTime("kemarin"));
    }

    @Test
    public void roundCoordKeepsFourDecimals() {
        assertEquals(107.9373, roundCoord(107.93727), 0);
        assertEquals(-6.4685, roundCoord(-6.46851), 0);
    }

    @Test
    public void addressesAreFoundByRoundedCoordinatesMemoryFirst() {
        Phone.reset();
        // After the in-memory map is cleared, a point that rounds to the same four decimals
        // (-6.9124, 107.6099) still finds the address, and the lookup puts one entry back in
        // memory.
        cacheAddress(-6.91236, 107.60987, "Jl. Braga", true);
        addressCache.clear();
        assertEquals("Jl. Braga", getAddressText(new LatLng(-6.91244, 107.60991)));
        assertEquals(1, addressCache.size());
        // An entry stored with true and then one stored with false at the same key are followed by
        // a lookup that returns the second, with a trailing blank, so memory is read first.
        cacheAddress(-6.9, 107.6, "Jl. Merdeka", true);
        addressCache.clear();
        cacheAddress(-6.9, 107.6, "Jl. Asia Afrika", false);
        assertEquals("Jl. Asia Afrika ", getAddressText(new LatLng(-6.90001, 107.60002)));
        assertEquals("", getAddressText(new LatLng(-6.8, 107.5)));
    }
}
