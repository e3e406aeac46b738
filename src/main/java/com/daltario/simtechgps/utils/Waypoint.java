package com.daltario.simtechgps.utils;

import com.google.android.gms.maps.model.LatLng;

public class Waypoint {
	public LatLng position;
	public int duration;
	
    public Waypoint(LatLng pos, int dur) {
        this.position = pos;
        this.duration = dur;        
    }
}
