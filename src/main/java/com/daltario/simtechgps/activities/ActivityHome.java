/*
 * Runs the home screen of a vehicle tracker. It polls a server for the user's devices, parses each
 * JSON record into VehicleInfo objects kept in GpsUtils.vehicles, and shows them either as map
 * markers or as a list sorted by distance. A repeating Runnable calls fetchDevices 200 ms after
 * the map is ready and then every 15 seconds while the activity is not paused. Each response goes
 * through handleDeviceResponse into DeviceLoadTask, which rebuilds the parallel lists, the adapter
 * and the markers. Location comes from the client built in buildGoogleApiClient: the map-ready
 * callback sends a settings check, its result starts updates, and the first position recenters the
 * map and reloads distances before updates stop again. The static currentLocation and
 * useDefaultLocation hold that position or default coordinates, and marker taps, list taps and
 * "doZoom" intents open details or zoom to a device.
 */
package com.daltario.simtechgps.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.s;
import android.support.v7.app.c;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ag;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.a.h;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.j;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.d;
import com.google.android.gms.location.g;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.adapters.LocationAdapter;
import com.daltario.simtechgps.fragments.DialogHolderFragment;
import com.daltario.simtechgps.listener.OnValueChangedListener;
import com.daltario.simtechgps.utils.AppUtil;
import com.daltario.simtechgps.utils.GpsUtils;
import com.daltario.simtechgps.utils.ImageCache;
import com.daltario.simtechgps.utils.VehicleInfo;
import com.daltario.simtechgps.utils.VolleySingleton;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends c implements View.OnClickListener,
        com.github.mrengineer13.snackbar.b.b_2,
        f.b,
        f.c,
        j<g>,
        d,
        com.google.android.gms.maps.c.c_2,
        e {

    private final static String tag = ActivityHome.class.getSimpleName();
    /**
     * Read by buildDeviceLists to measure distances. onCreate sets it to the GpsUtils default
     * coordinates, and a real position from the location callback or the settings-result callback
     * replaces it.
     */
    public static Location currentLocation;
    /**
     * True while currentLocation still holds the defaults. buildDeviceLists then gives every
     * vehicle distance 0, and the settings-result callback tries to read a first position only
     * while it is true.
     */
    public static boolean useDefaultLocation;
    private LocationAdapter listAdapter;
    protected f apiClient;
    protected LocationRequest locationRequest;
    protected com.google.android.gms.location.f settingsRequest;
    /**
     * Set to true and false in the result callbacks of startLocationUpdates and
     * stopLocationUpdates.
     */
    protected Boolean updatesRunning = false;
    /**
     * True from fetchDevices until responseHandler reports back. refreshRunnable skips fetching
     * while it is set, so a new request waits for the previous one to finish.
     */
    boolean loading = false;
    /**
     * Set in onPause and cleared in onResume. refreshRunnable checks it, so a tick that still runs
     * after a pause ends the loop instead of fetching.
     */
    boolean paused = false;

    private boolean mapVisible = true; //whether the map fragment is visible or the list view is visible
    /**
     * Stays true until DeviceLoadTask sees a non-empty vehicle list. While it is true,
     * updateMarkers fits the camera to every marker and the adapter is not yet attached to
     * recyclerView.
     */
    private boolean firstLoad = true;

    /**
     * Parallel lists: index i of deviceIds, deviceNames, imageUrls, addresses, distances,
     * latitudes, longitudes, icons, summaries and distanceLabels all describe the same vehicle.
     * Every insert and every swap must touch each of them together, or a list tap would open the
     * wrong device.
     */
    private ArrayList<String> deviceIds = new ArrayList<String>();
    private ArrayList<String> deviceNames = new ArrayList<String>();
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> addresses = new ArrayList<String>();
    private ArrayList<Float> distances = new ArrayList<Float>();
    private ArrayList<String> latitudes = new ArrayList<String>();
    private ArrayList<String> longitudes = new ArrayList<String>();
    private ArrayList<String> icons = new ArrayList<String>();
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayList<String> notes = new ArrayList<String>();
    private ArrayList<String> summaries = new ArrayList<String>();
    private ArrayList<String> distanceLabels = new ArrayList<String>();

    private RecyclerView recyclerView;

    private SupportMapFragment mapFragment;
    private com.google.android.gms.maps.c map;
    private FloatingActionButton layerFab;
    private FloatingActionButton locationFab;
    private Menu menu;
    private AppCompatCheckBox trafficCheckBox;
    private AppCompatCheckBox namesCheckBox;

    /**
     * Maps the key returned by a marker's a() to the device id. updateMarkers fills it and the
     * marker tap callback reads it.
     */
    private HashMap<String, String> markerLocationIds = new HashMap<String, String>();

    /**
     * Cleared at the start of startLocationUpdates and set again only once permission is held.
     * onResume therefore restarts updates only if the last attempt got past the permission check.
     */
    private boolean locationEnabled = true;
    /**
     * Created in onCreate. onMapReady and onResume post refreshRunnable on it, so it must exist
     * before either of them runs.
     */
    private static Handler uiHandler;
    private Runnable refreshRunnable;
    private Geocoder geocoder;
    private h imageLoader;

    /**
     * The listener's c override finishes the activity; no other outcome of this dialog is handled.
     */
    private void showPermissionDenied()
    {
        new com.afollestad.materialdialogs.f.a(this)
                .m(R.color.material_background_color)
                .c(R.color.primary_text)
                .f(R.color.primary_text)
                .j(R.color.accent_color)
                .a(R.string.permission)
                .d(R.string.request_location_permission)
                .k(R.string.close_app)
                .b(false)
                .a(new com.afollestad.materialdialogs.f.b() {
                    @Override
                    public void c(com.afollestad.materialdialogs.f dialog) {
                        ActivityHome.this.finish();
                    }
                })
                .b().show();
    }

    /**
     * Renders a view that is not attached to a window, such as an inflated marker layout, into a
     * new ARGB_8888 bitmap. The context must be an Activity because the cast reads its display
     * metrics. The view is measured and laid out against the screen size, but the bitmap takes the
     * measured size, so a short title gives a small bitmap. Each call allocates a new bitmap.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        DisplayMetrics metrics=new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        view.measure(metrics.widthPixels, metrics.heightPixels);
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        view.buildDrawingCache();
        Bitmap b=Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        view.draw(c);
        return b;
    }

    // Dialog index to map type: normal, hybrid, satellite, terrain
    private void setMapType(int index){
        // Index 0 passes 1, index 1 passes 4, index 2 passes 2 and index 3 passes 3 to map.a. Any
        // other index leaves the map unchanged. The index is the position picked in the
        // R.array.map_types dialog.
        switch(index){
            case 0:
                map.a(1);
                break;
            case 1:
                map.a(4);
                break;
            case 2:
                map.a(2);
                break;
            case 3:
                map.a(3);
                break;
        }
    }

    /**
     * Dialog position of the current map type, reset to 0 in onCreate. setMapType converts it when
     * the map becomes ready and again whenever the dialog changes it.
     */
    private int mapType;

    //Check services available
    private boolean checkPlayServices(){

        // Only a result of 0 counts as available. Any other code gets a dialog for that code,
        // wrapped in DialogHolderFragment and added through ft, and false is returned; when no
        // dialog comes back, false is returned with nothing shown. onPause, onResume, onStart and
        // onStop all call this, so an unavailable result can add the dialog again at each of those
        // steps.
        int resultCode = com.google.android.gms.common.g.a(this);
        if(resultCode == 0){
            Log.d("TrackerApp:" + tag, getString(R.string.play_services_available));
            return true;
        }else{
            Dialog dialog = com.google.android.gms.common.g.a(resultCode, this, 0);
            if (dialog != null) {
                //This dialog will help the user update to the latest GooglePlayServices
                DialogHolderFragment dialogHolderFragment = new DialogHolderFragment();
                dialogHolderFragment.setDialog(dialog);

                //Show it
                s ft = f().a();
                ft.a(dialogHolderFragment, null);
                ft.c();
            }
            return false;
        }
    }

    /**
     * Versions before M grant the permission at install time, so true is returned at once.
     * Otherwise false means a request is pending. Either the rationale dialog is shown first or
     * the prompt is requested with code 0, and the answer reaches onRequestPermissionsResult,
     * which calls startLocationUpdates again when the permission is granted.
     */
    private boolean checkLocationPermission(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionRationale();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }

            return false;

        }
    }

    /**
     * Both overrides end with loading cleared. The one given a body passes it to
     * handleDeviceResponse, which clears the flag, and the one given a Throwable clears it itself.
     * The body is decoded with the platform default charset, and a null body is reported the same
     * way as a failure.
     */
    private com.b.a.a.c responseHandler = new com.b.a.a.c() {
        @Override
        public void a(int statusCode, Header[] headers, byte[] responseBody) {
            if(responseBody == null){
                loading = false;
                showSnackbar("Error connecting");
            }else{
                String response = new String(responseBody);
                handleDeviceResponse(response);
            }
        }

        @Override
        public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loading = false;
            showSnackbar("Error connecting");
        }
    };

    /**
     * Runs from DeviceLoadTask.onPostExecute. It clears and refills the parallel lists from
     * GpsUtils.vehicles in the same order, then sorts them all by distance. Address text comes
     * first from GpsUtils.getAddressText for the coordinates and falls back to the address the
     * server sent when that is empty.
     */
    private void buildDeviceLists(){
        deviceIds.clear();
        deviceNames.clear();
        imageUrls.clear();
        addresses.clear();
        latitudes.clear();
        longitudes.clear();
        distances.clear();
        icons.clear();
        distanceLabels.clear();
        summaries.clear();

        // distanceBetween writes its metre result into results[0]. The array is reused for every
        // vehicle and is read only in the same iteration that wrote it.
        float[] results = {0};

        for (int i = 0; i < GpsUtils.vehicles.size(); i++) {
            VehicleInfo vehicle = GpsUtils.vehicles.get(i);

            deviceIds.add(vehicle.getDeviceId());
            deviceNames.add(vehicle.getName());
            // Missing coordinates arrive as "0", but a non-numeric string makes Double.valueOf
            // throw.
            LatLng latLng = new LatLng(Double.valueOf(vehicle.getLatitudeText()), Double.valueOf(vehicle.getLongitudeText()));

            String address = GpsUtils.getAddressText(latLng);
            if(address.isEmpty())
                address = vehicle.getAddress();

            addresses.add(address);
            imageUrls.add(vehicle.getFullImageUrl());
            latitudes.add(vehicle.getLatitudeText());
            longitudes.add(vehicle.getLongitudeText());
            icons.add(vehicle.getImagePath());
            summaries.add(vehicle.getSummary());

            //Without a real current location the distance is 0
            if(!useDefaultLocation)
                Location.distanceBetween(latLng.a, latLng.b, currentLocation.getLatitude(), currentLocation.getLongitude(), results);

            float dist = 0;
            if(!useDefaultLocation)
                dist = results[0]/1000;
            distances.add(dist);
            distanceLabels.add(String.format("%.2f", dist));
        }

        sortByDistance();     // sort list by distance
    }


    /**
     * Rebuilds every marker from GpsUtils.vehicles and records which device each marker
     * belongs to. It returns early until the map is ready.
     */
    private void updateMarkers(){
        if (map == null) {
            return;
        }
        map.c();

        // The names checkbox chooses between two marker styles: a rendered label with the vehicle
        // name, or an icon. The checkbox's change listener calls this method again, so toggling it
        // rebuilds every marker.
        boolean useName = namesCheckBox.isChecked();

        com.google.android.gms.maps.model.f options;

        LatLngBounds.a builder = new LatLngBounds.a();

        for(VehicleInfo vehicle : GpsUtils.vehicles){
            if(useName){
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A fresh layout is inflated for each vehicle, so each bitmap holds only its own
                // name.
                View markerView = inflater.inflate(R.layout.custom_marker, null);

                // Get a reference to the Title View
                TextView titleView = (TextView)markerView.findViewById(R.id.desttitle);

                titleView.setText(vehicle.getName());

                options = new com.google.android.gms.maps.model.f()
                        .a(new LatLng(Double.valueOf(vehicle.getLatitudeText()), Double.valueOf(vehicle.getLongitudeText())))
                        .b( vehicle.getSummary())
                        .a(com.google.android.gms.maps.model.b.a(viewToBitmap(this, markerView)))
                        .a(vehicle.getDeviceId());
            }else{
                //show icon

                Bitmap bmp = null ;
                // Vehicles without their own icon get a drawable chosen by engine status: "1"
                // gives mobil1 and anything else gives mobil0. Vehicles with an icon path read it
                // from ImageCache, and a null from the cache falls back to the male drawable.
                if(vehicle.getImagePath().equals("")){
                    if(vehicle.getEngineStatus().equals("1"))
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mobil1);
                    else
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mobil0);
                }else
                    bmp = ImageCache.INSTANCE.getBitmap("https://tracker.example/ics/" + vehicle.getImagePath());

                if (bmp == null)
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.male);

                options = new com.google.android.gms.maps.model.f()
                        .a(new LatLng(Double.valueOf(vehicle.getLatitudeText()), Double.valueOf(vehicle.getLongitudeText())))
                        .b(vehicle.getSummary())
                        .a( vehicle.getDeviceId());
                        // Only records with no icon of their own get these extra options, using
                        // the angle value from getAngle().
                        if(vehicle.getImagePath().equals("")) {
                            options.a(0.5f, 0.5f);
                            options.a(vehicle.getAngle());
                        }

                if(bmp != null)                         // use the vehicle icon when one is available
                    options = options.a(com.google.android.gms.maps.model.b.a(bmp));
                else
                    Log.e("Icon", vehicle.getImagePath());
            }

            // Each marker's key maps to the device's getDeviceId() value so a tap can find the
            // device again.
            com.google.android.gms.maps.model.e marker = map.a(options);

            markerLocationIds.put(marker.a(), vehicle.getDeviceId());

            // Each marker's position is added to builder, so the bounds cover every vehicle in the
            // list.
            builder.a(marker.b());
        }

        // With no vehicles there is nothing to build bounds from, so GpsUtils.bounds becomes null
        // and zoomToAllMarkers does nothing.
        if (GpsUtils.vehicles.size() > 0)
            GpsUtils.bounds = builder.a();
        else
            GpsUtils.bounds = null;

        // Only the first successful load fits the camera to all markers. Later refreshes keep the
        // user's camera, because DeviceLoadTask clears firstLoad after the first non-empty list.
        if(firstLoad)
            zoomToAllMarkers();
    }

    /**
     * Also run by the menuAll item. Setting mapVisible to false before toggleMapList forces its
     * map branch, so the map shows even when the list was visible. The camera then fits
     * GpsUtils.bounds with a padding of 50. With null bounds nothing changes, not even the view.
     */
    private void zoomToAllMarkers(){
        if (GpsUtils.bounds == null) {
            return;
        }

        mapVisible = false;
        toggleMapList();

        final a_2 cameraUpdate = com.google.android.gms.maps.b.a(GpsUtils.bounds, 50);
        map.b(cameraUpdate);
    }

    /**
     * Bubble sort over the parallel lists: each pass swaps neighbours whose distances are out of
     * order, and passes repeat until one makes no swap. Example: 3.0, 1.0, 2.0 becomes 1.0, 3.0,
     * 2.0 and then 1.0, 2.0, 3.0 in the first pass, and a second pass with no swap ends it. Equal
     * distances are never swapped, so with the default location, where all are 0, the server order
     * stays.
     */
    private void sortByDistance(){
        boolean changed = true;
        while(changed){
            changed = false;

            for(int i = 0; i< distances.size()-1; i++) {
                if (distances.get(i) > distances.get(i + 1)) {
                    // Every value at i is saved before both slots are written. Each parallel list
                    // must be swapped here, or later indexes would pair one vehicle's id with
                    // another's name or coordinates.
                    Float temp = distances.get(i);
                    String deviceId = deviceIds.get(i);
                    String deviceName = deviceNames.get(i);
                    String latitude = latitudes.get(i);
                    String longitude = longitudes.get(i);
                    String address = addresses.get(i);
                    String imageUrl = imageUrls.get(i);
                    String icon = icons.get(i);
                    String summary = summaries.get(i);

                    distances.set(i, distances.get(i + 1));
                    // Labels are rebuilt from the moved distances rather than swapped. The else
                    // branch rewrites the label at i as well, giving the same text that
                    // buildDeviceLists produced.
                    distanceLabels.set(i, String.format("%.2f", distances.get(i + 1)));

                    deviceIds.set(i, deviceIds.get(i + 1));
                    deviceNames.set(i, deviceNames.get(i + 1));
                    latitudes.set(i, latitudes.get(i + 1));
                    longitudes.set(i, longitudes.get(i + 1));
                    addresses.set(i, addresses.get(i + 1));
                    imageUrls.set(i, imageUrls.get(i + 1));
                    icons.set(i, icons.get(i + 1));
                    summaries.set(i, summaries.get(i + 1));

                    distances.set(i + 1, temp);
                    distanceLabels.set(i + 1, String.format("%.2f", temp));

                    deviceIds.set(i + 1, deviceId);
                    deviceNames.set(i + 1, deviceName);
                    latitudes.set(i + 1, latitude);
                    longitudes.set(i + 1, longitude);
                    addresses.set(i + 1, address);
                    imageUrls.set(i + 1, imageUrl);
                    icons.set(i + 1, icon);
                    summaries.set(i + 1, summary);

                    changed = true;
                } else {
                    distanceLabels.set(i, String.format("%.2f", distances.get(i)));
                }
            } // end for
        }// end while
    }

    /**
     * The b override requests the permission again with code 0, the code
     * onRequestPermissionsResult checks. The c override finishes the activity.
     */
    private void showLocationPermissionRationale(){
        new com.afollestad.materialdialogs.f.a(this)
                .m(R.color.material_background_color)
                .c(R.color.primary_text)
                .f(R.color.primary_text)
                .i(R.color.accent_color)
                .j(R.color.accent_color)
                .a(R.string.permission)
                .d(R.string.request_location)
                .h(R.string.open_permission)
                .k(R.string.close_app)
                .b(false)
                .a(new com.afollestad.materialdialogs.f.b() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void b(com.afollestad.materialdialogs.f dialog) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    }
                    @Override
                    public void c(com.afollestad.materialdialogs.f dialog) {
                        ActivityHome.this.finish();
                    }
                })
                .b().show();
    }

    /**
     * Centers on ActivityHome.currentLocation at zoom 14; the caller passes that same location's
     * coordinates. A null currentLocation leaves the camera where it is.
     */
    public void moveCameraToLocation(double latitude, double longitude){
        if(ActivityHome.currentLocation != null){
            final a_2 center = com.google.android.gms.maps.b.a(new LatLng(ActivityHome.currentLocation.getLatitude(), ActivityHome.currentLocation.getLongitude()), 14.0F);
            map.b(center);
        }
    }

    /**
     * Receives a position. The first one replaces the defaults, recenters the camera, reloads the
     * lists so distances use it, and shows the buttons. Updates then stop, so each start yields
     * one position, and the location button starts another round.
     */
    @Override
    public void a(Location location) {
        currentLocation = location;
        useDefaultLocation = false;

        Log.d("TrackerApp:", "GOT NEW LOCATION:" + location.getLatitude() + "," + location.getLongitude());
        moveCameraToLocation(currentLocation.getLatitude(),currentLocation.getLongitude());

        DeviceLoadTask task = new DeviceLoadTask();
        task.execute();

        //Display some controls
        showFabs();

        // Traffic is applied here as well because the checkbox listener only reacts to changes,
        // and a box ticked earlier would otherwise have no effect on a map that arrived later.
        if(trafficCheckBox.isChecked())
            map.a(true);

        //Stop location updates, but don't disconnect the GoogleApiClient object.
        stopLocationUpdates();
    }

    /**
     * Only logs. Updates begin from the settings-result callback, not from here.
     */
    @Override
    public void a(Bundle connectionHint) {
        Log.d("TrackerApp:" + tag, "Wait until user position");
    }

    @Override
    public void a(Parcelable parcelable){

    }

    /**
     * If connectionResult.a() is true, it calls connectionResult.a with this activity and code
     * 9000 and only logs a send failure. Otherwise it shows a dialog for code 0 through
     * DialogHolderFragment, as checkPlayServices does.
     */
    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult)
    {
        Log.d("TrackerApp:" + tag, "onConnectionFailed");
        if (connectionResult.a()) {
            try
            {
                connectionResult.a(this, 9000);
            }
            catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                Log.i("onConnectionFailed", "" + e);
            }
        }
        else
        {
            Dialog dialog = com.google.android.gms.common.g.a(0, this, 0);
            if (dialog != null) {
                //This dialog will help the user update to the latest GooglePlayServices
                DialogHolderFragment dialogHolderFragment = new DialogHolderFragment();
                dialogHolderFragment.setDialog(dialog);

                //Show it
                s ft = f().a();
                ft.a(dialogHolderFragment, null);
                ft.c();
            }
        }
    }

    /**
     * Switches on the status code of the settings check sent in onMapReady. With 0, if no position
     * has arrived yet, it reads a location from apiClient; when one comes back it repeats the
     * first-position steps of the location callback without the camera move. Updates then start in
     * every 0 case. With 6, status.a(this, 1) is called and its answer comes back with code 1.
     * With 8502 it only logs, and other codes do nothing.
     */
    @Override
    public void a(g locationSettingsResult) {
        final Status status = locationSettingsResult.a();
        switch (status.e()) {
            case 0:
                Log.d("TrackerApp:" + tag, "All location settings are satisfied.");

                if(useDefaultLocation) {
                    Log.d("TrackerApp:" + tag, "onResult SUCCESS mCurrentLocation == null");
                    currentLocation = com.google.android.gms.location.e.b.a(apiClient);
                    if(currentLocation!=null){
                        useDefaultLocation = false;

                        Log.d("TrackerApp:" + tag,
                                "First Location: " + currentLocation.getLatitude() + "," + currentLocation.getLongitude());

                        DeviceLoadTask task = new DeviceLoadTask();
                        task.execute();

                        //Display some controls
                        showFabs();

                        if(trafficCheckBox.isChecked())
                            map.a(true);
                    }
                }

                // startLocationUpdates dereferences map. This path can rely on map being set,
                // because the check is only sent once the map is ready.
                startLocationUpdates();
                break;
            case 6:
            Log.d("TrackerApp:" + tag, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {
                    // Show the dialog and check the result in onActivityResult().
                    status.a(this, 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.d("TrackerApp:" + tag, "PendingIntent unable to execute request.");
                }
                break;
            case 8502:
                Log.d("TrackerApp:" + tag,
                        "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * The map reference is stored first because updateMarkers, startLocationUpdates and the
     * checkboxes use it. The saved map type is then applied, the camera starts at the default
     * coordinates at zoom 4, and the first refresh is posted 200 ms out. Only after that is the
     * location settings check sent, and its result is handled in the settings callback.
     */
    @Override
    public void a(com.google.android.gms.maps.c googleMap){
        map = googleMap;
        map.a(this);
        setMapType(mapType);

        map.d().b(false);
        map.d().c(false);
        map.d().e(false);
        map.a(new InfoWindowAdapter());

        final a_2 center = com.google.android.gms.maps.b.a(new LatLng(GpsUtils.defaultLatitude, GpsUtils.defaultLongitude), 4.0F);
        map.a(center);
        // onResume posts refreshRunnable only when returning from a pause, so the first refresh
        // chain starts here.
        uiHandler.postDelayed(refreshRunnable, 200);
        if (apiClient != null)
            com.google.android.gms.location.e.d.a(apiClient, settingsRequest).a(this);
        Log.d("TrackerApp:" + tag, "onMapReady");
    }

    /**
     * Opens ActivityDetail for the tapped marker, using the device id stored under its key in
     * updateMarkers. A key that is not in markerLocationIds passes a null location_id.
     */
    @Override
    public void a(com.google.android.gms.maps.model.e marker) {
        String locationId = markerLocationIds.get(marker.a());
        Intent intent = new Intent(this, ActivityDetail.class);
        intent.putExtra("location_id", locationId );
        startActivity(intent);
    }

    /**
     * Parses a response holding a "total" count and a "root" array of device records. loading is
     * cleared first, so a later tick can fetch again even when parsing fails. A record missing any
     * of id, device, deviceid, isbutton, iscamera or icon throws to the outer catch and drops the
     * whole response, leaving GpsUtils.vehicles as it was. Errors inside the inner try skip only
     * that record.
     */
    public void handleDeviceResponse(String json){
        loading = false;

        if(json == null || json.isEmpty()){
            showSnackbar("Connection failed");
            return;
        }

        Log.d("http", "json: " + json);

        JSONObject jObject = null;
        try {
            jObject = new JSONObject(json);

            // A response with total of 0 or less leaves GpsUtils.vehicles unchanged, so the
            // previous markers and list stay on screen.
            if(jObject.getInt("total") > 0) {
                JSONArray records = jObject.getJSONArray("root");

                List<VehicleInfo> vehicles = new ArrayList<>();

                for(int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);

                    VehicleInfo vehicle = new VehicleInfo();

                    vehicle.setId(record.getInt("id"));
                    vehicle.setName(record.getString("device"));
                    vehicle.setDeviceId(record.getString("deviceid"));
                    vehicle.setHasButton(record.getInt("isbutton"));
                    vehicle.setHasCamera(record.getInt("iscamera"));
                    vehicle.setImagePath(record.getString("icon"));

                    try {
                        // Optional fields fall back when null or missing: "0" for the engine flags
                        // and the coordinates, "" for text, 0 for numbers and "-" for dates.
                        // interval and authkey have no fallback, so a record without either one is
                        // skipped.
                        vehicle.setEngineCut(record.isNull("enginecut") ? "0" :record.getString("enginecut"));
                        vehicle.setEngineStatus(record.isNull("enginestatus") ? "0" :record.getString("enginestatus"));
                        vehicle.setPhoneNumber(record.isNull("msisdn") ? "" :record.getString("msisdn"));
                        // For example, a reported 3 is stored as 0, while 5 and 40 stay as they
                        // are.
                        vehicle.setSpeed(record.isNull("speed") ? 0 :(record.getInt("speed")<5?0:record.getInt("speed")));  // speeds below 5 km/h count as 0
                        vehicle.setAngle(record.isNull("angle") ? 0 : record.getInt("angle"));
                        vehicle.setAddress(record.isNull("address") ? "": record.getString("address"));
                        vehicle.setDeviceType(record.isNull("device_type") ? "" :record.getString("device_type"));
                        vehicle.setTimestamp(record.isNull("timestamp") ? "-" :record.getString("timestamp"));

                        vehicle.setLatitudeText(record.isNull("latitude") ? "0" :record.getString("latitude"));
                        vehicle.setLongitudeText(record.isNull("longitude") ? "0" :record.getString("longitude"));
                        vehicle.setInterval(record.getString("interval"));

                        vehicle.setRegisterDate(record.isNull("register_date") ? "-" : record.getString("register_date"));

                        vehicle.setExpiryDate(record.isNull("service_expired") ? "-" : record.getString("service_expired"));
                        vehicle.setRawTimestamp(record.isNull("rawtimestamp") ? "-" : record.getString("rawtimestamp"));
                        vehicle.setReceiveTime(record.isNull("receivetime") ? "-" : record.getString("receivetime"));

                        vehicle.setAuthKey(record.getString("authkey"));
                        vehicle.setHasMileage(record.isNull("hasmileage") ? 0 : record.getInt("hasmileage"));

                        // Mileage is read only when hasmileage is exactly 1; for any other value
                        // setMileage is not called.
                        if (vehicle.getHasMileage() == 1 ) {
                             vehicle.setMileage(record.isNull("mileage") ? 0 : record.getInt("mileage"));
                        }

                        // The multi-line summary becomes the marker snippet and the list's
                        // summaries entry. The engine reads "on" only
                        // when enginestatus is "1".
                        vehicle.setSummary("Device: " + record.getString("device") + "\n" +
                                "Mesin: " + (vehicle.getEngineStatus().equals("1") ? "on": "off") + "\n" + //on/off
                                "Kecepatan: " + vehicle.getSpeed() + " km/h\n" +  // km/h
                                "Arah: " + GpsUtils.bearingToDirection(vehicle.getAngle()) + "\n" +
                                "Update Terakhir: " + vehicle.getTimestamp());
                    } catch (JSONException e) {
                        Log.d("TrackerApp:", "JSON Error: " + e.getMessage());
                        continue;
                    }

                    vehicles.add(vehicle);
                }

                // The new list replaces GpsUtils.vehicles as a whole, and DeviceLoadTask then
                // rebuilds the lists and markers from it. Skipped records are simply absent, so a
                // response in which every record failed gives an empty list and clears the
                // markers.
                GpsUtils.vehicles = vehicles;
                DeviceLoadTask task = new DeviceLoadTask();
                task.execute();
            }else{
                showSnackbar("Tidak ada device");
            }

        } catch (JSONException je) {
            // Malformed JSON, or a missing total or root key, lands here with a message; loading
            // has already been cleared.
            showSnackbar("Connect failed: " + je.getMessage());
            Log.d("failed", "Msg: " + je.getMessage());
        }
    }

    /**
     * Rebuilds the parallel lists on the UI thread, where the list taps read them, then pushes
     * them to the adapter and redraws the markers.
     */
    public class DeviceLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Does no work, so the task exists only to run onPostExecute on the UI thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The lists are rebuilt before the adapter receives them and before updateMarkers
            // runs. updateMarkers reads firstLoad before it is cleared below, so the first
            // non-empty load both fits the camera and attaches the adapter.
            buildDeviceLists();
            listAdapter.setLocations(deviceIds, deviceNames, addresses, distanceLabels, imageUrls);
            updateMarkers();
            // The adapter is attached only on the first non-empty load; later loads only pass new
            // lists through setLocations.
            if(firstLoad && GpsUtils.vehicles.size() > 0) {
                recyclerView.setAdapter(listAdapter);
                firstLoad = false;
            }
        }
    }

    /**
     * Only logs; nothing here reconnects the client.
     */
    @Override
    public void a_(int cause){
        Log.d("TrackerApp:" + tag, "Connection suspended");
    }

    /**
     * Shows msg with a listener whose two overrides animate each visible button. a runs the chain
     * with -80.0 and 200 ms, and b runs it with 0.0 and 200 ms. Buttons that are not visible are
     * left alone.
     */
    public void showSnackbar(String msg){
        new com.github.mrengineer13.snackbar.b.a(this)
                .a(msg)
                .a(new com.github.mrengineer13.snackbar.b.c() {
                    @Override
                    public void a(int event) {
                        if (layerFab.getVisibility() == View.VISIBLE) {
                            com.c.c.b.a(layerFab).b();
                            com.c.c.b.a(layerFab).b(-80.0F).a(200L).a();
                        }
                        if(locationFab.getVisibility() == View.VISIBLE) {
                            com.c.c.b.a(locationFab).b();
                            com.c.c.b.a(locationFab).b(-80.0F).a(200L).a();
                        }
                    }

                    @Override
                    public void b(int originalEvent) {
                        if (layerFab.getVisibility() == View.VISIBLE) {
                            com.c.c.b.a(layerFab).b();
                            com.c.c.b.a(layerFab).b(0.0F).a(200L).a();
                        }
                        if(locationFab.getVisibility() == View.VISIBLE) {
                            com.c.c.b.a(locationFab).b();
                            com.c.c.b.a(locationFab).b(0.0F).a(200L).a();
                        }
                    }
                })
                .a();
    }

    /**
     * One view, inflated once, is shared by every marker's info window. b fills it for the marker
     * and returns it, while a returns null.
     */
    class InfoWindowAdapter implements com.google.android.gms.maps.c.b {
        private final View infoView;

        InfoWindowAdapter() {
            infoView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }
        /**
         * Finds the record by the marker value compared with getDeviceId(). If the record is gone
         * from the current list, it returns and leaves the previous contents.
         */
        private void fillInfoContents(com.google.android.gms.maps.model.e marker, View view){
            String imageUrl = "";
            String serverAddress = "";
            String deviceId = marker.c();
            VehicleInfo vehicle = null;

            if(GpsUtils.vehicles != null) {
                for (int i = 0; i < GpsUtils.vehicles.size(); i++) {
                    VehicleInfo record = GpsUtils.vehicles.get(i);
                    if (record.getDeviceId().equals(deviceId)) {
                        imageUrl = record.getImagePath();
                        serverAddress = record.getAddress();
                        vehicle = record;
                        break;
                    }
                }
            }

            if(vehicle == null)
                return;

            // An icon path of "" or "null" shows mobil0. A path whose bitmap is not in ImageCache
            // leaves the badge as it was for the previous marker, since the view is shared.
            if(imageUrl.equals("") || imageUrl.equals("null")){
                ((ImageView) view.findViewById(R.id.badge)).setImageResource(R.drawable.mobil0);
            }else{
                Bitmap bitmap = ImageCache.INSTANCE.getBitmap("https://tracker.example/ics/" + imageUrl);
                if(bitmap != null)
                    ((ImageView) view.findViewById(R.id.badge)).setImageBitmap(bitmap);
            }

            TextView titleUi = ((TextView) view.findViewById(R.id.title));

            // The title is the marker's value in red, or empty text when that value is null.
            if (deviceId != null) {
                SpannableString titleText = new SpannableString(deviceId);
                titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
                titleUi.setText(titleText);
            } else
                titleUi.setText("");

            String snippet = marker.d();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            // A snippet of 12 characters or fewer is shown as empty text; a longer one is shown
            // whole in blue.
            if (snippet != null && snippet.length() > 12) {
                SpannableString snippetText = new SpannableString(snippet);
                snippetText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, snippet.length(), 0);
                snippetUi.setText(snippetText);
            } else
                snippetUi.setText("");

            final TextView address = ((TextView) view.findViewById(R.id.address));
            Log.d("Locating", marker.b().a + ", " + marker.b().b);
            // "Locating... " is set before the lookup. The order is: cached text from
            // GpsUtils.getAddressText, then the geocoder, then the address the server sent, shown
            // in gray.
            address.setText("Locating... ");

            String addressString = GpsUtils.getAddressText(marker.b());
            if(!addressString.isEmpty()){
                addressString = GpsUtils.wrapLines(addressString, 30);

                SpannableString addressUi = new SpannableString(addressString);
                addressUi.setSpan(new ForegroundColorSpan(Color.BLACK), 0, addressString.length(), 0);
                address.setText(addressUi);
                Log.d("Locating", "Got from cache");
            } else {
                try {
                    // The geocoder is asked for one result. Its address lines are joined with
                    // trailing spaces, cached unwrapped under the result's own coordinates, and
                    // shown wrapped at 30 in black. For example, lines "Main St" and "City" become
                    // "Main St City ".
                    List<Address> addressList = geocoder.getFromLocation(
                            marker.b().a, marker.b().b, 1);
                    if (addressList != null && addressList.size() != 0) {
                        Address a = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                            sb.append(a.getAddressLine(i)).append(" ");
                        }
                        addressString = sb.toString();
                        addressString = GpsUtils.wrapLines(addressString, 30);
                        GpsUtils.cacheAddress(a.getLatitude(), a.getLongitude(), sb.toString(), true);

                        SpannableString addressUi = new SpannableString(addressString);
                        addressUi.setSpan(new ForegroundColorSpan(Color.BLACK), 0, addressString.length(), 0);
                        address.setText(addressUi);
                        Log.d("Locating", "Got from server, add to cache");
                    } else {
                        // With no geocoder result, the text falls back to the server address from
                        // the matching record, wrapped at 30 and shown in gray; an IOException
                        // below does the same.
                        addressString = GpsUtils.wrapLines(serverAddress, 30);
                        SpannableString addressUi = new SpannableString(addressString);
                        addressUi.setSpan(new ForegroundColorSpan(Color.GRAY), 0, addressString.length(), 0);
                        address.setText(addressUi);
                        Log.d("Locating", "Use default");
                    }
                } catch (IOException ioe) {
                    Log.d("Locating", "Exception: " + ioe.getMessage());
                    addressString = GpsUtils.wrapLines(serverAddress, 30);
                    SpannableString addressUi = new SpannableString(addressString);
                    addressUi.setSpan(new ForegroundColorSpan(Color.GRAY), 0, addressString.length(), 0);
                    address.setText(addressUi);
                    ioe.printStackTrace();
                }
            }
        }
        @Override
        public View a(com.google.android.gms.maps.model.e marker)
        {
            return null;
        }

        @Override
        public View b(com.google.android.gms.maps.model.e marker) {
            fillInfoContents(marker, infoView);
            return infoView;
        }
    }

    /**
     * Steps form a chain: the three-argument a callback of step 1, placed on the view toggle,
     * calls step 2 on the show-all item, and step 2's callback calls step 3 on the traffic
     * checkbox. Step 3 has no callback, so the chain ends there. Every step uses id 101, and any
     * step other than 1 to 3 builds and shows nothing.
     */
    public void showTooltip(int step){
        it.sephiroth.android.library.tooltip.a.b builder = null;

        switch (step){
            case 1:
                builder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.menuView), it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(2000L)
                        .a("Menampilkan list kendaraan")
                        .b(600)
                        .b(true);

                builder = builder.a(new it.sephiroth.android.library.tooltip.a.c() {
                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean byUser, boolean fromUser) {
                        showTooltip(2);
                    }

                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void b(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void c(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }
                });

                break;
            case 2:
                builder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.menuAll), it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Menampilkan seluruh kendaraan")
                        .b(600)
                        .b(true);

                builder = builder.a(new it.sephiroth.android.library.tooltip.a.c() {
                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean byUser, boolean fromUser) {
                        showTooltip(3);
                    }

                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void b(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void c(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }
                });

                break;
            case 3:
                builder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.cbTraffic), it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Menampilkan kepadatan lalu lintas")
                        .b(600)
                        .b(true);

                break;
        }

        if(builder != null){
            it.sephiroth.android.library.tooltip.a.a(this, builder
                    .a(R.style.defToolTipLayoutDefaultStyle)
                    .a(true)
                    .a()).a();
        }
    }

    /**
     * Loads the session from the "DaltaRio:" preferences when GpsUtils.token is still null. An
     * empty token closes the activity instead of fetching.
     */
    public void fetchDevices() {
        if(GpsUtils.token == null) {
            SharedPreferences pref = getSharedPreferences("DaltaRio:", MODE_PRIVATE);

            GpsUtils.token = pref.getString("token", "");
            GpsUtils.username =  pref.getString("username", "");
            GpsUtils.nama = pref.getString("nama", "");
            GpsUtils.userId = pref.getString("userid", "");
        }

        if (GpsUtils.token.equals("")) {
            finish();
            return;
        }

        // loading stays true until responseHandler reports back, which keeps refreshRunnable from
        // sending a second request. Each value is URI-encoded, so characters such as & or spaces
        // in the token, user id or username do not break the query.
        loading = true;
        StringBuilder builder = new StringBuilder();
        builder.append("https://tracker.example/hrpc.php?act=listdevices");
        builder.append("&token=");
        builder.append(Uri.encode(GpsUtils.token));
        builder.append("&userid=");
        builder.append(Uri.encode(GpsUtils.userId));
        builder.append("&username=");
        builder.append(Uri.encode(GpsUtils.username));

        Log.d("TrackerApp:", "Loading device list");
        GpsUtils.httpClient.a(builder.toString(), responseHandler);
    }

    /**
     * Runs both button chains with 0.0 values over 200 ms and sets the buttons GONE at once;
     * showFabs does the reverse with 1.0. onCreate hides the buttons until the first position
     * arrives, and the list view hides them too.
     */
    public void hideFabs(){
        com.c.c.b.a(layerFab).b();
        com.c.c.b.a(layerFab).c(0.0F).d(0.0F).a(200L).a();
        com.c.c.b.a(locationFab).b();
        com.c.c.b.a(locationFab).c(0.0F).d(0.0F).a(200L).a();

        layerFab.setVisibility(View.GONE);
        locationFab.setVisibility(View.GONE);
    }

    public void showFabs(){
        com.c.c.b.a(layerFab).b();
        com.c.c.b.a(layerFab).c(1.0F).d(1.0F).a(200L).a();
        com.c.c.b.a(locationFab).b();
        com.c.c.b.a(locationFab).c(1.0F).d(1.0F).a(200L).a();

        layerFab.setVisibility(View.VISIBLE);
        locationFab.setVisibility(View.VISIBLE);

        // The tooltip tour runs once. It starts while the "helphome" preference is empty, and the
        // preference is then set to "done".
        if(GpsUtils.getPref(AppUtil.getContext(), "helphome").equals("")) {
            showTooltip(1);
            GpsUtils.setPref(AppUtil.getContext(), "helphome", "done");
        }
    }

    /**
     * Switches between the map fragment and the list by flipping mapVisible, the first menu icon,
     * the buttons and both checkboxes together. It needs menu to have been set by
     * onCreateOptionsMenu. Callers that must end on the map set mapVisible to false first, which
     * forces the second branch. Errors from the fragment step are printed, and the rest of the
     * switch still runs.
     */
    public void toggleMapList() {
        if (mapVisible) {
            try {
                s fragTransaction = f().a();
                fragTransaction.b(mapFragment);
                fragTransaction.b();
            }catch (Exception e){
                e.printStackTrace();
            }

            recyclerView.setVisibility(View.VISIBLE);
            mapVisible = false;
            menu.getItem(0).setIcon(R.mipmap.ic_map_white_36dp);
            hideFabs();
            trafficCheckBox.setVisibility(View.GONE);
            namesCheckBox.setVisibility(View.GONE);

        } else {
            try {
                s fragTransaction = f().a();
                fragTransaction.c(mapFragment);
                fragTransaction.b();
            }catch (Exception e){
                e.printStackTrace();
            }

            recyclerView.setVisibility(View.GONE);
            mapVisible = true;
            menu.getItem(0).setIcon(R.mipmap.ic_view_list_white_36dp);
            showFabs();
            trafficCheckBox.setVisibility(View.VISIBLE);
            namesCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the location client once with its settings request. The map-ready callback sends the
     * settings check, since its answer uses the map, and the answer comes back in the
     * settings-result callback.
     */
    protected synchronized void buildGoogleApiClient() {
        // The client is built only when none exists and checkPlayServices passes. The location
        // request, and the settings request built from it, are kept in fields for
        // startLocationUpdates and onMapReady. The else branch runs when a client already exists
        // or services are unavailable, and it shows a dialog for code 0 through
        // DialogHolderFragment when one is returned.
        if (apiClient == null && checkPlayServices()) {
            Log.d("TrackerApp:" + tag, "Building GoogleApiClient");

            apiClient = new f.a(this)
                    .a((f.b) this)
                    .a((f.c) this)
                    .a(com.google.android.gms.location.e.a)
                    .b();

            locationRequest = new LocationRequest();

            locationRequest.a(10000L);
            locationRequest.b(5000L);
            locationRequest.a(100); // high accuracy priority

            com.google.android.gms.location.f.a builder =
                    new com.google.android.gms.location.f.a();
            builder.a(locationRequest);
            builder.a(true);
            settingsRequest = builder.a();
        }else{
            Dialog dialog = com.google.android.gms.common.g.a(0, this, 0);

            if (dialog != null) {
                //This dialog will help the user update to the latest GooglePlayServices
                DialogHolderFragment dialogHolderFragment = new DialogHolderFragment();
                dialogHolderFragment.setDialog(dialog);

                //Show it
                s ft = f().a();
                ft.a(dialogHolderFragment, null);
                ft.c();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 answers the status.a(this, 1) call in the settings-result callback. Accepting
        // starts updates, cancelling puts currentLocation back to the default coordinates, and
        // other result codes are ignored.
        if(requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    Log.d("TrackerApp:" + tag, "User agreed to make required location settings changes.");
                    startLocationUpdates();

                    break;
                case Activity.RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    Log.d("TrackerApp:" + tag, "Deteksi lokasi dibatalkan");

                    currentLocation = new Location("");
                    currentLocation.setLatitude(GpsUtils.defaultLatitude);
                    currentLocation.setLongitude(GpsUtils.defaultLongitude);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In list view, Back returns to the map instead of leaving. Only in map view does the
        // activity close, using its exit animation pair.
        if(mapVisible){
            overridePendingTransition(R.anim.open_main, R.anim.close_next);
            super.onBackPressed();
        }else{
            toggleMapList();
        }
    }

    @Override
    public void onClick(View v){
        // The layer button opens the map type dialog. The location button restarts updates, which
        // deliver one new position and then stop.
        switch(v.getId()){
            case R.id.fabLayer:
                showMapTypeDialog();
                break;
            case R.id.fabLocation:
                startLocationUpdates();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the map fragment are bound first. currentLocation is set to the defaults, with
        // useDefaultLocation true, before buildGoogleApiClient runs. uiHandler and refreshRunnable
        // are created near the end; onMapReady posts them, so they must exist by then.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        CircleProgressBar progressBar = (CircleProgressBar) findViewById(R.id.prgLoading);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layerFab = (FloatingActionButton) findViewById(R.id.fabLayer);
        locationFab = (FloatingActionButton) findViewById(R.id.fabLocation);

        mapFragment = ((SupportMapFragment) f().a(R.id.map));

        GpsUtils.initHttpClient();

        mapType = 0;
        mapFragment.a(this);
        a(toolbar);

        g().b(true);
        g().a(GpsUtils.nama);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ag());
        // The buttons start hidden and are shown when the first position arrives.
        hideFabs();

        layerFab.setOnClickListener(this);
        locationFab.setOnClickListener(this);

        progressBar.setColorSchemeResources(R.color.accent_color);

        // The male drawable becomes ImageCache's default bitmap. The stream is closed afterwards,
        // and a failure to close it is ignored.
        int resId = getResources().getIdentifier("male", "drawable", getPackageName());
        InputStream stream = getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try { stream.close(); } catch (IOException e) { }
        ImageCache.INSTANCE.setDefaultBitmap(bitmap);

        imageLoader = VolleySingleton.getInstance(this).getImageLoader();

        trafficCheckBox = (AppCompatCheckBox) findViewById(R.id.cbTraffic);
        // Ticking traffic calls map.a with the new state, and the location callbacks reapply it
        // after a position arrives.
        trafficCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.a(isChecked);
            }
        });
        namesCheckBox = (AppCompatCheckBox) findViewById(R.id.cbNames);
        namesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateMarkers();
            }
        });

        // currentLocation starts at the GpsUtils default coordinates, with useDefaultLocation
        // true, so every distance is 0 until a real position arrives.
        currentLocation = new Location("");
        currentLocation.setLatitude(GpsUtils.defaultLatitude);
        currentLocation.setLongitude(GpsUtils.defaultLongitude);
        useDefaultLocation = true;

        listAdapter = new LocationAdapter(this);

        geocoder = new Geocoder(this);

        buildGoogleApiClient();

        // The list position indexes the sorted parallel lists. These match the adapter because
        // DeviceLoadTask hands it those same lists.
        listAdapter.setListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                Intent intent = new Intent(getApplicationContext(), ActivityDetail.class);
                intent.putExtra("location_id", deviceIds.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.c() {
            @Override
            public boolean a(MenuItem menuItem) {
                // Every item returns true, including unknown ids. Logout asks for confirmation
                // and, in b, clears the session through GpsUtils.clearSession and finishes.
                switch (menuItem.getItemId()) {
                    case R.id.menuAbout:
                        Intent intent = new Intent(getApplicationContext(), ActivityAbout.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.open_next, R.anim.close_main);
                        return true;
                    case R.id.menuView:
                        toggleMapList();
                        return true;
                    case R.id.menuAll:
                        zoomToAllMarkers();
                        return true;
                    case R.id.menuLogout:
                        new com.afollestad.materialdialogs.f.a(ActivityHome.this)
                                .b("Apakah akan logout?")
                                .c("Logout")
                                .d("Tidak")
                                .a(new com.afollestad.materialdialogs.f.b() {
                                    @Override
                                    public void b(com.afollestad.materialdialogs.f dialog) {
                                        super.b(dialog);

                                        GpsUtils.clearSession(ActivityHome.this);
                                        finish();
                                    }
                                })
                                .c();
                        return true;
                }
                return true;
            }
        });


        // Refresh loop: each tick fetches unless a load is running, then schedules the next tick.
        // onPause removes the pending tick, and onResume posts a new one 200 ms out.
        uiHandler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick that finds the activity paused returns before posting the next one;
                // onResume posts it again. One that finds a load in progress skips the fetch.
                if (paused) return;

                if (!loading) fetchDevices();
                // The next tick is posted 15000 ms later.
                uiHandler.postDelayed(this, 15000);
            }
        };

        // Registers zoomReceiver for "doZoom" intents through android.support.v4.a.c; onDestroy
        // removes it through the same chain.
        android.support.v4.a.c.a(this).a(zoomReceiver, new IntentFilter("doZoom"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_home, menu);
        // menu is kept because toggleMapList changes the icon of item 0, the map and list switch.
        this.menu = menu;
        return true;
    }

    /**
     * The "devid" extra is compared with each getDeviceId(). With no match, the map is shown
     * without moving the camera; if several vehicles share the id, the camera ends on the last
     * one.
     */
    private BroadcastReceiver zoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String deviceId = intent.getStringExtra("devid");
            Log.d("receiver", "Got zoom: " + deviceId);

            // When the list is showing, the zoom waits 1000 ms. Both paths end with the map shown
            // and the camera at zoom 17 on the device whose getDeviceId() equals the "devid" extra.
            if(!mapVisible) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Inside the delayed run, mapVisible is again set to false so that
                        // toggleMapList takes its map branch.
                        mapVisible = false;
                        toggleMapList();

                        for (VehicleInfo vehicle : GpsUtils.vehicles) {
                            if (vehicle.getDeviceId().equals(deviceId)) {
                                final a_2 cameraUpdate = com.google.android.gms.maps.b.a(new LatLng(Double.parseDouble(vehicle.getLatitudeText()), Double.parseDouble(vehicle.getLongitudeText())), 17f);
                                map.a(cameraUpdate);
                            }
                        }
                    }
                }, 1000);
            }else{
                mapVisible = false;
                toggleMapList();

                for(VehicleInfo vehicle : GpsUtils.vehicles){
                    if(vehicle.getDeviceId().equals(deviceId)){
                        final a_2 cameraUpdate = com.google.android.gms.maps.b.a(new LatLng(Double.parseDouble(vehicle.getLatitudeText()), Double.parseDouble(vehicle.getLongitudeText())), 17f);
                        map.a(cameraUpdate);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        android.support.v4.a.c.a(this).a(zoomReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.d("TrackerApp:" + tag, "onPause");
        // Pausing stops the refresh loop by setting paused and removing any queued tick. Location
        // updates stop when checkPlayServices passes and apiClient.d() is true.
        paused = true;
        uiHandler.removeCallbacks(refreshRunnable);
        if(checkPlayServices() && apiClient.d())
            stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 comes from checkLocationPermission and the rationale dialog. A single grant
        // restarts updates. A refusal while a rationale should still be shown calls
        // startLocationUpdates, which leads back to the rationale dialog. A refusal without a
        // rationale shows showPermissionDenied, which can only close the activity.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();

                Log.d("TrackerApp:" + tag, "Request Location Allowed");
            }else{
                if (getApplicationContext() == null) {
                    return;
                }

                // Displays a dialog with rationale.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        startLocationUpdates();
                    } else {
                        showPermissionDenied();
                    }
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("TrackerApp:" + tag, "onResume");
        // The refresh is posted only when returning from a pause; on the first resume, onMapReady
        // starts the loop instead. Updates restart only when apiClient.d() is true and the last
        // start got past the permission check.
        if (paused) {
            paused = false;
            uiHandler.postDelayed(refreshRunnable, 200);
        }
        if(checkPlayServices() && apiClient.d() && locationEnabled)
            startLocationUpdates();
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.d("TrackerApp:" + tag, "onStart");
        // apiClient.b() is called only if a client was built. onStop calls apiClient.c() when
        // checkPlayServices passes and apiClient.d() is true.
        if(checkPlayServices() && apiClient != null)
            apiClient.b();
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.d("TrackerApp:" + tag, "onStop");
        if(checkPlayServices() && apiClient.d())
            apiClient.c();
    }

    // Trigger new location updates at interval
    protected void startLocationUpdates() {
        // locationEnabled is cleared before the permission check, so a refusal keeps onResume from
        // retrying. Once permission is held, it calls map.b(true), so map must already be set. It
        // then passes apiClient, locationRequest and this, and updatesRunning becomes true in the
        // result callback.
        locationEnabled = false;
        if(!checkLocationPermission()){
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            map.b(true);
            locationEnabled = true;
            com.google.android.gms.location.e.b.a(apiClient, locationRequest, this)
                    .a(new j<Status>() {
                        @Override
                        public void a(Status status) {
                            updatesRunning = true;
                        }
                    });
            Log.d("TrackerApp:" + tag, "startLocationUpdates");
        }
    }

    protected void stopLocationUpdates() {
        // Passes apiClient and this, and updatesRunning is cleared in the result callback.
        // apiClient itself is left as it is, so a later startLocationUpdates can use it again.
        com.google.android.gms.location.e.b.a(apiClient, this).a(new j<Status>() {
            @Override
            public void a(Status status) {
                updatesRunning = false;
            }
        });
    }

    /**
     * Lists R.array.map_types with the current mapType preselected. A choice stores its position
     * in mapType and applies it at once through setMapType.
     */
    public void showMapTypeDialog() {
        new com.afollestad.materialdialogs.f.a(this)
                .a(R.string.dialog_map_type_title)
                .g(R.array.map_types)
                .a(mapType, new com.afollestad.materialdialogs.f.g() {
                    @Override
                    public boolean a(com.afollestad.materialdialogs.f dialog, View view, int which, CharSequence text) {
                        mapType = which;
                        setMapType(mapType);
                        return true;
                    }
                })
                .h(R.string.select)
                .c();
    }
}
