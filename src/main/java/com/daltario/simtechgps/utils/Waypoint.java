/*
 * Plain holder pairing a map position with an integer step number.
 */
package com.daltario.simtechgps.utils;

import com.google.android.gms.maps.model.LatLng;

public class Waypoint {
	public LatLng position;
	public int step;
	
    public Waypoint(LatLng pos, int step) {
        this.position = pos;
        this.step = step;        
    }
}
