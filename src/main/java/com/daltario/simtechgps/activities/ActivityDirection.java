/*
 * Shows a route on a map from the device's position to a destination passed in the launching
 * Intent, and plays an animated walk along its steps. onCreate reads the destination, wires the
 * buttons, speed slider and DirectionsManager listeners, and passes itself to mapFragment.a. When
 * a(googleMap) receives the map object, it calls drawMarkers, which places both markers and asks
 * DirectionsManager for a driving route. A result of "ok" leads to showRoute, which draws the
 * chosen route, fills the static steps list and resets playback. The play, stop, prev and next
 * buttons then drive DirectionsManager, whose callbacks update the step text, icon and camera.
 */
package com.daltario.simtechgps.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.gc.materialdesign.views.Slider;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.i;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.animation.DirectionsManager;
import com.daltario.simtechgps.utils.AppUtil;
import com.daltario.simtechgps.utils.GpsUtils;
import com.daltario.simtechgps.utils.ImageCache;
import com.daltario.simtechgps.utils.Waypoint;

import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class ActivityDirection extends c implements e, View.OnClickListener {
    /**
     * Assigned only in a(googleMap); drawMarkers, showRoute, onClick and the step listener all use
     * it, so they depend on that call having run first.
     */
    private com.google.android.gms.maps.c map;
    /**
     * Built once in onCreate from the latitude and longitude extras, and used as the destination
     * for every route request.
     */
    private LatLng destinationLatLng;
    /**
     * Route origin: taken from ActivityHome.currentLocation in a(googleMap), or from the location
     * field in the fabDirection branch of onClick.
     */
    private LatLng currentLatLng;

    private DirectionsManager routeManager;

    private String locationName;
    private String locationAddresses;
    /**
     * Picks the destination marker bitmap in drawMarkers: the empty string, the literal "pos.png"
     * and any other name each lead to a different source.
     */
    private String locationMarker;

    /**
     * Read only by the fabDirection branch of onClick, as the origin of a new route request.
     */
    protected Location location;

    private TextView addressText;
    private ImageView iconImage;
    private FloatingActionButton fabPlay;
    private FloatingActionButton fabStop;
    private FloatingActionButton fabPrev;
    private FloatingActionButton fabNext;
    private Slider speedSlider;
    /**
     * Resting position for the prev and next buttons; animateButtons uses it as is when showing
     * them and adds 500 when lowering them.
     */
    long fabTopPosition;
    /**
     * True only between a press of play and the next pause, stop, new route or animation end;
     * fabPlay uses it to decide between pause and resume.
     */
    private boolean playing = false;
    /**
     * Set true by onAnimationEnd and cleared by onAnimationStart, the stop button and showRoute.
     */
    public boolean finished = false;
    private f progressDialog;
    /**
     * Names returned with the last successful route result; an index into this array is what
     * showRoute and the route chooser use. Null until the first success.
     */
    String[] routeNames;
    /**
     * Holds what the map returned for the drawn route polyline; showRoute calls its a() before
     * drawing a new one. Null until the first route.
     */
    h routeLine = null;
    /**
     * Static, so a later instance of this activity sees the last list any instance stored.
     */
    static List<Waypoint> steps;


    @Override
    public void a(com.google.android.gms.maps.c googleMap) {
        // Kept so the other methods can draw markers, routes and camera moves on this map.
        map = googleMap;
        map.d().b(true);
        map.d().c(false);
        map.d().e(false);
        map.b(true);
        map.a(com.google.android.gms.maps.b.a(new LatLng(GpsUtils.defaultLatitude, GpsUtils.defaultLongitude), 4.0f));
        // With no detected device location no route is requested; onCreate shows a dialog that
        // finishes the activity in that case.
        if (ActivityHome.useDefaultLocation) return;
        progressDialog.show();
        map.c();
        currentLatLng = new LatLng(ActivityHome.currentLocation.getLatitude(), ActivityHome.currentLocation.getLongitude());
        drawMarkers(currentLatLng);
    }


    /**
     * Adds a destination marker built from destinationLatLng, locationAddresses and locationName
     * and an origin marker at currentLatLng, then requests a driving route. Both callers show
     * progressDialog before calling this.
     */
    public void drawMarkers(LatLng currentLatLng) {
        map.b(com.google.android.gms.maps.b.a(currentLatLng, 4));
        Bitmap bitmap;
        // locationMarker must be non-null, since isEmpty is called on it directly. An empty name
        // uses the mobil0 drawable, "pos.png" uses the pos drawable, and any other name is fetched
        // through ImageCache.
        if (locationMarker.isEmpty())
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mobil0);
        else if (locationMarker.equals("pos.png")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pos);
        } else
            bitmap = ImageCache.INSTANCE.getBitmap("https://tracker.example/ics/" + locationMarker);
        // Covers an ImageCache lookup that yields no bitmap, falling back to the male drawable.
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.male);

        com.google.android.gms.maps.model.f destinationOptions = new com.google.android.gms.maps.model.f().a(destinationLatLng).b(locationAddresses).a(locationName);
        // decodeResource can return null, so an icon is only set when a bitmap was actually
        // obtained.
        if (bitmap != null) {
            destinationOptions.a(com.google.android.gms.maps.model.b.a(bitmap));
        }
        map.a(destinationOptions);
        com.google.android.gms.maps.model.f originOptions = new com.google.android.gms.maps.model.f().a(currentLatLng).b("Posisi saat ini").a("Posisi Anda");
        map.a(originOptions);

        // The progress dialog stays open until onRouteResult dismisses it. That happens for both
        // success and error results.
        routeManager.buildDirectionsUrl(currentLatLng, destinationLatLng, "driving");
        // Only the dialog text changes here; the dialog is dismissed later in onRouteResult.
        progressDialog.a(R.string.getting_direction);
    }


    /**
     * Used for route errors and for the menu when no routes exist yet; both callbacks of the
     * snackbar listener are empty.
     */
    public void showSnackbar(String message) {
        new com.github.mrengineer13.snackbar.b.a(this).a(message).a(new com.github.mrengineer13.snackbar.b.c() {
            @Override
            public void a(int stacked) {

            }

            @Override
            public void b(int stacked) {

            }
        }).a();

    }

    /**
     * appear=true brings the prev/next buttons to fabTopPosition. false moves them 500 px lower,
     * out of the way while playing.
     */
    void animateButtons(boolean appear) {
        // Called with false from onCreate, on play and at animation start, and with true from
        // showRoute, the stop button, pause and onAnimationEnd.
        if (appear) {
            com.c.c.b.a(fabPrev).b();
            com.c.c.b.a(fabPrev).b(fabTopPosition).a(200L).a();
            com.c.c.b.a(fabNext).b();
            com.c.c.b.a(fabNext).b(fabTopPosition).a(200L).a();
        } else {
            com.c.c.b.a(fabPrev).b();
            com.c.c.b.a(fabPrev).b(fabTopPosition + 500).a(200L).a();
            com.c.c.b.a(fabNext).b();
            com.c.c.b.a(fabNext).b(fabTopPosition + 500).a(200L).a();

        }
    }

    /**
     * index selects one route from the last result: 0 after a successful request, or the position
     * picked in the route chooser.
     */
    void showRoute(int index) {

        if (routeLine != null) routeLine.a();
        // Builds the line for route index in the dark primary colour and stores what the map
        // returns, so the next call can deal with this line first.
        i polylineOptions = routeManager.buildPolyline(index, 5, getResources().getColor(R.color.dark_primary_color));
        routeLine = map.a(polylineOptions);

        // The static list is read by onStepChanged and the stop button. It must be set here,
        // before the animation starts, and it is shared by every instance of this activity.
        steps = routeManager.points;

        // Bounds cover every waypoint of the chosen route, so the camera frames the whole route at
        // once.
        LatLngBounds.a builder = new LatLngBounds.a();

        for (Waypoint point : steps) {
            builder.a(point.position);
        }

        // With no waypoints there is nothing to frame, so the camera is left where it was.
        if (steps.size() > 0) {
            a_2 cameraUpdate = com.google.android.gms.maps.b.a(builder.a(), 100);
            map.b(cameraUpdate);
        }

        // Play, stop and the slider stay hidden from onCreate until a route exists, which keeps
        // the stop button from reading steps while it is still null.
        fabPlay.setVisibility(View.VISIBLE);
        fabStop.setVisibility(View.VISIBLE);
        speedSlider.setVisibility(View.VISIBLE);
        animateButtons(true);

        routeManager.startAnimation(map);
        addressText.setVisibility(View.VISIBLE);
        // routeManager.steps must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException; the title is rendered as HTML.
        addressText.setText(Html.fromHtml(routeManager.steps.get(0).title));
        iconImage.setVisibility(View.GONE);


        g().a(routeNames[index]);
        // Resets playback so the next press of play resumes rather than pauses, and the play icon
        // matches that state.
        playing = false;
        finished = false;
        routeManager.startAnimation(map);
        fabPlay.setIconDrawable(android.support.v4.a.a.b.a(getResources(), R.drawable.ic_play_circle_filled_white_36dp, null));

        // The tooltip tour runs only while the stored "helpdir" preference equals the empty
        // string; writing "done" afterwards keeps later routes from showing it again.
        if (GpsUtils.getPref(AppUtil.getContext(), "helpdir").equals("")) {
            showTooltip(1);
            GpsUtils.setPref(AppUtil.getContext(), "helpdir", "done");
        }

    }


    /**
     * Runs a three-step tour: index 1 anchors to the route menu item and its three-argument
     * callback calls showTooltip(2); index 2 anchors to fabPlay and chains to 3; index 3 anchors
     * to the speed slider and has no callback, so the chain ends there.
     */
    public void showTooltip(int index) {
        it.sephiroth.android.library.tooltip.a.b builder;
        switch (index) {
            case 1:
                builder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.menuRoute), it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(2000L)
                        .a("Menampilkan pilihan rute lain")
                        .b(600)
                        .b(true)
                        .a(new it.sephiroth.android.library.tooltip.a.c() {
                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {
                            }

                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean fromUser, boolean containsMouse) {
                                showTooltip(2);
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
                        .a(findViewById(R.id.fabPlay), it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Play animasi rute")
                        .b(600)
                        .b(true)
                        .a(new it.sephiroth.android.library.tooltip.a.c() {

                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean fromUser, boolean containsMouse) {
                                showTooltip(3);
                            }

                            @Override
                            public void b(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                            }


                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                            }

                            @Override
                            public void c(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                            }
                        });
                break;

            case 3:
                builder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.sliderSpeed), it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Mengubah kecepatan animasi")
                        .b(600)
                        .b(true);
                break;
            // Any other index returns at once, which also keeps builder definitely assigned for
            // the code below.
            default:
                return;
        }

        // Every step reuses id 101 and the same default tooltip style.
        it.sephiroth.android.library.tooltip.a.a(this, builder
                .a(R.style.defToolTipLayoutDefaultStyle)
                .a(true)
                .a()).a();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the custom animation pair replaces the transition of
        // the finishing activity.
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Returns the walk to its first step: flags cleared, first title shown, play icon
            // restored, camera moved over 200 to the first waypoint of the static steps list, and
            // prev and next brought back up.
            case R.id.fabStop:
                playing = false;
                finished = false;
                routeManager.startAnimation(map);
                addressText.setText(Html.fromHtml(routeManager.steps.get(0).title));
                fabPlay.setIconDrawable(android.support.v4.a.a.b.a(getResources(), R.drawable.ic_play_circle_filled_white_36dp, null));
                a_2 cameraUpdate = com.google.android.gms.maps.b.a(steps.get(0).position, map.a().b);
                map.a(cameraUpdate, 200, null);
                iconImage.setVisibility(View.GONE);
                animateButtons(true);
                break;

            case R.id.fabPlay:
                // Pausing falls through to raise the prev and next buttons; resuming breaks early
                // so they stay lowered while the animation runs.
                if (playing) {
                    playing = false;
                    routeManager.pause();
                    fabPlay.setIconDrawable(android.support.v4.a.a.b.a(getResources(), R.drawable.ic_play_circle_filled_white_36dp, null));
                } else {
                    playing = true;
                    routeManager.resumeAnimation(map);
                    fabPlay.setIconDrawable(android.support.v4.a.a.b.a(getResources(), R.drawable.ic_pause_circle_filled_white_36dp, null));
                    animateButtons(false);
                    break;
                }
                animateButtons(true);
                break;

            case R.id.fabNext:
                // Step movement is left entirely to DirectionsManager; no activity state changes
                // in these two branches.
                routeManager.nextStep();
                break;

            case R.id.fabPrev:
                routeManager.previousStep();
                break;

            // Repeats the sequence of a(googleMap), but uses the location field as the origin
            // instead of ActivityHome.currentLocation.
            case R.id.fabDirection:

                progressDialog.show();
                map.c();
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                drawMarkers(currentLatLng);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direction);

        Intent intent = getIntent();
        locationName = intent.getStringExtra("location_name");
        locationAddresses = intent.getStringExtra("location_addresses");
        locationMarker = intent.getStringExtra("location_marker");
        // Double.parseDouble throws on a missing or non-numeric extra, so the launching Intent
        // must carry both coordinates as decimal strings, for example "-6.2".
        double lat = Double.parseDouble(intent.getStringExtra("location_latitude"));
        double lon = Double.parseDouble(intent.getStringExtra("location_longitude"));
        destinationLatLng = new LatLng(lat, lon);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        fabPlay = (FloatingActionButton) findViewById(R.id.fabPlay);
        fabStop = (FloatingActionButton) findViewById(R.id.fabStop);
        fabPrev = (FloatingActionButton) findViewById(R.id.fabPrev);
        fabNext = (FloatingActionButton) findViewById(R.id.fabNext);

        SupportMapFragment mapFragment = (SupportMapFragment) f().a(R.id.map);
        addressText = (TextView) findViewById(R.id.txtAddress);
        addressText.setVisibility(View.GONE);
        iconImage = (ImageView) findViewById(R.id.imgIcon);
        iconImage.setVisibility(View.GONE);

        fabPlay.setOnClickListener(this);
        fabStop.setOnClickListener(this);
        fabPrev.setOnClickListener(this);
        fabNext.setOnClickListener(this);
        // Hidden until showRoute has a route to play; addressText and iconImage above start hidden
        // for the same reason.
        fabPlay.setVisibility(View.GONE);
        fabStop.setVisibility(View.GONE);

        fabTopPosition = fabPrev.getTop();
        speedSlider = (Slider) findViewById(R.id.sliderSpeed);
        speedSlider.setVisibility(View.GONE);
        // Slider runs from 1 to 100 starting at 50; the listener stores 50 - value, so 50 gives 0,
        // 1 gives 49 and 100 gives -50, and a higher slider value always stores a smaller number.
        speedSlider.setMin(1);
        speedSlider.setMax(100);
        speedSlider.setValue(50);
        speedSlider.setShowNumberIndicator(true);
        speedSlider.setOnValueChangedListener(new Slider.d() {
            @Override
            public void a(int value) {
                routeManager.animationSpeed = 50 - value;
            }
        });

        // Prev and next start in the lowered position until a route is shown.
        animateButtons(false);
        mapFragment.a(this);
        a(toolbar);
        g().a(true);
        g().b(true);


        // Built before any use; a(googleMap) and the fabDirection branch show it, and
        // onRouteResult dismisses it.
        progressDialog = new f.a(ActivityDirection.this)
                .d(R.string.getting_user_position)
                .a(true, 0)
                .a(false)
                .b(false)
                .c();

        routeManager = new DirectionsManager(this);

        routeManager.setRouteListener(new DirectionsManager.RouteListener() {
            @Override
            public void onRouteResult(String result, String[] names, DirectionsManager routeManager) {
                progressDialog.dismiss();
                if (!result.equals("ok")) {
                    showSnackbar(result);
                } else {
                    routeNames = names;
                    showRoute(0);
                }

            }
        });


        // Shared by all playback paths; onStepChanged indexes the static steps list with the index
        // it receives, so that list must hold the route being played.
        DirectionsManager.AnimationListener listener = new DirectionsManager.AnimationListener() {

            @Override
            public void onStepChanged(int index, int max, String message, String icon) {

                addressText.setText(Html.fromHtml(message));
                LatLng position = steps.get(index).position;
                // An empty icon name hides the image. A name with no matching drawable makes
                // getIdentifier return 0, so the image is shown but keeps whatever drawable it
                // last had.
                if (icon.isEmpty())
                    iconImage.setVisibility(View.GONE);
                else {
                    iconImage.setVisibility(View.VISIBLE);
                    int id = getResources().getIdentifier(icon, "drawable", getApplication().getPackageName());
                    if (id > 0)
                        iconImage.setImageDrawable(getResources().getDrawable(id));

                }
                map.b();
                // Moves the camera over 50 to the current step, reusing map.a().b for the second
                // argument.
                a_2 cameraUpdate = com.google.android.gms.maps.b.a(position, map.a().b);
                map.a(cameraUpdate, 50, null);
            }

            @Override
            public void onAnimationStart() {
                // Lowers prev and next whenever playback begins, whichever button started it.
                finished = false;
                animateButtons(false);
            }

            @Override
            public void onAnimationEnd() {
                // Leaves the last step's title on screen and restores the play icon, so the next
                // press starts from the state DirectionsManager holds after the end.
                finished = true;
                playing = false;
                fabPlay.setIconDrawable(android.support.v4.a.a.b.a(getResources(), R.drawable.ic_play_circle_filled_white_36dp, null));
                iconImage.setVisibility(View.GONE);
                addressText.setText(Html.fromHtml(routeManager.steps.get(routeManager.steps.size() - 1).title));
                animateButtons(true);
            }
        };

        toolbar.setOnMenuItemClickListener(new Toolbar.c() {
            @Override
            public boolean a(MenuItem item) {

                int id = item.getItemId();

                // Any item other than the route chooser is reported as handled without doing
                // anything.
                if (id != R.id.menuRoute) {
                    return true;
                }

                // No route names exist until onRouteResult succeeds, so the chooser is offered only
                // after that.
                if (routeNames == null || routeNames.length == 0)
                    showSnackbar("Belum ada rute");
                else {
                    // Lists routeNames in order, so the chosen position maps directly to the route
                    // index passed to showRoute.
                    android.support.v7.app.b.a dialogBuilder = new android.support.v7.app.b.a(ActivityDirection.this);
                    dialogBuilder.a("Pilih Rute");
                    dialogBuilder.a(routeNames, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showRoute(which);
                                }
                            }
                    ).c();
                }


                return true;
            }
        });

        // Attached after both listeners are built; routeManager is never used for playback before
        // this point.
        routeManager.setAnimationListener(listener);

        // Without a detected location the user gets a message whose button closes the activity;
        // a(googleMap) skips the route request in the same case.
        if (ActivityHome.useDefaultLocation)
            GpsUtils.showMessageDialog(this, "Lokasi perangkat ini belum terdeteksi", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_direction, menu);
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(ActivityDirection.class.getSimpleName(), "onPause");
        // Stops DirectionsManager whenever the activity leaves the foreground.
        routeManager.stop();
    }


}
