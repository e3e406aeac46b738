/*
 * Animates a single map marker along routePoints, either moving step by step with next and
 * previous or running on a timer with play. All state is static and shared, so one route plays at
 * a time. start must run first: it sets index, currentPosition and segmentEnd and creates the
 * marker. setListener must be called before start, because start, next and previous call the
 * listener without a null check. Each timer tick moves the position one fixed step toward
 * segmentEnd, and on reaching it advances to the next segment until the last one ends.
 */
package com.daltario.simtechgps.animation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.f;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.AppUtil;
import com.daltario.simtechgps.utils.HistoryPoint;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class RouteAnimator {

	/**
	 * Callers fill this before start and it needs at least two entries, since start reads index 1;
	 * segment i runs from point i to point i+1.
	 */
	public static ArrayList<HistoryPoint> routePoints = new ArrayList<HistoryPoint>();
	/**
	 * Created by the first start and then reused, so later starts only reposition it.
	 */
	public static e marker = null;

	/**
	 * Stays -1 until start; afterwards it holds the starting point of the current segment and
	 * ranges from 0 to size-2.
	 */
	private static int index = -1;
	/**
	 * Position between points, advanced by stepTowards on each tick and reset to a route point on
	 * jumps.
	 */
	private static LatLng currentPosition;
	/**
	 * Set only when the timer moves on to a new segment.
	 */
	private static LatLng segmentStart;
	private static LatLng segmentEnd;
	private static RouteAnimationCallback listener;
	/**
	 * Each tick waits speed * 50 ms, so the default 25 gives 1250 ms between steps; a larger value
	 * plays more slowly.
	 */
	public static int speed = 25;
	/**
	 * Checked both at the top of each tick and before it reposts, so clearing it ends the chain
	 * after at most one more tick.
	 */
	private static boolean animating = false;
	/**
	 * Bound to the main looper, so every tick runs on the UI thread along with the map calls.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Leaves the posted tick in the queue; that tick sees the flag cleared and returns without
	 * reposting, so index and position stay put and play continues from there.
	 */
	public static void stop() {
		animating = false;
	}

	/**
	 * Resets to the first segment and shows the marker at point 0, building the marker from the
	 * mobil0 drawable anchored at its centre.
	 */
	public static void start(c googleMap) {
		index = 0;
		currentPosition = routePoints.get(0).position;
		segmentEnd = routePoints.get(1).position;

		Bitmap markerIcon = BitmapFactory.decodeResource(AppUtil.getContext()
				.getResources(), R.drawable.mobil0);
		f markerOpts = new f().a(currentPosition)
				.a(com.google.android.gms.maps.model.b.a(markerIcon)).b("")
				.a("").a(0.5F, 0.5F);
		if (marker == null) {
			marker = googleMap.a(markerOpts);
		} else {
			marker.a(currentPosition);
		}
		// A chain that is still running ends at its next tick; play sets the flag back to true
		// after calling this.
		animating = false;
		listener.onStep(index, routePoints.size(), routePoints.get(index).instruction);
	}

	public static void setListener(RouteAnimationCallback l) {
		listener = l;
	}

	/**
	 * Jumps back one point with no animation; the listener is told before the position changes.
	 */
	public static void previous() {
		if (index > 0) {
			index--;

			listener.onStep(index, routePoints.size(), routePoints.get(index).instruction);

			currentPosition = routePoints.get(index).position;
			segmentEnd = routePoints.get(index + 1).position;
			marker.a(currentPosition);
			// The bearing aims three points ahead and is updated only while index+3 < size-1; with
			// 10 points that holds for index 0 to 5, and after that the last bearing stays.
			if( (index+3) < (routePoints.size()-1)){
				float bearing = computeBearing(currentPosition, routePoints.get((index+3)).position);
				marker.a(bearing);
			}			
		}
	}

	public static void next() {
		// The guard keeps index at most size-2, so index + 1 is always a valid point.
		if (index < (routePoints.size() - 2)) {
			index++;

			listener.onStep(index, routePoints.size(), routePoints.get(index).instruction);

			currentPosition = routePoints.get(index).position;
			segmentEnd = routePoints.get(index + 1).position;
			marker.a(currentPosition);
			if( (index+3) < (routePoints.size()-1)){
				float bearing = computeBearing(currentPosition, routePoints.get((index+3)).position);
				marker.a(bearing);
			}
		}
	}

	public static void play(c googleMap) {
		// When the last segment is the current one, for example after onFinished, the route
		// replays from the start.
		if (index >= (routePoints.size() - 2)) {
			start(googleMap);
		}
		animating = true;
		// A tick still pending from an earlier play is dropped, so only one chain runs.
		handler.removeCallbacks(animationTask);
		// The first tick runs after 100 ms and later ones after speed * 50 ms.
		handler.postDelayed(animationTask, 100);
	}

	private static Runnable animationTask = new Runnable() {
		@Override
		public void run() {
			if (!animating) {
				return;
			}
			Log.d("DaltaRio:", "DoAnimate()");
			// Fires on every tick while the first segment is still running, not only once.
			if (index == 0) {
				if (listener != null) {
					listener.onStart();
				}
			}
			
			currentPosition = stepTowards(currentPosition, segmentEnd);
			marker.a(currentPosition);

			LatLng endLatLng = currentPosition;
			// Exact comparison works because stepTowards returns segmentEnd itself once the target
			// is within one unit.
			if (endLatLng.a == segmentEnd.a
					&& endLatLng.b == segmentEnd.b) {
				// On the final segment the chain stops here and nothing is reposted.
				if (index == routePoints.size() - 2) {
					animating = false;					
					if (listener != null) {
						listener.onFinished();
					}
				} else {
					index++;
					segmentStart = routePoints.get(index).position;
					segmentEnd = routePoints.get(index + 1).position;
					// Same coordinates as the point just reached, so the new segment starts from
					// where the marker stands.
					currentPosition = segmentStart;
					if( (index+3) < (routePoints.size()-1)){
						float bearing = computeBearing(currentPosition, routePoints.get((index+3)).position);
						marker.a(bearing);
					}
										
					if (listener != null) {
						listener.onStep(index, routePoints.size(), routePoints.get(index).instruction);
					}
				}
			}

			if (animating) {
				handler.postDelayed(animationTask, speed * 50);
			}
		}
	};

	/**
	 * Moves a fixed 1.0 unit of coordinate space per call; from (0,0) toward (3,4) the distance is
	 * 5, the angle is atan(4/3) = 53.13 degrees, and the result is (0.6, 0.8). A target closer
	 * than one unit is returned as is, so short segments take a single tick.
	 */
	private static LatLng stepTowards(LatLng from, LatLng to) {
		double latDiff = Math.abs(from.a - to.a);
		double lngDiff = Math.abs(from.b - to.b);
		double distanceLeft = Math.sqrt(	Math.pow(latDiff, 2) + Math.pow(lngDiff, 2));
		double step = 1.0;
		if (distanceLeft >= step) {			
			double degrees = -1.0;
			// The four branches turn the first-quadrant atan into a full 0 to 360 angle measured
			// from the a axis; where a falls and b rises it becomes 180 minus that angle, so cos
			// is negative and sin is positive.
			if ((from.a <= to.a) && (from.b <= to.b)) {
				degrees = Math.toDegrees(Math.atan(lngDiff / latDiff));
			} else if ((from.a > to.a) && (from.b <= to.b)) {				
				degrees = 90.0 - Math.toDegrees(Math.atan(lngDiff / latDiff))+ 90.0;				
			} else if ((from.a > to.a) && (from.b > to.b)) {				
				degrees = Math.toDegrees(Math.atan(lngDiff / latDiff)) + 180.0;				
			} else if ((from.a <= to.a) && (from.b > to.b)) {				
				degrees = 90.0 - Math.toDegrees(Math.atan(lngDiff / latDiff))+ 270.0;				
			}						
			double xToMove = step * Math.cos(Math.toRadians(degrees));
			double yToMove = step * Math.sin(Math.toRadians(degrees));			
			double newLat = from.a + xToMove;
			double newLng = from.b + yToMove;
			
			return new LatLng(newLat, newLng);
		} else {
			return to;
		}
	}
	
	/**
	 * Uses the same angle formula as stepTowards to give a marker rotation: (0,0) to (1,1) gives
	 * 45, and (1,0) to (0,1) gives 90 - 45 + 90 = 135. The branches cover every ordering, so -1 is
	 * left only when a comparison fails on NaN.
	 */
	private static float computeBearing(LatLng from, LatLng to) {
		float retVal = -1;
		double latDiff = Math.abs(from.a - to.a);
		double longDiff = Math.abs(from.b - to.b);
		double degrees = 0.0;
		if ((from.a < to.a) && (from.b < to.b)) {
			degrees = Math.toDegrees(Math.atan(longDiff / latDiff));
			retVal = (float) degrees;			
		} else if ((from.a >= to.a) && (from.b < to.b)) {			
			degrees = 90.0 - Math.toDegrees(Math.atan(longDiff / latDiff))+ 90.0;
			retVal = (float) degrees;
		} else if ((from.a >= to.a) && (from.b >= to.b)) {			
			degrees = Math.toDegrees(Math.atan(longDiff / latDiff)) + 180.0;
			retVal = (float) degrees;
		} else if ((from.a < to.a) && (from.b >= to.b)) {
			degrees = 90.0 - Math.toDegrees(Math.atan(longDiff / latDiff))+ 270.0;
			retVal = (float) degrees;
		}
		return retVal;
	}
	
	/**
	 * onStep receives the index of the current point, the total number of points and that point's
	 * instruction.
	 */
	public static interface RouteAnimationCallback {
		public void onStart();
		public void onStep(int currentIndex, int total, String instruction);
		public void onFinished();
	}
}
