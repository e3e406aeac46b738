/*
 * Static helpers for a GPS tracking app: shared session fields, coordinate rounding,
 * bearing-to-direction names, date and text formatting, dialogs and preference storage. Address
 * lookup runs through getAddressText. It scans the in-memory addressCache for coordinates rounded
 * to four decimals, asks AddressCache only on a miss, and stores a result back through
 * cacheAddress. Session values live in static fields and are copied to the "DaltaRio:" preferences
 * file by saveSession, the same file getPref, setPref and clearSession use. Because all state is
 * static, every caller in the process shares it.
 */
package com.daltario.simtechgps.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GpsUtils {
    public static final Double defaultLatitude = -6.4685054;
    public static final Double defaultLongitude = 107.9372712;
    public static final Integer timeoutMillis = 4000;
    /**
     * Session fields are null until set. saveSession writes them as they stand, so it must run
     * after they are filled.
     */
    public static String nama;
    public static String userId;
    public static String username;
    public static String token;
    public static com.b.a.a.f sslFactory;

    public static List<VehicleInfo> vehicles = new ArrayList<VehicleInfo>();

    // parses raw timestamps and formats them for display
    public static SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat displayDateFormat = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault());

    public static com.b.a.a.a httpClient = new com.b.a.a.a();
    public static LatLngBounds bounds = null;

    // addresses looked up so far, kept in memory
    public static List<Address> addressCache = new ArrayList<Address>();

    /**
     * Rounds half up to four decimals: 107.93727 * 10000 = 1079372.7, which rounds to 1079373 and
     * divides back to 107.9373. Cache writes and lookups both go through it, so the exact ==
     * comparison on stored doubles can match.
     */
    public static double roundCoord(double value) {
        return ((double) Math.round(value * 10000d))/10000d;
    }

    public static String bearingToDirection(int bearing) {

        String direct;

        // The bearing in degrees picks one of eight direction names. For example, 90 falls in
        // 75..104 and gives "Timur". Values of 340 and up give "Utara", as do values under 30,
        // including negatives.
        if (bearing < 30) direct = "Utara";
        else if (bearing < 75) direct = "Timur Laut";
        else if (bearing < 105) direct = "Timur";
        else if (bearing < 165) direct = "Tenggara";
        else if (bearing < 195) direct = "Selatan";
        else if (bearing < 255) direct = "Barat Daya";
        else if (bearing < 285) direct = "Barat";
        else if (bearing < 340) direct = "Barat Laut";
        else direct = "Utara";

        return direct;
    }

    public static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("DaltaRio:", Context.MODE_PRIVATE);
        String value = prefs.getString(key, "");
        return value;
    }

    public static String getAddressText(LatLng latlng) {


        AddressCache c = AddressCache.getInstance();

        double latitude = roundCoord(latlng.latitude);
        double longitude = roundCoord(latlng.longitude);

        String address = "";

        // Linear scan: the first entry whose rounded coordinates are exactly equal wins, and its
        // lines are joined with a space after each one.
        for (Address addr : addressCache) {
            if (addr.getLatitude() == latitude && addr.getLongitude() == longitude ) {

                StringBuilder sb = new StringBuilder();

                for (int n = 0; n <= addr.getMaxAddressLineIndex(); n++) {
                    sb.append(addr.getAddressLine(n)).append(" ");
                }

                address =  sb.toString();
                break;
            }
        }

        // On a miss the store is asked. A non-empty answer is cached in memory only (saveToDb
        // false), so the next call for the same rounded point skips the lookup.
        if (address.isEmpty()) {
            address = c.lookupAddress(latitude, longitude);
            if (!address.isEmpty())
                GpsUtils.cacheAddress(latitude, longitude, address, false);
        }


        return address;
    }

    public static String formatDateTime(String dateTime) {
        String display = dateTime;
        // The all-zero timestamp means no value and shows as "-". Text that fails to parse is
        // returned unchanged.
        if (dateTime.equals("0000-00-00 00:00:00"))
            display = "-";
        else
            try {
                display = displayDateFormat.format(dbDateFormat.parse(dateTime));
            } catch (ParseException e) {
            }

        return display;
    }

    public static String wrapLines(String text, int maxLen) {

        String wrapped = "";
        text = text.trim();

        // Text shorter than maxLen comes back as is. Text of exactly maxLen with no break
        // character goes to the else branch and ends with "\n" after an empty recursive call.
        if (text.length() < maxLen) {
            wrapped = text;

        } else {

            wrapped = text.substring(0, maxLen);

            // A newline inside the first maxLen characters splits the text there and becomes a
            // blank line. text.indexOf finds the same newline because the window is a prefix of
            // text.
            if (wrapped.contains("\n"))
                wrapped = wrapped.substring(0, wrapped.indexOf("\n")).trim() + "\n\n" + wrapLines(text.substring(text.indexOf("\n")+1), maxLen);

            else {
                // Breaks at the last space, tab or hyphen at or before index maxLen, and a hyphen
                // starts the next piece. Example with "aaa bbb ccc" and maxLen 5: the break at 3
                // gives "aaa", the rest trims to "bbb ccc", and the final result is
                // "aaa\nbbb\nccc".
                int i = Math.max(text.lastIndexOf(" ", maxLen), text.lastIndexOf("\t", maxLen));
                i = Math.max(i, text.lastIndexOf("-", maxLen));
                // With no such character after the first one, the word is cut at maxLen.
                if (i <= 0) i = maxLen;

                wrapped = text.substring(0, i).trim() + "\n" + wrapLines(text.substring(i), maxLen);
            }
        }

        return wrapped;
    }

    public static void initHttpClient() {

        // Any exception is swallowed, so callers get no signal if this setup fails.
        try {
            httpClient.a(new EmptyCookieStore());

        } catch (Exception e) {
        }

    }

    public static void cacheAddress(double latitude, double longitude, String address, boolean saveToDb) {

        // The rounded pair goes to AddressCache only when saveToDb is set. The in-memory entry is
        // added either way.
        if (saveToDb) {
            Log.d("Address", "Saving... " + roundCoord(latitude) + ", " + roundCoord(longitude));
            AddressCache c = AddressCache.getInstance();
            c.saveAddress(roundCoord(latitude), roundCoord(longitude), address);
        }

        Address a = new Address(Locale.getDefault());
        a.setLatitude(roundCoord(latitude));
        a.setLongitude(roundCoord(longitude));
        a.setAddressLine(0, address);
        // Appended without a duplicate check. getAddressText stops at the first match, so later
        // duplicates are never read.
        addressCache.add(a);
    }

    public static void saveSession(Context c) {
        SharedPreferences prefs =  c.getSharedPreferences("DaltaRio:", Context.MODE_PRIVATE);

        SharedPreferences.Editor e = prefs.edit();
        e.putString("nama", GpsUtils.nama);
        e.putString("userid", GpsUtils.userId);
        e.putString("username", GpsUtils.username);
        e.putString("token", GpsUtils.token);
        // Uses the same "DaltaRio:" file as getPref and setPref, so getPref(c, "token") reads
        // this value.
        e.commit();
    }

    public static void showMessageDialog(Context c, String message, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        // The dialog is cancelable, so closing it with back does not call listener; only the "Ok"
        // button fires it.
        builder.setMessage(message).setCancelable(true).setNegativeButton("Ok", listener);

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void setPref(Context context, String key, String value) {
        SharedPreferences prefs =  context.getSharedPreferences("DaltaRio:", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        e.commit();
    }

    public static void clearSession(Context c) {
        SharedPreferences prefs =  c.getSharedPreferences("DaltaRio:", Context.MODE_PRIVATE);

        SharedPreferences.Editor e = prefs.edit();
        // Keys are overwritten with "" rather than removed, which matches getPref's default for a
        // missing key.
        e.putString("nama", "");
        e.putString("userid", "");
        e.putString("username", "");
        e.putString("token", "");
        e.commit();
    }

}
