/*
 * Shows one device's recorded track for a chosen day on a Google map and replays it step by step.
 * When the map is ready, it requests the history for the date in the date text view. The response
 * handler passes the JSON to drawHistory, which draws blue segments and collects HistoryPoint
 * entries and bounds. It keeps requesting further pages with the returned "last" value until
 * "finish" is nonzero. The final page adds a Finish marker, hands the points to the static
 * RouteAnimator, fits the camera and reveals the playback controls, whose clicks and callbacks
 * keep the buttons and address text in step.
 */
package com.daltario.simtechgps.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.daltario.simtechgps.animation.RouteAnimator;
import com.daltario.simtechgps.fragments.DatePickerFragment;
import com.daltario.simtechgps.utils.AppUtil;
import com.daltario.simtechgps.utils.GpsUtils;
import com.daltario.simtechgps.utils.HistoryPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHistory extends c implements View.OnClickListener, e {
	/**
	 * Holds the chosen day; it starts at the current time, seeds the date picker's initial values
	 * and is overwritten in onDateSet.
	 */
	Calendar calendar=Calendar.getInstance();
    private com.google.android.gms.maps.c map;
    private FloatingActionButton playFab, stopFab, prevFab, nextFab;
    private f progressDialog;
    private TextView addressView;

    private String deviceId;
    /**
     * These four collections are recreated only by a response with start == 1 and then grow across
     * the later pages of the same day; historyPoints stays null until the first such page, which
     * onStep guards against.
     */
    private List<h> polylines = null;
    private List<com.google.android.gms.maps.model.e> markers = null;
    ArrayList<HistoryPoint> historyPoints;
    LatLngBounds.a boundsBuilder;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Slider slider;
    /**
     * Decides whether a fabPlay click pauses or plays, and which icon fabPlay shows.
     */
    private boolean isPlaying=false;
    /**
     * Resting Y positions for the two button groups; the hidden positions are these plus 400
     * (play/stop) or 500 (prev/next).
     */
    long btnPlayYPos, btnPrevYPos;
    /**
     * Set by onFinished, and cleared when playback restarts, stop is pressed or a new route
     * finishes loading.
     */
    public boolean playbackEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Intent i = getIntent();
        // The device id from the launching intent is sent, URL-encoded, in every history request.
        deviceId = i.getStringExtra("deviceid");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SupportMapFragment mapFragment = (SupportMapFragment)
				f().a(R.id.map);
        playFab =  (FloatingActionButton)findViewById(R.id.fabPlay);
        stopFab =  (FloatingActionButton)findViewById(R.id.fabStop);
        prevFab = (FloatingActionButton)findViewById(R.id.fabPrev);
        nextFab = (FloatingActionButton)findViewById(R.id.fabNext);
        addressView = (TextView) findViewById(R.id.txtAddress);
        addressView.setVisibility(View.GONE);
        slider = (Slider) findViewById(R.id.sliderSpeed);
        // The slider runs from 1 to 50 and starts at 25; its listener stores 50 - value, so 1
        // gives 49, 25 gives 25 and 50 gives 0.
        slider.setMin(1);
        slider.setMax(50);
        slider.setValue(25);
        slider.setShowNumberIndicator(true);
        slider.setOnValueChangedListener(new Slider.d() {
            @Override
            public void a(int value) {
                RouteAnimator.speed = 50-value;
            }
        });
        playFab.setOnClickListener(this);
        stopFab.setOnClickListener(this);
        prevFab.setOnClickListener(this);
        nextFab.setOnClickListener(this);
        // The show animations return the buttons to these recorded tops.
        btnPlayYPos = playFab.getTop();
        btnPrevYPos = prevFab.getTop();
        // Both button groups start hidden and are revealed only after a complete route has loaded.
        animatePlayButtons(false);
        animateNavButtons(false);
        // This dialog is shown while history pages load; both historyHandler callbacks dismiss it,
        // and drawHistory shows it again when another page is requested.
        progressDialog = new f.a(this)
                .d(R.string.loading_data)
                .a(true, 0)
                .a(false)
                .b(false)
                .c();
        
        // Registers this activity as the map-ready callback; the first history request is sent
        // from there.
        mapFragment.a(this);
        a(toolbar);
        g().a(true);
        TextView txtTanggal = (TextView)findViewById(R.id.txtTanggal);

        // buildHistoryUrl slices this text by fixed positions, so it must keep the two-digit day,
        // two-digit month, four-digit year layout.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String date = df.format(new Date());
        txtTanggal.setText(date);
        // With no key listener, the date can change only through the date picker.
        txtTanggal.setKeyListener(null);

        RouteAnimator.setListener(new RouteAnimator.RouteAnimationCallback() {
            @Override
            public void onStep(int n, int max, String info) {
                // The step index n is zero-based, so n = 0 with max = 12 shows "(1/12) " before
                // the point's text.
                addressView.setText(
                        Html.fromHtml("(" + (n+1) + "/" + max + ") " + info)
                );
                // A step can arrive before any route has been built; the address is still updated
                // but the camera is left alone.
                if (historyPoints == null) {
                    return;
                }
                LatLng target = historyPoints.get(n).position;
                map.b();
                map.a(
                        com.google.android.gms.maps.b.a(target, map.a().b),
                        200, null
                );
            }

            @Override
            public void onFinished() {
                // At the end of the route, the icon returns to play, the text shows the last
                // point's instruction and prev/next are shown again.
                playbackEnded = true;
                isPlaying = false;
                playFab.setIconDrawable(
                        android.support.v4.a.a.b.a(getResources(),
                                R.drawable.ic_play_circle_filled_white_36dp,
                                null)
                );
                addressView.setText(
                        Html.fromHtml(
                                historyPoints.get(
                                        historyPoints.size()-1
                                ).instruction
                        )
                );
                animateNavButtons(true);
            }

            @Override
            public void onStart() {
                // Prev/next stay hidden while the animator runs.
                playbackEnded = false;
                animateNavButtons(false);
            }
        });

        // Reloads history when a date is picked: month arrives zero-based, so day 5 of month 0 is
        // written as "05/01/" plus the year. The padding keeps the layout buildHistoryUrl expects.
        // Playback is stopped and the controls are hidden before paging restarts from last = 0.
        dateSetListener=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                TextView txtTanggal = (TextView)findViewById(R.id.txtTanggal);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txtTanggal.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (month + 1)) + "/" + year);
                RouteAnimator.stop();
                progressDialog.show();
                animateNavButtons(false);
                animatePlayButtons(false);
                GpsUtils.httpClient.a(buildHistoryUrl(0), historyHandler);
            }
        };
	}

    @Override
    public void a(com.google.android.gms.maps.c googleMap) {
        map = googleMap;
        map.d().b(true);
        map.d().c(false);
        map.d().e(false);
        map.b(true);

        map.a(com.google.android.gms.maps.b.a(
                new LatLng(GpsUtils.defaultLatitude, GpsUtils.defaultLongitude)
                , 4.0F)
        );
        // The day's history is asked for once the map can draw it.
        GpsUtils.httpClient.a(buildHistoryUrl(0), historyHandler);
    }
    /*http request events*/
    private com.b.a.a.c historyHandler = new com.b.a.a.c() {
        @Override
        public void a(int statusCode, Header[] headers,
                             byte[] responseBody) {
            progressDialog.dismiss();
            // A successful call with no body is reported the same way as a failed one.
            if (responseBody == null) {
                showSnackbar("Error connecting");
            } else {
                // The body is decoded with the platform's default charset.
                String json = new String(responseBody);
                drawHistory(json);
            }
        }
        @Override
        public void a(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            progressDialog.dismiss();
            showSnackbar("Error connecting");
        }
    };
    /*helper functions*/
    public void showSnackbar(String msg) {
        new com.github.mrengineer13.snackbar.b.a(this)
                .a(msg)
                .a(new com.github.mrengineer13.snackbar.b.c() {
                    @Override
                    public void a(int i) {

                    }
                    @Override
                    public void b(int i) {

                    }
                })
                .a();
    }
    /*drawing functions*/
    public void drawHistory(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray points = obj.getJSONArray("root");
            // An empty array hides every control and leaves no route on the map.
            if (points.length() < 1) {
                showSnackbar("Tidak ada histori pada tanggal dipilih");
                animateNavButtons(false);
                animatePlayButtons(false);
                map.c();
                return;
            }
            // optInt defaults to 1, so a single point with no "start" key counts as a first page.
            // It gets only a Start marker, and no playback is set up.
            if (points.length() < 2 && obj.optInt("start", 1) == 1) {
                animateNavButtons(false);
                animatePlayButtons(false);
                map.c();
                //titik tunggal
                JSONObject p = points.getJSONObject(0);
                com.google.android.gms.maps.model.f markerOptions = new com.google.android.gms.maps.model.f()
                        .a(new LatLng(
                                p.getDouble("lat"),
                                p.getDouble("lng")
                        ))
                        .b(p.getString("time_stamp"))
                        .a(com.google.android.gms.maps.model.b.a(120.0F))
                        .a("Start");
                map.a(markerOptions);
                return;
            }
            // From here on, a missing start, finish or last key throws JSONException and ends in
            // the message below.
            int start = obj.getInt("start");
            int finish = obj.getInt("finish");
            int last = obj.getInt("last");
            if (start == 1) {
                map.c();
                Log.e("createPoly", "History: " + points.length());
                polylines = new ArrayList<h>();
                markers = new ArrayList<com.google.android.gms.maps.model.e>();
                historyPoints = new ArrayList<HistoryPoint>();
                // Clears the animator's marker reference so the new route does not reuse the one
                // from an earlier load.
                RouteAnimator.marker = null;
                boundsBuilder = new LatLngBounds.a();
                JSONObject p = points.getJSONObject(0);
                com.google.android.gms.maps.model.f markerOptions = new com.google.android.gms.maps.model.f()
                        .a(new LatLng(
                                p.getDouble("lat"),
                                p.getDouble("lng")
                        ))
                        .b(p.getString("time_stamp"))
                        .a(com.google.android.gms.maps.model.b.a(120.0F))
                        .a("Start");
                map.a(markerOptions);
            }
            // Joins each point to the next, so a page of n points draws n - 1 segments. On a first
            // page of 4 points this adds 3 segments and 4 HistoryPoints; a later page of 4 points,
            // whose first point repeats the previous last, adds 3 of each.
            for (int i=0; i <points.length()-1; i++) {
                JSONObject p0 = points.getJSONObject(i);
                JSONObject p1 = points.getJSONObject(i+1);
                double lat0 = p0.getDouble("lat");
                double lng0 = p0.getDouble("lng");
                double lat1 = p1.getDouble("lat");
                double lng1 = p1.getDouble("lng");
                int speed = p0.getInt("speed");
                // Each segment's end point is labelled with its own time stamp and speed, not with
                // the speed of the segment's start.
                String speedInfo = p1.getString("time_stamp") + " (Speed: " + p1.getInt("speed") + " km/j)";

                //draw history line on maps
                h line = map.a(
                    new i()
                            .a(new LatLng[] {
                                            new LatLng(lat0, lng0),
                                            new LatLng(lat1, lng1)
                            })
                            .a(5.0F) //width
                            .a(Color.BLUE)
                            .a(true)
                );
                polylines.add(line);
                if (i == 0 && start == 1) {
                    // if first point of the day, include the first point in bounds calculation AND in
                    // the point list (a later page starts with the previous page's last point)
                    boundsBuilder.a(new LatLng(lat0, lng0));

                    String firstSpeedInfo = p0.getString("time_stamp") + " (Speed: " + speed + " km/j)";
                    HistoryPoint hPoint = new HistoryPoint(
                            new LatLng(lat0, lng0),
                            0,
                            0,
                            firstSpeedInfo
                    );
                    historyPoints.add(hPoint);
                }
                boundsBuilder.a(new LatLng(lat1,lng1));
                HistoryPoint hPoint = new HistoryPoint(
                        new LatLng(lat1, lng1),
                        0,
                        0,
                        speedInfo
                );
                historyPoints.add(hPoint);
            }
            // Each continuation request passes this page's "last" value, and the chain stops only
            // at a page with finish nonzero.
            if (finish == 0) {
                // there are more points to come
                // so let's show a progress bar
                progressDialog.show();
                // and make the next request
                GpsUtils.httpClient.a(buildHistoryUrl(last), historyHandler);
            } else {
                // we've just received the last point
                // add a marker on the last point
                JSONObject p = points.getJSONObject(points.length()-1);
                com.google.android.gms.maps.model.f markerOptions = new com.google.android.gms.maps.model.f()
                        .a(new LatLng(
                                p.getDouble("lat"),
                                p.getDouble("lng")
                        ))
                        .b(p.getString("time_stamp"))
                        .a(com.google.android.gms.maps.model.b.a(0.0F))
                        .a("Finish");
                map.a(markerOptions);
                animateNavButtons(true);
                animatePlayButtons(true);
                // RouteAnimator is handed the full list and start is called, but isPlaying stays
                // false, so the first press of play calls play.
                RouteAnimator.routePoints = historyPoints;
                RouteAnimator.start(map);
                isPlaying = false;
                playbackEnded = false;
                addressView.setText(Html.fromHtml(historyPoints.get(0).instruction));
                playFab.setIconDrawable(
                    android.support.v4.a.a.b.a(getResources(),
                    R.drawable.ic_play_circle_filled_white_36dp,
                    null)
                );
                // finally, zoom the map to fit the route
                a_2 cameraUpdate =
                        com.google.android.gms.maps.b.a(boundsBuilder.a(), 50);
                map.b(cameraUpdate);


                // An empty "helphis" preference means the tooltip tour has never run; storing
                // "done" keeps it to one showing.
                if (GpsUtils.getPref(AppUtil.getContext(), "helphis").equals("")) {
                    showTooltip(1);
                    GpsUtils.setPref(AppUtil.getContext(), "helphis", "done");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key stops drawing partway, and the dialog stays
            // dismissed.
            showSnackbar("Connect failed: " + e.getMessage());
        }
    }
        /*animation functions*/
    void animatePlayButtons(boolean appear) {
        if (appear) {
            com.c.c.b.a(playFab).b();
            com.c.c.b.a(playFab).b(btnPlayYPos).a(200L).a();
            com.c.c.b.a(stopFab).b();
            com.c.c.b.a(stopFab).b(btnPlayYPos).a(200L).a();
        } else {
            com.c.c.b.a(playFab).b();
            com.c.c.b.a(playFab).b(btnPlayYPos+400L).a(200L).a();
            com.c.c.b.a(stopFab).b();
            com.c.c.b.a(stopFab).b(btnPlayYPos+400L).a(200L).a();
        }
        addressView.setVisibility(appear ? View.VISIBLE : View.GONE);
        slider.setVisibility(appear ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as animatePlayButtons for prev and next, with a 500 offset and no other views affected.
     */
    void animateNavButtons(boolean appear) {
        if (appear) {
            com.c.c.b.a(prevFab).b();
            com.c.c.b.a(prevFab).b(btnPrevYPos).a(200L).a();
            com.c.c.b.a(nextFab).b();
            com.c.c.b.a(nextFab).b(btnPrevYPos).a(200L).a();
        } else {
            com.c.c.b.a(prevFab).b();
            com.c.c.b.a(prevFab).b(btnPrevYPos+500L).a(200L).a();
            com.c.c.b.a(nextFab).b();
            com.c.c.b.a(nextFab).b(btnPrevYPos+500L).a(200L).a();
        }
    }

    /**
     * Turns the dd/MM/yyyy text into yyyy-MM-dd by fixed substrings (6-10, 3-5, 0-2). The request
     * then covers 00:00 to 23:59 of that day, with the space and colon percent-encoded. last is
     * the paging offset, 0 for the first page.
     */
    public String buildHistoryUrl(int last)
    {
        TextView txtTanggal = (TextView)findViewById(R.id.txtTanggal);
        // format tanggal untuk url: yyyy-MM-dd
        String selDate = txtTanggal.getText().toString(); // dd/mm/yyyy
        String urlDate = selDate.substring(6,10) + "-" + selDate.substring(3,5) +
                "-" + selDate.substring(0,2);
        String url = "https://tracking.example/hrpc.php?"
                + "act=listlines2"
                + "&token=" + encodeParam(GpsUtils.token)
                + "&tgl1=" + urlDate + "%2000%3A00"
                + "&tgl2=" + urlDate + "%2023%3A59"
                + "&last=" + last
                + "&kode="
                + "&devid=" + encodeParam(deviceId);
        return url;
    }
    /**
     * String.valueOf sends a null value as the text "null" instead of throwing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is required on every Java platform, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the custom transition pair on the way back.
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fabPlay:
                // While playing, a press pauses and shows prev/next; otherwise it plays and hides
                // them, and the icon follows the new state.
                if (isPlaying) {
                    isPlaying = false;
                    RouteAnimator.stop();
                    playFab.setIconDrawable(
                            android.support.v4.a.a.b.a(getResources(),
                                    R.drawable.ic_play_circle_filled_white_36dp,
                                    null)
                    );
                    animateNavButtons(true);
                } else {
                    isPlaying = true;
                    RouteAnimator.play(map);
                    playFab.setIconDrawable(
                            android.support.v4.a.a.b.a(getResources(),
                                    R.drawable.ic_pause_circle_filled_white_36dp,
                                    null)
                    );
                    animateNavButtons(false);
                }
                    break;
                case R.id.fabStop:
                    // Rewinds to the first point through RouteAnimator.start and moves the camera
                    // there; historyPoints must already be loaded, and the stop button is revealed
                    // only after a full load.
                    isPlaying = false;
                    playbackEnded = false;
                    RouteAnimator.start(map);
                    addressView.setText(Html.fromHtml(historyPoints.get(0).instruction));
                    playFab.setIconDrawable(
                        android.support.v4.a.a.b.a(getResources(),
                        R.drawable.ic_play_circle_filled_white_36dp,
                        null)
                    );
                    a_2 cameraUpdate = com.google.android.gms.maps.b.a(
                        historyPoints.get(0).position,
                        map.a().b
                    );
                    map.a(cameraUpdate, 200, null);
                    animateNavButtons(true);
                    break;
                case R.id.fabPrev:
                    RouteAnimator.previous();
                    break;
                case R.id.fabNext:
                    RouteAnimator.next();
                    break;
            case R.id.fabDirection:
                progressDialog.show();
                map.c();
                break;
            case R.id.btnTanggal:
                // The picker opens on the last chosen day, passed in the "year", "month" and "day"
                // arguments, and reports back through dateSetListener.
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.dateSetListener = dateSetListener;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                Bundle args = new Bundle();
                args.putInt("year", year);
                args.putInt("month", month);
                args.putInt("day", day);
                datePicker.g(args);
                datePicker.a(f(), "datePicker");
                break;
        }
    }

    /**
     * Runs a three-step tooltip tour: 1 points at the date button, 2 at the play button and 3 at
     * the speed slider. The handler's three-argument callback in steps 1 and 2 opens the next
     * step. Any other pos returns without showing anything.
     */
    public void showTooltip(int pos) {
        it.sephiroth.android.library.tooltip.a.b tooltipBuilder;
        switch (pos) {
            case 1:
                tooltipBuilder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.btnTanggal),
                                it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(2000L)
                        .a("Mengganti tanggal lainnya")
                        .b(600)
                        .b(true)
                        .a(new it.sephiroth.android.library.tooltip.a.c() {

                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f view, boolean fromUser, boolean containsTouch) {

                                showTooltip(2);
                            }

                            @Override
                            public void b(it.sephiroth.android.library.tooltip.a.f view) {

                            }

                            @Override
                            public void c(it.sephiroth.android.library.tooltip.a.f view) {

                            }

                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f view) {

                            }

                        });
                break;
            case 2:
                tooltipBuilder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.fabPlay),
                                it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Play animasi history")
                        .b(600)
                        .b(true)
                        .a(new it.sephiroth.android.library.tooltip.a.c() {

                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f view, boolean fromUser, boolean containsTouch) {

                                showTooltip(3);
                            }

                            @Override
                            public void b(it.sephiroth.android.library.tooltip.a.f view) {

                            }

                            @Override
                            public void c(it.sephiroth.android.library.tooltip.a.f view) {

                            }

                            @Override
                            public void a(it.sephiroth.android.library.tooltip.a.f view) {

                            }

                        });
                break;
            case 3:
                tooltipBuilder = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(findViewById(R.id.sliderSpeed),
                                it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Mengubah kecepatan animasi")
                        .b(600)
                        .b(true);

                break;
            default:
                return;
        }

        it.sephiroth.android.library.tooltip.a.a(this, tooltipBuilder
                .a(R.style.defToolTipLayoutDefaultStyle).a(true).a()).a();
    }
}
