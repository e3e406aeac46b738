/*
 * Requests routes from the Google Directions web service and replays a chosen route as a car
 * marker moving over a map. The parsed response is kept per route in routes and reported to the
 * RouteListener, with one summary line per route. buildPolyline flattens one route into points,
 * the waypoints the marker walks, and steps, one entry per maneuver; each waypoint stores its step
 * index and each step stores its first waypoint index. startAnimation places the marker and
 * resumeAnimation drives a Handler tick loop on the main looper. pause, stop, previousStep and
 * nextStep halt or move that loop.
 */
package com.daltario.simtechgps.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.a.a.a.k;
import com.a.a.d;
import com.a.a.p;
import com.a.a.u;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.h;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.AppUtil;
import com.daltario.simtechgps.utils.GpsUtils;
import com.daltario.simtechgps.utils.MapMarker;
import com.daltario.simtechgps.utils.VehicleInfo;
import com.daltario.simtechgps.utils.VolleySingleton;
import com.daltario.simtechgps.utils.Waypoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DirectionsManager {



	public static interface AnimationListener {
		public void onAnimationEnd();
		/**
		 * index is the new waypoint index and max is the waypoint count. message and icon receive
		 * the title and snippet of the step marker.
		 */
		public void onStepChanged(int index,int max,String message,String icon);
		public void onAnimationStart();
	}

	public static interface RouteListener {
		/**
		 * On success, message is "ok" and summary holds one line per route. Otherwise message
		 * carries an error text and summary is null.
		 */
		public void onRouteResult(String message,String[] summary,DirectionsManager directionManager);
	}

	private RouteListener routeListener = null;
	private AnimationListener animationListener = null;

	private boolean debug = true;


	private LatLng currentPosition = null;
	private LatLng segmentStart = null;
	private LatLng segmentEnd = null;

	/**
	 * Waypoints of the current route in travel order. buildPolyline replaces this list, and every
	 * animation method reads it by index.
	 */
	public ArrayList<Waypoint> points = new ArrayList<Waypoint>();
	/**
	 * Step markers of the current route. Each pointIndex is the index in points where that step
	 * begins.
	 */
	public ArrayList<MapMarker> steps = new ArrayList<MapMarker>();

	private e marker = null;
	private h polyline = null;
	private c map = null;

	/**
	 * Index in points of the start of the segment being animated; it is -1 until startAnimation
	 * runs.
	 */
	private int currentIndex = -1;

	//total jarak yang sudah ditempuh
	private double traveledDistance = 0;

	private boolean animating = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Each tick waits animationSpeed*25 ms, so the default of 25 gives 625 ms between marker
	 * moves.
	 */
	public int animationSpeed = 25;

	private Context context = null;


	/**Buffer untuk menyimpan data route*/
	private List<List<VehicleInfo>> routes = null;


	public DirectionsManager(Context context) {
		this.context = context;
	}

	/**
	 * Advances start by one unit toward goal, or returns goal itself when the straight-line a/b
	 * gap is under one unit. The angle is chosen by quadrant and split with cos and sin. Example:
	 * start (0,0) and goal (3,4) give a distance of 5 and an angle of atan(4/3) ≈ 53.13°, so the
	 * result is (0.6, 0.8).
	 */
	private LatLng moveToward(LatLng start, LatLng goal) {

		double latDiff = Math.abs(start.a-goal.a);
		double lngDiff  = Math.abs(start.b-goal.b);

		double distance = Math.sqrt(Math.pow(latDiff, 2)+Math.pow(lngDiff, 2));

		double step = 1;

		if(distance<step)return goal;

		double angle = -1;

		if(start.a<=goal.a && start.b <=goal.b){
			angle = Math.toDegrees(Math.atan(lngDiff/latDiff));
		}else if(start.a > goal.a && start.b<=goal.b){
			angle = 90-Math.toDegrees(Math.atan(lngDiff/latDiff))+90;
		}else if(start.a>goal.a && start.b>goal.b){
			angle = Math.toDegrees(Math.atan(lngDiff/latDiff))+180;

		}else if(start.a<=goal.a && start.b>goal.b){
			angle = 90 - Math.toDegrees(Math.atan(lngDiff/latDiff))+270;
		}

		double deltaLat = Math.cos(Math.toRadians(angle)) * step;
		double deltaLng = Math.sin(Math.toRadians(angle)) * step;

		traveledDistance+=step;


		return new LatLng(start.a+deltaLat, start.b+deltaLng);
	}

	/**
	 * Every outcome ends in a routeListener call with no null check: an empty routes array, a
	 * JSONException or a connection error. For that reason, setRouteListener must be called before
	 * buildDirectionsUrl.
	 */
	private void requestRoute(String url){
		k request = new k
				(0, url, new p.b<String>() {
					@Override
					public void a(String response) {

						// routes is replaced on every response, so route indices from an earlier
						// result no longer apply. When there are zero routes, it stays an empty
						// list.
						routes = new ArrayList<List<VehicleInfo>>();
						List<String> summary = new ArrayList<String>();

						try {
							JSONObject result = new JSONObject(response);

							JSONArray array = result.getJSONArray("routes");

							if(array.length() == 0){
								routeListener.onRouteResult("Tidak menemukan route, silakan ulangi", null, DirectionsManager.this);
								return;
							}

							for(int i = 0;i<array.length();i++){
								JSONObject route = array.getJSONObject(i);
								String routeSummary = route.getString("summary");
								JSONArray leg = route.getJSONArray("legs");
								if(leg.length()>0){
									JSONObject routeJSON = leg.getJSONObject(0);
									JSONObject distanceJSON = routeJSON.getJSONObject("distance");
									// A summary "S" with distance text "12 km" and duration text
									// "20 min" becomes "S (12 km/20 min)". Only the first leg of
									// each route is read.
									routeSummary+= " ("+distanceJSON.getString("text");

									JSONObject durationJSON = routeJSON.getJSONObject("duration");
									routeSummary+= "/"+durationJSON.getString("text")+")";

									String endAddress = routeJSON.getString("end_address");

									JSONArray steps = routeJSON.getJSONArray("steps");

									int stepCount = steps.length();

									List<VehicleInfo> routeSteps = new ArrayList<VehicleInfo>();

									// Each step is packed into VehicleInfo fields that
									// buildRoutePoints reads back. address holds the encoded
									// polyline, deviceType holds the maneuver without hyphens, and name
									// holds text such as "(2/5) ...<br/>3 min, 1.2 km".
									for(int x=0;x<steps.length();x++){
										JSONObject step = steps.getJSONObject(x);
										VehicleInfo stepObj = new VehicleInfo();
										String instructions = "("+(x+1)+"/"+stepCount+")" + " "+step.getString("html_instructions");
										JSONObject startLocation = step.getJSONObject("start_location");
										stepObj.latitude = startLocation.getDouble("lat");
										stepObj.longitude = startLocation.getDouble("lng");
										stepObj.setAddress(step.getJSONObject("polyline").getString("points"));
										instructions += "<br/>"+step.getJSONObject("duration").getString("text");
										instructions += ", "+step.getJSONObject("distance").getString("text");
										stepObj.setDeviceType(step.has("maneuver")?step.getString("maneuver").replace("-", ""):"");
										stepObj.setName(instructions);

										//Pada step terakhir berikan akan ada titik akhir
										if(x==stepCount-1){
											// The end point goes into latitudeText/longitudeText
											// as strings and the end address into authKey. online
											// false is the marker buildRoutePoints looks for.
											JSONObject endLocation = step.getJSONObject("end_location");
											stepObj.setLatitudeText(endLocation.getDouble("lat")+"");
											stepObj.setLongitudeText(endLocation.getDouble("lng")+"");

											stepObj.setAuthKey(endAddress);
											stepObj.setOnline(false);
										}else{
											stepObj.setOnline(true);
										}
										routeSteps.add(stepObj);
									}

									routes.add(routeSteps);
								}
								summary.add(routeSummary);

							}


							String[] summaries = summary.toArray(new String[summary.size()]);

							routeListener.onRouteResult("ok", summaries, DirectionsManager.this);

						} catch (JSONException e) {
							routeListener.onRouteResult(e.getMessage(), null, DirectionsManager.this);
						}
					}
				}, new p.a() {
					@Override
					public void a(u error) {
						routeListener.onRouteResult("Error connecting", null, DirectionsManager.this);
					}
				});
		request.a(new d(GpsUtils.timeoutMillis,
				0,
				1.0f));
		VolleySingleton.getInstance(context).getRequestQueue().a(request);
	}


	/**
	 * Returns the heading in degrees from the a axis toward the b axis, using the same quadrant
	 * split as moveToward but with the equality cases moved. Example: start (0,0) to (1,1) gives
	 * 45, and start (1,0) to (0,1) gives 90 - 45 + 90 = 135.
	 */
	private float computeBearing(LatLng start, LatLng end){

		double latDiff = Math.abs(start.a-end.a);
		double lngDiff  = Math.abs(start.b-end.b);

		double angle = -1;

		if(start.a<end.a && start.b <end.b){
			angle = Math.toDegrees(Math.atan(lngDiff/latDiff));
		}else if(start.a >= end.a && start.b<end.b){
			angle = 90-Math.toDegrees(Math.atan(lngDiff/latDiff))+90;
		}else if(start.a>=end.a && start.b>=end.b){
			angle = Math.toDegrees(Math.atan(lngDiff/latDiff))+180;

		}else if(start.a < end.a && start.b>=end.b){
			angle = 90 - Math.toDegrees(Math.atan(lngDiff/latDiff))+270;
		}
		return (float) angle;

	}

	/**
	 * Scales dp by xdpi divided by DENSITY_DEFAULT (160) and rounds the result. With an xdpi of
	 * 320, a width of 4 becomes 8 px.
	 */
	private int dpToPx(int dp) {  
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();  
		int px = Math.round(dp*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));       
		return px;  
	}  

	/**
	 * Decodes the Google encoded polyline format. Each character minus 63 gives a chunk whose low
	 * 5 bits are data, and a chunk below 0x20 ends the value. The zigzag-signed result is then
	 * added as a delta to the running a or b total. Totals are divided by 100000, so a total of
	 * 123456 becomes 1.23456. A truncated string makes charAt throw.
	 */
	private ArrayList<LatLng> decodePolyline(String encoded) {

        int len = encoded.length();
        int index = 0;
        int lat = 0, lng = 0;
        ArrayList<LatLng> result = new ArrayList<LatLng>();

        while(index < len){
            int shift = 0;
            int value = 0;

            while(true){

                int v = encoded.charAt(index++) - 63;
                value |= (v & 0x1F) << shift;
                shift += 5;
                if(v < 0x20)
                    break;
            }

            // Odd values are negative: value = 3 gives ~1 = -2, i.e. -0.00002°.
            int delta = ((value&1)!=0?~(value>>1):value>>1);
            lat += delta;
            shift = 0;
            value = 0;
            while(true){

                int v = encoded.charAt(index++) - 63;
                value |= (v & 0x1F) << shift;
                shift += 5;
                if(v < 0x20)
                    break;
            }

            delta = ((value&1)!=0?~(value>>1):value>>1);
            lng += delta;
            double dLat = ((double) lat)/100000.0;
            double dLng = ((double) lng)/100000.0;
            LatLng point = new LatLng(dLat, dLng);
            result.add(point);
        }return result;
    }

	/**
	 * Rebuilds points and steps for the given index into routes. It returns options holding every
	 * waypoint, with the width converted by dpToPx. Call it after an "ok" route result and before
	 * startAnimation.
	 */
	public com.google.android.gms.maps.model.i buildPolyline(int route,int width,int color) {


		points = buildRoutePoints(route);

		com.google.android.gms.maps.model.i polylineOptions = new com.google.android.gms.maps.model.i()
				.a((float) dpToPx(width)).a(color);

		for (int i = 0; i < points.size(); i++) {
			polylineOptions.a(points.get(i).position);
		}

		return polylineOptions;
	}

	/**
	 * Sends the request at once through requestRoute and returns the URL straight away. The routes
	 * arrive later through the RouteListener.
	 */
	public String buildDirectionsUrl(LatLng origin, LatLng dest,String mode) {

		String url = "http://maps.googleapis.com/maps/api/directions/json?"
				+ "origin=" + origin.a + "," + origin.b
				+ "&destination=" + dest.a + "," + dest.b
				+ "&sensor=false&language=id&units=metric&alternatives=true&mode="+mode;

		if (debug)
			Log.i("GoogleDirection", "URL : " + url);

		requestRoute(url);

		return url;

	}


	/**
	 * Each step adds its start waypoint, then a step marker whose pointIndex is that waypoint,
	 * then its decoded polyline points, all tagged with the step index. Example: steps with 3 and
	 * 2 decoded points give waypoints 0–3 and 4–6 with markers at 0 and 4. The end point then
	 * takes waypoints 7 and 8, with its marker at 7. steps is cleared first so that it matches the
	 * returned list.
	 */
	public ArrayList<Waypoint> buildRoutePoints(int route){
		ArrayList<Waypoint> routePoints = new ArrayList<Waypoint>();

		VehicleInfo lastStep = null;

		steps.clear();

		for(VehicleInfo step : routes.get(route)){
			/**Langkah terakhir membawa titik akhir route*/
			if(!step.isOnline()){
				lastStep = step;
			}

			int stepIndex = steps.size();
			int pointIndex = routePoints.size();

			Waypoint geoPoint = new Waypoint(new LatLng(step.latitude, step.longitude), stepIndex);
			routePoints.add(geoPoint);


			MapMarker stepData = new MapMarker(new LatLng(step.latitude, step.longitude),
					step.getName(),
					pointIndex,
					step.getDeviceType());
			steps.add(stepData);


			//Menambahkan point route sesuai dengan segment dari setiap langkah
			ArrayList<LatLng> segmentPoints = decodePolyline(step.getAddress());

			for(int s=0;s < segmentPoints.size();s++){
				Waypoint stepPoint = new Waypoint(new LatLng(segmentPoints.get(s).a, segmentPoints.get(s).b),stepIndex);
				routePoints.add(stepPoint);
			}

		}

		if(lastStep != null){
			/**
			 * Data yang tidak ada polyline-nya, hanya ada end_point, tinggal diproses
			 */
			int stepIndex = steps.size();
			int pointIndex = routePoints.size();
			LatLng endPos = new LatLng(Double.valueOf(lastStep.getLatitudeText()), Double.valueOf(lastStep.getLongitudeText()));

			Waypoint geoPoint = new Waypoint(endPos, stepIndex);
			routePoints.add(geoPoint);
			// The end point is added twice. This makes the end marker's pointIndex equal
			// points.size()-2, the index where the animation stops, and gives the final segment
			// zero length.
			routePoints.add(geoPoint);


			MapMarker stepData = new MapMarker(endPos,
					lastStep.getAuthKey(),
					pointIndex,
					"");
			steps.add(stepData);
		}

		return routePoints;
	}

	/**
	 * stop and pause only clear animating. A tick that is already posted then returns without
	 * reposting, and currentIndex and the marker keep their state.
	 */
	public void stop(){
		animating = false;
	}

	/**
	 * points must hold at least two waypoints, because index 1 is read. The marker is created from
	 * the given map on the first call only; later calls pass currentPosition to the existing
	 * marker. animating stays false until resumeAnimation.
	 */
	public void startAnimation(c map) {
		currentIndex = 0;
		currentPosition = points.get(currentIndex).position;
		segmentEnd = points.get(currentIndex + 1).position;

		Bitmap markerBitmap = BitmapFactory.decodeResource(AppUtil.getContext().getResources() , R.drawable.mobil0);

		f markerOptions = new f()
		.a(currentPosition)
		.a(com.google.android.gms.maps.model.b.a(markerBitmap))
		.b("")
		.a("")
		.a(0.5f, 0.5f);

		if (marker == null) {
			marker = map.a(markerOptions);
		} else {
			marker.a(currentPosition);
		}

		animating = false;
	}

	public void setAnimationListener(AnimationListener listener){
		this.animationListener = listener;
	}

	public void setRouteListener(RouteListener listener){
		this.routeListener = listener;
	}



	public void pause() {
		animating = false;
	}



	/**
	 * When currentIndex is at or past points.size()-2, the start of the last segment, the
	 * animation restarts from the first point, so resuming after the end replays the route.
	 * startAnimation must have run at least once.
	 */
	public void resumeAnimation(c map) {
		if (currentIndex >= points.size() - 2) {
			startAnimation(map);
		}
		animating = true;
		// A tick still pending from an earlier resume is dropped, so only one chain runs.
		handler.removeCallbacks(animationRunnable);
		handler.postDelayed(animationRunnable, 100);
	}
	
	private Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			if (!animating) {
				return;
			}
			Log.d("DaltaRio:", "DoAnimate()");

			// This fires on every tick while the marker is still on the first segment, not just
			// once.
			if (currentIndex == 0 && animationListener != null) {
				animationListener.onAnimationStart();
			}

			currentPosition = moveToward(currentPosition, segmentEnd);
			marker.a(currentPosition);

			// moveToward returns goal itself once within one unit, so an exact equality check
			// detects arrival.
			if(currentPosition.a == segmentEnd.a && currentPosition.b == segmentEnd.b){
				// points.size()-2 is the start index of the last segment, so reaching its end
				// finishes the route.
				if(currentIndex == points.size()-2){
					animating = false;
					traveledDistance = 0;
					if(animationListener != null){
						animationListener.onAnimationEnd();
					}
				}else{
					currentIndex++;
					segmentStart = points.get(currentIndex).position;
					segmentEnd = points.get(currentIndex + 1).position;
					currentPosition = segmentStart;
					// The heading is taken toward the waypoint three ahead, and only while that
					// index is below points.size()-1. Near the end, the previous heading stays.
					if(currentIndex+3 < points.size() -1 ){
						float bearing =computeBearing(currentPosition,points.get(currentIndex+3).position);
						marker.a(bearing);
					}
					
					if(animationListener != null){
						animationListener.onStepChanged(currentIndex,points.size(),
								steps.get(points.get(currentIndex).step).title,
								steps.get(points.get(currentIndex).step).snippet);
					}

				}
			}

			if (animating){
				int delay =  animationSpeed*25;
				handler.postDelayed(animationRunnable, delay);
			}
		}
	};

	/**
	 * Jumps to the first waypoint of the previous step, or to that of step 0 when already on step
	 * 0. From the middle of step 2 it goes to the start of step 1, not of step 2.
	 * animationListener must be set, because it is called without a null check.
	 */
	public void previousStep() {
		if(currentIndex > 0){
			int stepId = points.get(currentIndex).step;

			if(stepId > 0){
				stepId--;
			}

			currentIndex = steps.get(stepId).pointIndex;
			
			animationListener.onStepChanged(currentIndex,points.size(),
					steps.get(stepId).title,
					steps.get(stepId).snippet);
			
			currentPosition = points.get(currentIndex).position;
			segmentEnd = points.get(currentIndex + 1).position;
			marker.a( currentPosition);
			
			if(currentIndex+3<points.size()-1 ){
				float bearing =computeBearing(currentPosition,points.get(currentIndex+3).position);
				marker.a(bearing);
			}
		}
	}

	/**
	 * Jumps to the first waypoint of the next step, and does nothing on the last step. As in
	 * previousStep, animationListener must be set.
	 */
	public void nextStep() {
		if(currentIndex < points.size() -1){
			int stepId = points.get(currentIndex).step;


			if(stepId < steps.size() - 1){
				stepId++;
				currentIndex = steps.get(stepId).pointIndex;

				animationListener.onStepChanged(currentIndex,points.size(),
						steps.get(stepId).title,
						steps.get(stepId).snippet);

				currentPosition = points.get(currentIndex).position;
				segmentEnd = points.get(currentIndex + 1).position;
				marker.a(currentPosition);
				
				if(currentIndex+3<points.size()-1 ){
					float bearing = computeBearing(currentPosition, points.get(currentIndex+3).position);
					marker.a(bearing);
				}
			}
		}
	}

}
