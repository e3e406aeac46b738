/*
 * Shows one tracked vehicle: its name, id, address, dates, distance from the user, a map marker at
 * its position, and buttons for navigation, history, street view, sharing and a fuel-cut SMS.
 * onCreate binds the views and asks the map fragment for its map. When a(c map) receives the map
 * it starts LoadTask, whose background step runs loadDevice to find the vehicle by the location_id
 * extra, fill the string fields and resolve the address. onPostExecute then copies those fields
 * into the views and places the marker. onClick, navigateToDevice and the fuel-cut dialog read the
 * same fields and the device reference, and a one-time tooltip tour walks through four of the
 * buttons.
 */
package com.daltario.simtechgps.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.c.c.a_2;
import com.gc.materialdesign.views.ButtonFlat;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.daltario.simtechgps.R;
import com.daltario.simtechgps.utils.AppUtil;
import com.daltario.simtechgps.utils.GpsUtils;
import com.daltario.simtechgps.utils.ImageCache;
import com.daltario.simtechgps.utils.PhotoLoader;
import com.daltario.simtechgps.utils.VehicleInfo;
import com.daltario.simtechgps.utils.VolleySingleton;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.io.IOException;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Serves as the click listener for all six buttons, as the scroll callbacks of scrollView
 * (registered with setScrollViewCallbacks(this)), and as the receiver of the map through the a(c
 * map) override.
 */
public class ActivityDetail extends BaseActivity implements
        View.OnClickListener,
        com.github.ksoichiro.android.observablescrollview.a,
        e {

    private static final String TAG = ActivityDetail.class.getSimpleName();
    /**
     * Bound in onCreate, and every one of them is routed to onClick, which tells them apart by
     * view id.
     */
    LinearLayout btnMap, btnWebsite, btnShare;
    ButtonFlat flatDirection, flatHistory, flatPowercut;
    /**
     * Read from the location_id intent extra in onCreate and matched in loadDevice against each
     * vehicle's getDeviceId().
     */
    private String locationId;
    /**
     * Filled by loadDevice on LoadTask's background thread, then read by onPostExecute, onClick
     * and navigateToDevice. Latitude and longitude stay text and are parsed with Double.valueOf
     * each time they are used.
     */
    private String deviceName;
    private String deviceId;
    private String address;
    private String description;
    private String latitude;
    private String longitude;
    private String imageUrl;
    private String phone;
    private String shareUrl;
    private String iconName;
    private Toolbar toolbar;
    private CircleProgressBar progressBar;
    private ImageView image;
    private ObservableScrollView scrollView;
    /**
     * Scroll distance in pixels, from R.dimen.parallax_image_height, at which the toolbar reaches
     * full opacity in the scroll callback.
     */
    private int parallaxHeight;
    private c map;
    private HtmlTextView descriptionView;
    private TextView nameView;
    private TextView categoryView;
    private TextView distanceView;
    private com.a.a.a.h imageLoader;
    private PhotoLoader photoLoader;
    /**
     * One slot because Location.distanceBetween writes the distance in meters into index 0. It
     * stays 0 when no distance is computed.
     */
    private float[] distanceResults = new float[1];
    private Geocoder geocoder;
    /**
     * Null until loadDevice finds a matching vehicle. onPostExecute stops early while it is null,
     * and the onClick branches that use it expect it to be set.
     */
    private VehicleInfo device;

    /**
     * Opens an SMS app through ACTION_VIEW on an sms: URI, with the text as sms_body, so the
     * message is prefilled for the user rather than sent directly.
     */
    private void sendSms(String phoneNumber, String message) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:" + phoneNumber));
        smsIntent.putExtra("sms_body", message);
        startActivity(smsIntent);
    }

    /**
     * The scroll offset is divided by parallaxHeight and capped at 1. With parallaxHeight 300,
     * scrollY 150 gives alpha 0.5 and an empty title. scrollY 450 gives alpha 1, and then the
     * title shows deviceName. The header image is passed half the offset, so at scrollY 150 it
     * gets 75.
     */
    @Override
    public void a(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.primary_color);
        float alpha = Math.min(1, (float) scrollY / parallaxHeight);
        toolbar.setBackgroundColor(com.github.ksoichiro.android.observablescrollview.c.a(alpha, baseColor));
        a_2.a(image, scrollY / 2);
        toolbar.setTitle(alpha == 1 ? deviceName : "");
    }

    /**
     * Empty: only the offset callback above changes the toolbar and image.
     */
    @Override
    public void e_() {

    }

    @Override
    public void a(com.github.ksoichiro.android.observablescrollview.b scrollState) {
    }

    /**
     * Stores the map and sets its flags, centers the camera on GpsUtils' default coordinates at
     * zoom 14, and only then starts the load. So the map field is already set by the time
     * onPostExecute adds the marker.
     */
    @Override
    public void a(c map) {
        this.map = map;
        this.map.d().b(true);
        this.map.d().c(false);
        this.map.d().e(false);
        this.map.d().d(true);
        this.map.d().a(true);
        //default location
        this.map.a(com.google.android.gms.maps.b.a(
                new LatLng(GpsUtils.defaultLatitude.doubleValue(), GpsUtils.defaultLongitude.doubleValue()), 14));
        new LoadTask().execute();
    }

    /**
     * Builds and shows a snackbar. It touches views, which is why loadDevice wraps its calls in
     * runOnUiThread.
     */
    void showSnackbar(String message) {
        new com.github.mrengineer13.snackbar.b.a(this).a(message).a();
    }

    /**
     * Runs on LoadTask's background thread, so the blocking geocoder call does not stall the UI.
     * It scans GpsUtils.vehicles in order, copies the matching vehicle's data into the fields and
     * computes the distance. Results reach the views only through onPostExecute or runOnUiThread.
     */
    public void loadDevice(String id) {
        // Stays false when no vehicle matches, which triggers the not-found snackbar at the end.
        boolean match = false;
        for (VehicleInfo deviceInfo : GpsUtils.vehicles) {
            // The location_id extra is matched against getDeviceId(), and only the first match is
            // used because of the break below.
            if (id.equals(deviceInfo.getDeviceId())) {
                device = deviceInfo;
                match = true;
                deviceName = deviceInfo.getName();
                // Double.valueOf throws if either coordinate is null or not a number.
                LatLng latLng = new LatLng(Double.valueOf(deviceInfo.getLatitudeText()), Double.valueOf(deviceInfo.getLongitudeText()));
                // An empty result means no address is stored for these coordinates, and the
                // geocoder path below runs.
                String addressText = GpsUtils.getAddressText(latLng);
                // A cached address text wins. Otherwise getAddress() is shown until the geocoder
                // answers.
                if (!addressText.isEmpty()) {
                    address = addressText;
                } else {
                    address = deviceInfo.getAddress();
                }
                // Not in the cache: ask the geocoder and cache the result
                if (addressText.isEmpty()) {
                    try {
                        // Blocking network lookup that asks for at most one result, passing the
                        // coordinates in the order the LatLng was built from.
                        List<Address> result = geocoder.getFromLocation(latLng.a, latLng.b, 1);
                        if (result != null && result.size() != 0) {
                            Address a = result.get(0);
                            StringBuilder sb = new StringBuilder();
                            // Joins every address line with a trailing space each, so the lines
                            // "Main St 5" and "City" become "Main St 5 City ". That text is both
                            // shown and cached.
                            for (int i = 0; i <= a.getMaxAddressLineIndex(); ++i)
                                sb.append(a.getAddressLine(i)).append(" ");
                            address = sb.toString();
                            GpsUtils.cacheAddress(latLng.a, latLng.b, sb.toString(), true);
                            Log.d("Locating", "Got from server, add to cache");
                        }
                        // At this point description still holds its value from before this call,
                        // since the new one is assigned below. onPostExecute sets this same text
                        // again with the new description. Views change on the UI thread only.
                        final Spanned text = Html.fromHtml("<strong>" + getString(R.string.address) + "</strong> <em>" +
                                address + "</em>" + "<br /><br />" + description);
                        runOnUiThread(() -> descriptionView.setText(text));
                    } catch (IOException e) {
                        Log.d("Locating", "Exception: " + e.getMessage());
                    }
                }
                // HTML fragment with Indonesian labels for install date, expiry date, mileage,
                // latest data received and latest position update. Each date goes through
                // GpsUtils.formatDateTime. onPostExecute renders it with Html.fromHtml after the
                // address.
                String desc = "<strong>Tanggal Pasang</strong> <em>" + GpsUtils.formatDateTime(deviceInfo.getRegisterDate()) + "</em>" +
                        "<br/><strong>Tanggal Expired</strong> <em>" + GpsUtils.formatDateTime(deviceInfo.getExpiryDate()) + "</em>";
                // The mileage line appears only when getHasMileage() is exactly 1.
                if (deviceInfo.getHasMileage() == 1)
                    desc += "<br/><strong>Mileage</strong> <em>" + deviceInfo.getMileageText() + "</em>";
                desc += "<br/><strong>Data Masuk Terbaru</strong> <em>" + GpsUtils.formatDateTime(deviceInfo.getReceiveTime()) + "</em>";
                desc += "<br/><strong>Update Posisi Terbaru</strong> <em>" + GpsUtils.formatDateTime(deviceInfo.getRawTimestamp()) + "</em>";
                // Assigned only after the geocoder block, which is why the text set from there may
                // carry the previous description.
                description = desc;
                imageUrl = deviceInfo.getFullImageUrl();
                latitude = deviceInfo.getLatitudeText();
                longitude = deviceInfo.getLongitudeText();
                phone = deviceInfo.getPhoneNumber();
                // The share link carries getDeviceId() and getAuthKey() as query values, inserted
                // as they are.
                shareUrl = "https://tracking.example/share.php?id=" + deviceInfo.getDeviceId() + "&key=" + deviceInfo.getAuthKey();
                iconName = deviceInfo.getImagePath();
                // Shown in categoryView by onPostExecute, and used in place of a category.
                deviceId = deviceInfo.getDeviceId();
                // The label here and the SMS command chosen in onClick both depend on
                // getEngineCut() being "1", so the two must change together.
                String fuelCutLabel = deviceInfo.getEngineCut().equals("1") ? "Non-Aktifkan Fuel-Cut" : "Aktifkan Fuel-Cut";
                // Posted to the UI thread because this method runs in the background.
                runOnUiThread(() -> flatPowercut.setText(fuelCutLabel));
                // Computed only when ActivityHome has a real current location. Otherwise
                // distanceResults stays 0 and onPostExecute shows an empty distance.
                if (!ActivityHome.useDefaultLocation)
                    Location.distanceBetween(Double.valueOf(deviceInfo.getLatitudeText()),
                            Double.valueOf(deviceInfo.getLongitudeText()),
                            ActivityHome.currentLocation.getLatitude(),
                            ActivityHome.currentLocation.getLongitude(),
                            distanceResults);
                break;
            }
        }
        // With no match, device keeps whatever value it had, and on a first load onPostExecute
        // returns without filling any view.
        if (!match) runOnUiThread(() -> showSnackbar("Data tidak ditemukan"));
    }

    /**
     * Builds the tooltip for one tour step, anchored below a button: step 1 is btnMap, 2
     * flatDirection, 3 flatPowercut and 4 flatHistory. Steps 1 to 3 attach a listener whose
     * four-argument callback calls the next step, so closing one tooltip opens the next. Step 4
     * has no listener, so the tour ends there. Any other step leaves toolTip null and shows
     * nothing.
     */
    public void showTooltip(int step) {
        it.sephiroth.android.library.tooltip.a.b toolTip = null;
        switch (step) {
            case 1:
                toolTip = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(btnMap, it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Menuju ke kendaraan di peta")
                        .b(600)
                        .b(true);
                // Only the callback with the fromUser and inside flags advances the tour; the
                // other three do nothing.
                toolTip = toolTip.a(new it.sephiroth.android.library.tooltip.a.c() {
                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void b(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void c(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean fromUser, boolean inside) {
                        showTooltip(2);
                    }
                });
                break;
            case 2:
                // Posted so the scroll runs after pending layout, when getBottom() is valid. With
                // a button bottom of 800 and a scroll view top of 56, it scrolls to 800 + 56 + 150
                // = 1006.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, flatDirection.getBottom() + scrollView.getTop() + 150);
                    }
                });
                toolTip = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(flatDirection, it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Menampilkan penunjuk arah ke lokasi kendaraan")
                        .b(600)
                        .b(true);
                toolTip = toolTip.a(new it.sephiroth.android.library.tooltip.a.c() {
                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void b(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void c(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean fromUser, boolean inside) {
                        showTooltip(3);
                    }
                });
                break;
            case 3:
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, flatPowercut.getBottom() + scrollView.getTop() + 150);
                    }
                });
                // Same builder chain as the other steps, except b(2000L) where the others pass
                // b(400L).
                toolTip = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(flatPowercut, it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(2000L)
                        .a("Mengirim SMS Fuel-Cut ke perangkat")
                        .b(600)
                        .b(true);
                toolTip = toolTip.a(new it.sephiroth.android.library.tooltip.a.c() {
                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void b(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void c(it.sephiroth.android.library.tooltip.a.f tooltipView) {

                    }

                    @Override
                    public void a(it.sephiroth.android.library.tooltip.a.f tooltipView, boolean fromUser, boolean inside) {
                        showTooltip(4);
                    }
                });
                break;
            case 4:
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, flatHistory.getBottom() + scrollView.getTop() + 150);
                    }
                });
                // The last step: no listener is attached, so nothing follows it.
                toolTip = new it.sephiroth.android.library.tooltip.a.b(101)
                        .a(flatHistory, it.sephiroth.android.library.tooltip.a.e.BOTTOM)
                        .a(new it.sephiroth.android.library.tooltip.a.d().a(true, false).b(true, false), 8000L)
                        .a(900L)
                        .b(400L)
                        .a("Menampilkan history kendaraan")
                        .b(600)
                        .b(true);
        }
        // The tooltip is styled with defToolTipLayoutDefaultStyle, built and shown here, once per
        // call.
        if (toolTip != null) {
            it.sephiroth.android.library.tooltip.a.a(this, toolTip
                    .a(R.style.defToolTipLayoutDefaultStyle)
                    .a(true)
                    .a()
            ).a();
        }
    }

    /**
     * With the Maps app present, it starts turn-by-turn navigation to the raw coordinate text.
     * Latitude "-6.2" and longitude "106.8" give "google.navigation:q=-6.2,106.8". Otherwise a
     * dialog offers two paths: the b callback opens the Maps store page, and the c callback opens
     * ActivityDirection.
     */
    public void navigateToDevice() {
        if (isMapsInstalled()) {
            String locationUrl = "google.navigation:q=" + latitude + "," + longitude;
            Uri gmmIntentUri = Uri.parse(locationUrl);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            new f.a(this).b(getString(R.string.google_maps_installation))
                    .c(getString(R.string.install))
                    .d(getString(R.string.in_app_route))
                    .a(new f.b() {
                        @Override
                        public void b(f dialog) {
                            super.b(dialog);
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.apps.maps")));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                            }
                        }

                        @Override
                        public void c(f dialog) {
                            // Without Maps the route is drawn in the app from the same device fields.
                            Intent intent = new Intent(ActivityDetail.this, ActivityDirection.class);
                            intent.putExtra("location_name", deviceName);
                            intent.putExtra("location_addresses", address);
                            intent.putExtra("location_marker", iconName);
                            intent.putExtra("location_latitude", latitude);
                            intent.putExtra("location_longitude", longitude);
                            startActivity(intent);
                        }
                    }).c();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
     * next lines means it is installed.
     */
    public boolean isMapsInstalled() {
        boolean isInstalled = false;
        ApplicationInfo info = null;
        try {
            info = getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            Log.d("DaltaRio:" + TAG, "info= " + info);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Uses open_main/close_next, the reverse of the open_next/close_main pair used when this
     * screen opens ActivityStreetmap or ActivityHistory.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    /**
     * Every branch except btnShare and flatDirection dereferences device, so they expect
     * loadDevice to have found a match.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnMap:
                // Builds a doZoom intent carrying the device id as devid, passes it on, and closes
                // this screen.
                Intent zoomIntent = new Intent("doZoom");
                zoomIntent.putExtra("devid", device.getDeviceId());
                android.support.v4.a.c.a(this).a(zoomIntent);
                finish();
                break;
            case R.id.btnWebsite:
                // Passes the coordinate text and device name to ActivityStreetmap.
                intent = new Intent(this, ActivityStreetmap.class);
                intent.putExtra("latitude", device.getLatitudeText());
                intent.putExtra("longitude", device.getLongitudeText());
                intent.putExtra("device", device.getName());
                startActivity(intent);
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                break;
            case R.id.btnShare:
                // Shares shareUrl as plain text with deviceName as the subject, through a chooser
                // titled from R.string.share_to.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, deviceName);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_to)));
                break;
            case R.id.flatDirection:
                navigateToDevice();
                break;
            case R.id.flatHistory:
                intent = new Intent(this, ActivityHistory.class);
                intent.putExtra("deviceid", device.getDeviceId());
                startActivity(intent);
                overridePendingTransition(R.anim.open_next, R.anim.close_main);
                break;
            case R.id.flatPowercut:
                // An empty getPhoneNumber() means there is no number to text, so the dialog is
                // never shown.
                if (device.getPhoneNumber().equals("")) {
                    showSnackbar("Perangkat belum disetting nomor HP");
                    break;
                }
                // The question follows the current state: getEngineCut() "1" asks to turn fuel-cut
                // off, anything else asks to turn it on.
                String message = device.getEngineCut().equals("1") ?
                        "Yakin akan menon-aktifkan fuel-cut?" : "Yakin akan mengaktifkan fuel-cut?";
                new android.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setCancelable(true)
                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            // The command text depends on the model, compared case-insensitively.
                            // For "iwa" with getDeviceId() "123" and getEngineCut() "1", the
                            // message is "&&123,XA6".
                            public void onClick(DialogInterface dialog, int id) {
                                // The fuel-cut SMS command depends on the device model
                                String msg = "";
                                String model = device.getDeviceType().toLowerCase();
                                // A type of "Spring" lowercases to "spring". There, getEngineCut()
                                // "1" sends "RELAY,0#", and anything else sends "RELAY,1#".
                                if (model.equals("spring")) {
                                    msg = device.getEngineCut().equals("1") ? "RELAY,0#" : "RELAY,1#";
                                } else if (model.equals("iwa")) {
                                    msg = "&&" + device.getDeviceId() + ",";
                                    msg += device.getEngineCut().equals("1") ? "XA6" : "XA5";
                                }
                                // Any model other than spring or iwa leaves msg empty, so only the
                                // "device type not recognized" snackbar appears and no SMS is
                                // prepared.
                                if (msg.equals("")) {
                                    showSnackbar("Tipe perangkat belum dikenali");
                                } else {
                                    sendSms(device.getPhoneNumber(), msg);
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Binds the views, creates the image loaders and geocoder, requests the map, and starts the
     * toolbar fully transparent. The load itself starts later, from the map callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Resources res = getResources();
        // Width and height both come from flexible_space_image_height, so PhotoLoader gets a
        // square target size.
        int width = res.getDimensionPixelSize(R.dimen.flexible_space_image_height);
        int height = res.getDimensionPixelSize(R.dimen.flexible_space_image_height);
        parallaxHeight = res.getDimensionPixelSize(R.dimen.parallax_image_height);
        imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        photoLoader = new PhotoLoader(this, width, height);
        Intent intent = getIntent();
        locationId = intent.getStringExtra("location_id");
        image = (ImageView) findViewById(R.id.image);
        progressBar = (CircleProgressBar) findViewById(R.id.prgLoading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        descriptionView = (HtmlTextView) findViewById(R.id.txtDescription);
        nameView = (TextView) findViewById(R.id.txtLocationName);
        categoryView = (TextView) findViewById(R.id.txtLocationCategory);
        distanceView = (TextView) findViewById(R.id.txtLocationDistance);
        btnMap = (LinearLayout) findViewById(R.id.btnMap);
        btnWebsite = (LinearLayout) findViewById(R.id.btnWebsite);
        btnShare = (LinearLayout) findViewById(R.id.btnShare);
        flatDirection = (ButtonFlat) findViewById(R.id.flatDirection);
        flatHistory = (ButtonFlat) findViewById(R.id.flatHistory);
        flatPowercut = (ButtonFlat) findViewById(R.id.flatPowercut);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll);

        SupportMapFragment mapFragment = (SupportMapFragment)
                f().a(R.id.map);
        // map is assigned only when a(c map) is called back. onPostExecute calls into map, so the
        // load starts there.
        mapFragment.a(this);
        a(toolbar);
        g().a(true);
        // Alpha 0 matches what the scroll callback computes at scrollY 0, so the toolbar does not
        // jump on the first scroll.
        toolbar.setBackgroundColor(com.github.ksoichiro.android.observablescrollview.c.a(0.0F,
                getResources().getColor(R.color.primary_color)));

        scrollView.setScrollViewCallbacks(this);

        btnMap.setOnClickListener(this);
        btnWebsite.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        flatDirection.setOnClickListener(this);
        flatHistory.setOnClickListener(this);
        flatPowercut.setOnClickListener(this);

        geocoder = new Geocoder(ActivityDetail.this);

        progressBar.setColorSchemeResources(R.color.accent_color);
        // After 2000 ms, the tour starts only if the helpdetail preference is empty. It is then
        // set to "done", so the tour runs once per stored preferences.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GpsUtils.getPref(AppUtil.getContext(), "helpdetail").equals("")) {
                    showTooltip(1);
                    GpsUtils.setPref(AppUtil.getContext(), "helpdetail", "done");
                }
            }
        }, 2000);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the toolbar color, title and image offset for the restored scroll position,
        // which the callback would otherwise not get until the next scroll.
        a(scrollView.getCurrentScrollY(), false, false);
    }

    /**
     * Hides the content and shows the spinner, waits 1000 ms, runs loadDevice off the UI thread,
     * then fills the views and map on the UI thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // An interrupt only prints the stack trace, and the load still goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadDevice(locationId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Device is null when loadDevice found no match. In that case the views are left as
            // they are.
            if (device == null) return;
            // Sets the address and description text again with the description built in
            // loadDevice, replacing any text posted from the geocoder path.
            descriptionView.setText(
                    Html.fromHtml("<strong>" + getString(R.string.address) + "</strong> <em>" +
                            address + "</em>" + "<br /><br />" + description));
            nameView.setText(deviceName);
            categoryView.setText(deviceId);
            // Meters become kilometers with two decimals, followed by R.string.km: 1534.7 m gives
            // "1.53". The default locale formats the number, so the separator may be a comma.
            String distance = String.format("%.2f", distanceResults[0] / 1000.0F) + " " + getString(R.string.km);
            distance = ActivityHome.useDefaultLocation ? "" : distance;
            distanceView.setText(distance);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The header image always shows the logo drawable, centered inside; the vehicle's own
            // image is used only for the map marker.
            photoLoader.loadImage(R.drawable.logosimtechgps, image);
            Bitmap icon = null;
            // An empty image path selects a built-in car icon based on getEngineStatus() being
            // "1". Otherwise the cached bitmap for getFullImageUrl() is used, and the male drawable
            // covers a null result.
            if (device.getImagePath().equals(""))
                icon = device.getEngineStatus().equals("1") ?
                        BitmapFactory.decodeResource(getResources(), R.drawable.mobil1) :
                        BitmapFactory.decodeResource(getResources(), R.drawable.mobil0);
            else icon = ImageCache.INSTANCE.getBitmap(device.getFullImageUrl());
            if (icon == null)
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.male);

            // The marker is placed at the parsed coordinate text and given the device id and name.
            com.google.android.gms.maps.model.f marker = new com.google.android.gms.maps.model.f()
                    .a(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                    .b(device.getDeviceId())
                    .a(deviceName);
            // The 0.5f/0.5f values and getAngle() are applied only to the built-in icons.
            if (device.getImagePath().equals("")) {
                marker.a(0.5f, 0.5f);
                marker.a(device.getAngle());
            }
            if (icon != null) {
                marker = marker.a(com.google.android.gms.maps.model.b.a(icon));
            } else {
                Log.e("Icon", device.getImagePath());
            }
            // Safe to reach the map here because LoadTask is only started from the callback that
            // assigns it.
            map.a(marker);
            // Moves the camera to the vehicle at zoom 16, closer than the default view of 14 set
            // when the map arrived.
            com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b.a(
                    new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 16.0F);
            map.b(cameraUpdate);
            // Reverses onPreExecute: the spinner goes away and the content and toolbar appear.
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

}
