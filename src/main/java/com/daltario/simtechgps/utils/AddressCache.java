/*
 * Caches address strings keyed by exact coordinates in the buffer table of addrcache.db, through a
 * lazily created shared instance. lookupAddress reads a cached entry, and saveAddress writes one
 * only when no row with those coordinates exists yet.
 */
package com.daltario.simtechgps.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AddressCache extends com.d.a.a {
    /**
     * Created on the first getInstance call with the application context from AppUtil.
     */
    private static AddressCache instance;
    public AddressCache(Context c, boolean useInternalStorage) {
        super(c, "addrcache.db", null, 8);
        b();
    }
    
    public static AddressCache getInstance() {
        if (instance == null) {
            instance = new AddressCache(AppUtil.getContext(), true);
        }
        return instance;
    }
    
    /**
     * Returns "" when no row matches or the query throws; the first matching row wins.
     */
    public String lookupAddress(double lat, double lng) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor c = null;
    	String addr = "";
    	try {
			// Both coordinates are bound as the text that Java string concatenation makes from the
			// double, so 12.5 is sent as "12.5".
			c = db.rawQuery("SELECT addr FROM buffer WHERE lat=? AND lng=?", new String[] { "" + lat, "" + lng});
			if (c.moveToNext()) {
				addr = c.getString(0);
			}
			c.close();
    	} catch (Exception e) {
    		Log.e("errorx", " " + e.getMessage());
    		if (c != null) {
    			c.close();
    		}
    	}    	
    	return addr;
    }
    
    /**
     * Failures are only logged, so the caller cannot tell a skipped insert from a successful one.
     */
    public void saveAddress(double lat, double lng, String address) {
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor c = null;
    	ContentValues cv = new ContentValues();
    	Log.d("Saving", "" + lat + ", " + lng);
    	cv.put("lat", lat);
    	cv.put("lng", lng);
    	cv.put("addr", address);
    	try {
			c = db.rawQuery("SELECT id FROM buffer WHERE lat=? AND lng=?", new String[] { "" + lat, "" + lng});
			String status = "Already saved";
			// If a row already exists it is kept as is, even when the new address differs.
			if (!c.moveToNext()) {
	    		db.insert("buffer", null, cv);
	    		status = "Saved";
			}
			Log.d("Saving", status);
			c.close();
    	} catch (Exception e) {
    		Log.e("errorx", " " + e.getMessage());
    		if (c != null) {
    			c.close();
    		}
    	}
    }
}
