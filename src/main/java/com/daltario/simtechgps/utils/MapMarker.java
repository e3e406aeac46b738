/*
 * Plain holder for a map position with a title, a snippet and an integer index; the constructor
 * takes the snippet last.
 */
package com.daltario.simtechgps.utils;

import com.google.android.gms.maps.model.LatLng;

public class MapMarker {
	public LatLng position;
	public String title, snippet;
	public int pointIndex;
	
    public MapMarker(LatLng pos, String title, int pointIndex, String snippet) {
        this.position = pos;
        this.title = title;
        this.snippet = snippet;
        this.pointIndex = pointIndex;
    }
}
