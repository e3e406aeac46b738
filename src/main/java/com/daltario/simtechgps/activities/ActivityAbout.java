/*
 * Shows an about screen built from preferences and sends each tapped preference to an outside
 * action: sharing the app through a chooser, opening the store link, opening a web address,
 * dialing a number after a confirmation dialog, composing an email, or starting map navigation.
 * onCreate registers this activity as the click listener on six preferences, and onPreferenceClick
 * switches on the tapped preference's key to pick the action. Navigation first checks whether the
 * maps package is installed; if it is not, a dialog leads to that package's store page instead.
 */
package com.daltario.simtechgps.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.afollestad.materialdialogs.f;
import com.lb.material_preferences_library.b;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.GpsUtils;

/**
 * Activity that display information about the application
 * Share
 * Rate / Review , open Google Play
 * Address , open URL
 * 
 */
public class ActivityAbout extends b implements Preference.OnPreferenceClickListener {
    /**
     * Kept as fields so that onCreate looks each one up once by its string-resource key and
     * attaches the click listener.
     */
    private com.lb.material_preferences_library.custom_preferences.Preference rateReviewPreference, addressPreference, sharePreference;

    @Override
    protected int a() {
        // Supplies the XML resource id of the preference layout for this screen.
        return R.xml.pref_about;
    }
    
    public void openGoogleMapsNavigation() {
    	// Without the maps package the navigation intent would have no handler, so the install
    	// dialog is shown instead.
    	if (isGoogleMapsInstalled()) {
    		// Builds the navigation URI from the default coordinates in GpsUtils: the scheme
    		// prefix, then the latitude, a comma and the longitude.
    		Uri location = Uri.parse("google.navigation:q="+GpsUtils.defaultLatitude+","+GpsUtils.defaultLongitude); 
    		Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
    		// Pins the intent to the maps package so that no other app can take the navigation
    		// URI.
    		mapIntent.setPackage("com.google.android.apps.maps");
    		startActivity(mapIntent);	
    	} else {
    		new f.a(this)
	    		.b(getString(R.string.google_maps_installation))
	    		.c(getString(R.string.install))
	    		.a(new f.b() {
						@Override public void b(f materialDialog) {
							super.b(materialDialog);
							try {
								// The market scheme needs a store app to handle it; when none
								// does, startActivity throws ActivityNotFoundException and the
								// https store page is opened instead.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
							}        
						}
	    		})
		     .c();
    	}

    }
    
    public boolean isGoogleMapsInstalled() {
    	boolean status = true;
    	try {
    	    // Flag 0 asks for no extra metadata; the call only tests whether the package is
    	    // present and throws NameNotFoundException when it is absent.
    	    ApplicationInfo info = getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
    	    Log.d("TrackerApp:", "info= "+info);
    	    return true;
    	} catch( PackageManager.NameNotFoundException e ){
    		status = false;
    	}
    	// Reached only through the catch block, so this return always yields false.
    	return status;
    }
    
    @Override public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so that the custom animation replaces the default
		// transition for the finishing activity.
		overridePendingTransition(R.anim.open_main, R.anim.close_next); // transition animation
	}
    
    @SuppressWarnings("deprecation")
	@Override protected void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate; otherwise views created during creation
    	// would use the manifest theme.
    	setTheme(R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);

        // control click action
        sharePreference = (com.lb.material_preferences_library.custom_preferences.Preference) findPreference(getString(R.string.pref_share_key));
        rateReviewPreference = (com.lb.material_preferences_library.custom_preferences.Preference) findPreference(getString(R.string.pref_rate_review_key));
        addressPreference = (com.lb.material_preferences_library.custom_preferences.Preference) findPreference(getString(R.string.pref_address_key));
        
        // tambahin listener pref custom
        com.lb.material_preferences_library.custom_preferences.Preference pref = (com.lb.material_preferences_library.custom_preferences.Preference) findPreference("Alamat");
        pref.setOnPreferenceClickListener(this);
        pref = (com.lb.material_preferences_library.custom_preferences.Preference) findPreference("Email");
        pref.setOnPreferenceClickListener(this);
        pref = (com.lb.material_preferences_library.custom_preferences.Preference) findPreference("Kontak");
        pref.setOnPreferenceClickListener(this);
        
        sharePreference.setOnPreferenceClickListener(this);
        rateReviewPreference.setOnPreferenceClickListener(this);
        addressPreference.setOnPreferenceClickListener(this);
        
    }

    @Override public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Every handled case, and any key that matches no case, ends by returning true, which
        // reports the click as consumed.
        switch (key) {
            case "prefShareKey":
                String msg = getString(R.string.app_name) + " " + getString(R.string.message) + " " + getString(R.string.google_play_url);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                // Wrapping the intent in a chooser lets the user pick the target app each time
                // rather than relying on a saved default.
                Intent i = Intent.createChooser(shareIntent, getString(R.string.share_to));
                startActivity(i);
            	return true;
        	case "prefRateReviewKey":
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.google_play_url)));
                startActivity(i);
                return true;
            case "prefAddressKey":
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tracker.example"));
                startActivity(i);
                return true;
                
            // tambahin custom preference
            case "Kontak":
            	// The number is dialed only from inside the dialog's b callback, so nothing
            	// happens until that callback runs.
            	new f.a(this)
	            .b("Telpon ke 0000-5550100?")
	            .c("Ya")
	            .d("Tidak")
	            .a(new f.b() {
					@Override public void b(f materialDialog) {
							super.b(materialDialog);
							// The dial intent is only built on SDK levels at or above FROYO.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
								// ACTION_DIAL opens the dialer with the number filled in rather
								// than placing the call directly.
								Intent callIntent = new Intent(Intent.ACTION_DIAL);
								callIntent.setData(Uri.parse("tel:"+"00005550100"));
								try {
									startActivity(callIntent);
								} catch (SecurityException e) {
									Log.d("TrackerApp:", e.toString());
								}
								Log.d("TrackerApp:","start calling");
							}
					}
				})
	            .c();
            	// Leaves the switch and reaches the shared return true at the end.
            	break;
            case "Email":
            	// ACTION_SENDTO with a mailto URI limits the handlers to email apps.
            	Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@tracker.example"));
            	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry Example Tracker");
            	emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            	i = Intent.createChooser(emailIntent, "Kirim Email Menggunakan:");
            	startActivity(i);
            	return true;
            case "Alamat":
            	openGoogleMapsNavigation();
            	break;
        }
        return true;
    }
}
