/*
 * Plain value holder that pairs a map position with an integer duration and distance and an
 * instruction string, all kept in public mutable fields.
 */
package com.daltario.simtechgps.utils;

import com.google.android.gms.maps.model.LatLng;

public class HistoryPoint {
	public LatLng position;
	public int duration, distance;
	public String instruction;

    public HistoryPoint(LatLng pos, int dur, int dist, String instruction) {
        this.position = pos;
        this.duration = dur;
        this.distance = dist;
        this.instruction = instruction;
    }
}
