/*
 * Shows a street-level panorama for one coordinate passed in the intent. onCreate parses the
 * latitude and longitude string extras and passes this activity to the StreetViewPanoramaFragment.
 * In a(g), a listener is attached and then the panorama is given a LatLng built from those values.
 * When the listener receives a null l, or one whose field a is null, a message dialog appears, and
 * its button finishes the activity.
 */
package com.daltario.simtechgps.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.f;
import com.google.android.gms.maps.g;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.l;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.GpsUtils;

public class ActivityStreetmap extends c implements f{


	StreetViewPanoramaFragment streetViewFragment;
	double latitude;
	double longitude;
	String device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		b(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streetview);
		// Both values arrive as string extras. A missing extra makes Double.valueOf throw
		// NullPointerException, and a non-numeric one makes it throw NumberFormatException.
		latitude = Double.valueOf(this.getIntent().getStringExtra("latitude"));
		longitude = Double.valueOf(this.getIntent().getStringExtra("longitude"));
		device = this.getIntent().getStringExtra("device");
		streetViewFragment = (StreetViewPanoramaFragment)
				getFragmentManager().findFragmentById(R.id.streetviewpanorama);
		streetViewFragment.a(this);
	}

	@Override
	public void a(g streetViewPanorama) {

		streetViewPanorama.a(new g.a() {

			@Override
			public void a(l location) {
				if(location == null || location.a == null){
					GpsUtils.showMessageDialog(ActivityStreetmap.this, "Tidak ada foto jalan di lokasi ini", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityStreetmap.this.finish();
						}
					});
				}
				
			}
		});

		streetViewPanorama.a(new LatLng(latitude,longitude));
	}

}
