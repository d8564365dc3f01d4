/*
 * Shows one passenger order on a map and keeps its status current until the order ends. onCreate
 * builds the order from the launching Intent's extras, fills the labels, and starts a 10-second
 * Timer loop; each tick sets a one-shot AlarmManager alarm that starts TrackDriverToPickupService.
 * Helper services report back through the inner ResultReceiver classes, which run on main-thread
 * Handlers. The tracking receiver branches on OrderState to switch panels, move the driver marker
 * and stop the loop. The receivers share the progress dialog dlg, the Timer, the map markers, the
 * route polyline and the "orderId" key in default SharedPreferences.
 */
package com.galsalin.passengerapp.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.Property;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.CancelOrderService;
import com.galsalin.passengerapp.services.CheckCancelFeeService;
import com.galsalin.passengerapp.services.GetDriverProfileImageService;
import com.galsalin.passengerapp.services.GetGoogleDirectionService;
import com.galsalin.passengerapp.services.RateDriverService;
import com.galsalin.passengerapp.services.TrackDriverToPickupService;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.DirectionsJSONParser;
import com.galsalin.passengerapp.utils.LatLngInterpolator;
import com.galsalin.passengerapp.utils.PermissionUtils;
import com.galsalin.passengerapp.utils.RecentOrdersItem;
import com.galsalin.passengerapp.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready callback and the Play services connection callbacks. The connection
 * callbacks below are empty, so the API client is used only for the location settings check in
 * onCreate.
 */
public class OrderActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    Button button_submitRating, button_emailFeedback;
    RatingBar ratingBar_orderRating;
    LinearLayout linearLayout_feedback, linearLayout_mainSelectedDriverInfo, linearLayout_generalPickupView, linearLayout_generalDropoffView, linearLayout_pickupDropoffLocation, linearLayout_callDriverCancelOrder, linearLayout_cancelOrder, linearLayout_callDriver, linearLayout_driverInfo, linearLayout_rebookOrder, linearLayout_dropoffLocation;
    RelativeLayout relativeLayout_general;
    /**
     * Set to 1 in the allocated/in-progress branch of the tracking receiver and to 0 in the
     * no-drivers, cancelled, complete, no-show and unknown-state branches.
     */
    private int currentPassengerStatus = 0;
    GetDriverProfileImageResultReceiver getDriverProfileImageResultReceiver;
    CheckCancelFeeResultReceiver checkCancelFeeResultReceiver;
    GetGoogleDirectionsResultReceiver getGoogleDirectionsResultReceiver;
    /**
     * Unlike the other receivers, this one is static and public. The tracking Intent built in the
     * timer loop carries no receiver extra. Each onCreate replaces this field with a receiver
     * created for the new instance.
     */
    public static TrackDriverToPickupResultReceiver trackDriverToPickupResultReceiver;
    CancelOrderResultReceiver cancelOrderResultReceiver;
    private GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    PolylineOptions lineOptions;
    Polyline fromToPolyline;
    Marker driverMarker, pickupLocationMarker, dropoffLocationMarker;
    /**
     * The same Linear interpolator is passed to animateMarker on every driver position update
     * after the first, so the marker slides in a straight line between fixes.
     */
    LatLngInterpolator interpolator = new LatLngInterpolator.Linear();
    private LatLng myCurrentLocationLatLng;
    private ProgressDialog dlg;
    /**
     * Stays true until moveToPickupLocation runs with a non-null map. The location listener uses
     * it to retry that move only while no move has happened yet.
     */
    boolean showMyLocation = true;
    public static Boolean isVisible = false;
    RecentOrdersItem currentItem;
    SupportMapFragment mapFragment;
    TextView textView_orderStatus, textView_pickupLocationAddress, textView_pickupLocationPostCode, textView_dropoffLocationAddress, textView_dropoffLocationPostCode, textView_liveETA, textView_mainDriverName, textView_mainDriverBadgeNumber, textView_arrivalInfoRateJourney, textView_driverRating, textView_mainVehicleBrand, textView_mainVehicleRegNumber, textView_orderFinalFareValue, textView_paymentType, textView_mainDriverPartnerName, textView_mainDriverBadgeNumberTitle, textView_mainDriverPartnerTitle;
    ProgressBar activityIndicator;
    ImageView imageView_profileImage;
    Toolbar toolbar;
    String driverMobile = "";
    /**
     * Created lazily by startTrackingDriverToPickupAlarmManager, where null means no loop is
     * running. The cancel-success path cancels and nulls it to force a fresh loop. The
     * terminal-state branches only cancel it, so the field stays non-null and later start calls do
     * nothing.
     */
    Timer jobProgressTimer;
    /**
     * Read from the "isCurrentlyOngoing" extra, which defaults to false. In the COMPLETE branch it
     * decides whether the status text and rebook button are shown (false) or hidden (true).
     */
    boolean isCurrentlyOngoingJob = false;

    /**
     * Request code handed to startResolutionForResult when the location settings check needs the
     * user to change a setting.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    LatLng pickupLocationLatLng, dropoffLocationLatLng;

    /**
     * Registered in onMapReady. onMapReady already calls moveToPickupLocation with mMap set, which
     * clears showMyLocation. From then on, this listener only records the latest device position
     * in myCurrentLocationLatLng.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            myCurrentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude()); //Current GPS location of the user.

            if (showMyLocation == true) { // only move to the pickup location on the first location update
                moveToPickupLocation();
            }
        }
    };

    /***
     *   Used for checking if application visible
     */
    private static boolean activityVisible;

    /**
     * These flags are static, so they reflect whichever OrderActivity instance was resumed or
     * paused last. They are not per-instance state.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }
    public static void activityResumed() { activityVisible = true; }
    public static void activityPaused() { activityVisible = false; }

    /**
    OnCameraChangeListener
    Creates a listener to be executed when the map's camera view has changed. Register this listener using setOnCameraChangeListener(OnCameraChangeListener).
    onCameraChange(CameraPosition cameraPosition)
    Called repeatedly as the camera view changes. The CameraPosition parameter contains the current position, bearing, and zoom of the camera.
    **/
    String driverId = "";
    /**
     * Has an empty body, so registering it in onMapReady changes nothing when the camera moves.
     */
    private GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }
    };

    /**
     * Rebuilds the order, parses its coordinates, binds the views, wires the click handlers, and
     * starts the location settings check and the async map load. It then starts the tracking loop
     * and applies the completed-order layout when the state extra is complete. The receivers are
     * created before the loop starts because the cancel and tracking flows post results to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PJ", "OrderActivity - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // When the extra is absent, the default is false, which gives the history-view behaviour
        // in the COMPLETE branch.
        isCurrentlyOngoingJob = getIntent().getBooleanExtra("isCurrentlyOngoing", false);

        // Every field comes from a String extra. The code below calls equals or split on the
        // lat/long, postcode, destination and payment type values without null checks, so the
        // launching Intent is expected to supply them.
        currentItem = new RecentOrdersItem();
        currentItem.setOrderId(getIntent().getStringExtra("orderId"));
        currentItem.setFromLocation(getIntent().getStringExtra("fromLocation"));
        currentItem.setFromLocationPostcode(getIntent().getStringExtra("fromLocationPostcode"));
        currentItem.setFromLocationLatLong(getIntent().getStringExtra("fromLocationLatLong"));
        currentItem.setToLocation(getIntent().getStringExtra("toLocation"));
        currentItem.setToLocationPostcode(getIntent().getStringExtra("toLocationPostcode"));
        currentItem.setToLocationLatLong(getIntent().getStringExtra("toLocationLatLong"));
        currentItem.setState(getIntent().getStringExtra("orderState"));
        currentItem.setRating(getIntent().getStringExtra("rating"));
        currentItem.setTotalPrice(getIntent().getStringExtra("totalPrice"));
        currentItem.setPaymentType(getIntent().getStringExtra("paymentType"));
        currentItem.setPartnerId(getIntent().getStringExtra("partnerId"));
        currentItem.setPartnerName(getIntent().getStringExtra("partnerName"));

        // The extra is a "lat,lng" string. For example, "51.5,-0.12" yields LatLng(51.5, -0.12),
        // while "Unknown" in either half leaves the pickup null. This check compares with exact
        // case; the dropoff check below ignores case.
        String[] fromLocationsplit = currentItem.getFromLocationLatLong().split(",");
        if (fromLocationsplit[0].equals("Unknown") || fromLocationsplit[1].equals("Unknown")) {
            pickupLocationLatLng = null;
        }
        else {
            pickupLocationLatLng = new LatLng(Double.valueOf(fromLocationsplit[0]), Double.valueOf(fromLocationsplit[1])); // the lat and lng of the pickup location.
        }

        // A null dropoff marks a journey with no fixed destination. Route drawing and the dropoff
        // pin are then skipped, and the rebook result carries 0 for both destination coordinates.
        String[] toLocationsplit = currentItem.getToLocationLatLong().split(",");
        if (toLocationsplit[0].equalsIgnoreCase("Unknown") || toLocationsplit[1].equalsIgnoreCase("Unknown")) {
            dropoffLocationLatLng = null;
        }
        else {
            dropoffLocationLatLng = new LatLng(Double.valueOf(toLocationsplit[0]), Double.valueOf(toLocationsplit[1])); // the lat and lng of the drop-off location.
        }

        getSupportActionBar().setTitle("Order " + currentItem.getOrderId());

        relativeLayout_general = (RelativeLayout)findViewById(R.id.relativeLayout_general);
        linearLayout_mainSelectedDriverInfo = (LinearLayout) findViewById(R.id.linearLayout_mainSelectedDriverInfo);
        linearLayout_dropoffLocation = (LinearLayout) findViewById(R.id.linearLayout_dropoffLocation);
        linearLayout_generalPickupView = (LinearLayout) findViewById(R.id.linearLayout_generalPickupView);
        linearLayout_generalDropoffView = (LinearLayout) findViewById(R.id.linearLayout_generalDropoffView);
        linearLayout_pickupDropoffLocation = (LinearLayout) findViewById(R.id.linearLayout_pickupDropoffLocation);
        linearLayout_callDriverCancelOrder = (LinearLayout) findViewById(R.id.linearLayout_callDriverCancelOrder);
        linearLayout_cancelOrder = (LinearLayout) findViewById(R.id.linearLayout_cancelOrder);
        linearLayout_callDriver = (LinearLayout) findViewById(R.id.linearLayout_callDriver);
        linearLayout_driverInfo = (LinearLayout) findViewById(R.id.linearLayout_driverInfo);
        linearLayout_rebookOrder = (LinearLayout) findViewById(R.id.linearLayout_rebookOrder);
        linearLayout_feedback = (LinearLayout) findViewById(R.id.linearLayout_feedback);

        // Each Handler is created on the main thread here, so every onReceiveResult runs on the UI
        // thread and may touch views directly.
        trackDriverToPickupResultReceiver = new TrackDriverToPickupResultReceiver(new Handler());
        getDriverProfileImageResultReceiver = new GetDriverProfileImageResultReceiver(new Handler());
        getGoogleDirectionsResultReceiver = new GetGoogleDirectionsResultReceiver(new Handler());
        cancelOrderResultReceiver = new CancelOrderResultReceiver(new Handler());
        checkCancelFeeResultReceiver = new CheckCancelFeeResultReceiver(new Handler());

        textView_mainDriverPartnerTitle = (TextView) findViewById(R.id.textView_mainDriverPartnerTitle);
        textView_mainDriverBadgeNumberTitle = (TextView) findViewById(R.id.textView_mainDriverBadgeNumberTitle);
        textView_mainDriverPartnerName = (TextView) findViewById(R.id.textView_mainDriverPartnerName);
        textView_mainDriverName = (TextView) findViewById(R.id.textView_mainDriverName);
        textView_mainDriverBadgeNumber = (TextView) findViewById(R.id.textView_mainDriverBadgeNumber);
        textView_mainVehicleBrand = (TextView) findViewById(R.id.textView_mainVehicleBrand);
        textView_driverRating = (TextView) findViewById(R.id.textView_driverRating);
        textView_mainVehicleRegNumber = (TextView) findViewById(R.id.textView_mainVehicleRegNumber);
        textView_pickupLocationAddress = (TextView) findViewById(R.id.textView_pickupLocationAddress);
        textView_pickupLocationPostCode = (TextView) findViewById(R.id.textView_pickupLocationPostCode);
        textView_dropoffLocationAddress = (TextView) findViewById(R.id.textView_dropoffLocationAddress);
        textView_dropoffLocationPostCode = (TextView) findViewById(R.id.textView_dropoffLocationPostCode);
        textView_orderStatus = (TextView) findViewById(R.id.textView_orderStatus);
        textView_orderFinalFareValue = (TextView) findViewById(R.id.textView_orderFinalFareValue);
        textView_arrivalInfoRateJourney = (TextView) findViewById(R.id.textView_arrivalInfoRateJourney);
        activityIndicator = (ProgressBar)findViewById(R.id.ctrlActivityIndicator);
        textView_liveETA = (TextView) findViewById(R.id.textView_liveETA);
        textView_paymentType = (TextView) findViewById(R.id.textView_paymentType);
        ratingBar_orderRating = (RatingBar) findViewById(R.id.ratingBar_orderRating);
        // A step of 1 limits the bar to whole stars, so a submitted rating is 1, 2, 3 and so on,
        // never a fraction.
        ratingBar_orderRating.setStepSize(1.0f);
        imageView_profileImage = (ImageView) findViewById(R.id.imageView_profileImage);
        button_emailFeedback = (Button) findViewById(R.id.button_emailFeedback);
        button_submitRating = (Button) findViewById(R.id.button_submitRating);

        // The spinner stays hidden until a tracking update reports a state that is still looking
        // for a driver.
        activityIndicator.setVisibility(View.GONE);
        // A partner id that is null or the literal text "null" hides both partner rows. The same
        // test later chooses the wording of the missed-order message.
        if (currentItem.getPartnerId() == null || currentItem.getPartnerId().equals("null")) {
            textView_mainDriverPartnerTitle.setVisibility(View.GONE);
            textView_mainDriverPartnerName.setVisibility(View.GONE);
        }

        // load default image that will be replaced once the driver's profile image is received
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_image);
        Bitmap largeIconBitmapRounded = getRoundedCornerBitmap(largeIconBitmap);
        imageView_profileImage.setImageBitmap(largeIconBitmapRounded);

        textView_pickupLocationAddress.setText(currentItem.getFromLocation());
        if (!currentItem.getFromLocationPostcode().equals("Unknown")) {
            textView_pickupLocationPostCode.setText(currentItem.getFromLocationPostcode());
        } else {
            textView_pickupLocationPostCode.setVisibility(View.GONE);
        }     // hide postCode TextView if unknown

        // An "Unknown" destination shows the freeDrive string instead of an address, matching the
        // null dropoffLocationLatLng parsed above.
        if (!currentItem.getToLocation().equals("Unknown")) {
            textView_dropoffLocationAddress.setText(currentItem.getToLocation());
        } else {
            textView_dropoffLocationAddress.setText(getResources().getString(R.string.freeDrive));
        }

        if (!currentItem.getToLocationPostcode().equals("Unknown")) {
            textView_dropoffLocationPostCode.setText(currentItem.getToLocationPostcode());
        } else {
            textView_dropoffLocationPostCode.setVisibility(View.GONE);
        }     // hide postCode TextView if unknown

        // Orders paid through either card processor constant are labelled "Card". Any other
        // payment type is shown as its raw text.
        if (currentItem.getPaymentType().equals(Constants.Stripe) || currentItem.getPaymentType().equals(Constants.Braintree)) {
            textView_paymentType.setText("Card");
        } else {
            textView_paymentType.setText(currentItem.getPaymentType());
        }

        /**
         *              SETTING ALL EVENT HANDLERS
        */

        linearLayout_cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any earlier dialog is dismissed first, so dlg refers to the only visible one.
                // This dialog stays up until CheckCancelFeeResultReceiver dismisses it.
                if (dlg != null) {
                    dlg.dismiss();
                }

                dlg = new ProgressDialog(OrderActivity.this);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setTitle("Please wait!");
                dlg.setMessage("");
                dlg.show();

                // Cancelling takes two round trips. This service first looks up the fee, then the
                // fee receiver asks the user to confirm, and only "Yes" calls cancelOrder with
                // that fee.
                Intent intent = new Intent(OrderActivity.this, CheckCancelFeeService.class);
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", checkCancelFeeResultReceiver);
                intent.putExtra("orderId", currentItem.getOrderId());

                startService(intent);
            }
        });

        linearLayout_callDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // driverMobile stays "" until the tracking receiver reads a DriverMobile value.
                // Until then this button shows the toast instead of the dialler.
                if (!driverMobile.equals("")) {
                    // if the driver already has a number show dialpad
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + driverMobile));
                    startActivity(callIntent);
                }
                else {
                    Toast.makeText(OrderActivity.this, "Sorry, there is no phone number for this driver.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        linearLayout_rebookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the pickup and dropoff coordinates to the calling activity and closes
                // this one. When no dropoff is known, 0 is put under both destination keys.
                Intent result = new Intent();
                result.putExtra("fromLat", pickupLocationLatLng.latitude);
                result.putExtra("fromLng", pickupLocationLatLng.longitude);
                if (dropoffLocationLatLng != null) {
                    result.putExtra("toLat", dropoffLocationLatLng.latitude);
                    result.putExtra("toLng", dropoffLocationLatLng.longitude);
                }
                else {
                    result.putExtra("toLat", 0);
                    result.putExtra("toLng", 0);
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
        /********************   MAP   ****************************/

        // Create an instance of GoogleAPIClient
        if (mGoogleApiClient == null) {
            // enableAutoManage with client id 0 lets the library tie the client's connection to
            // this activity's lifecycle. The client is built only when the field is still null.
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .enableAutoManage(this, 0, this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationRequest mLocationBalancedPowerRequest = new LocationRequest();
        mLocationBalancedPowerRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Both the high-accuracy and the balanced-power requests go into one settings check.
        // setAlwaysShow(true) is set on the builder.
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest)
                        .addLocationRequest(mLocationBalancedPowerRequest)
                        .setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        // Only RESOLUTION_REQUIRED acts: it opens the system settings dialog with
        // REQUEST_CHECK_SETTINGS. A failure to send that dialog is swallowed, and the other two
        // outcomes do nothing.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(OrderActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map-dependent work, such as pins, camera moves and the directions request, waits for
        // onMapReady. Everything above runs without a map.
        mapFragment.getMapAsync(this);

        // run the task to track driver. set boolean to false as hasn't loaded
        Log.i("PJ", "startTrackingDriverToPickupAlarmManager onCreate");
        // Starts the 10-second poll before the map exists. The second call from
        // moveToPickupLocation only rewrites the stored order id, because the Timer already
        // exists.
        startTrackingDriverToPickupAlarmManager(currentItem.getOrderId(), false);

        button_emailFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message/rfc822 type narrows the chooser to mail-capable apps. The recipient
                // comes from a string resource and the subject carries the order id.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.feedbackEmail)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback re Order " + currentItem.getOrderId());
                startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
            }
        });

        button_submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A rating is sent only when the bar is visible and the order has no earlier
                // rating. A zero rating is refused with a toast. After sending, the activity
                // finishes at once, so the "You Rated" changes are visible only until it closes.
                if (ratingBar_orderRating.getVisibility() == View.VISIBLE) {
                    if ((currentItem.getRating() == null || currentItem.getRating().equals(""))) {
                        float rating = ratingBar_orderRating.getRating();
                        if (rating > 0) {
                            rateDriver(rating);
                            textView_arrivalInfoRateJourney.setText("You Rated");
                            ratingBar_orderRating.setIsIndicator(true);
                            button_submitRating.setVisibility(View.GONE);
                            button_emailFeedback.setVisibility(View.GONE);
                            OrderActivity.this.finish();
                        } else {
                            Toast.makeText(OrderActivity.this, "Please, set your rating first...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        textView_orderStatus.setVisibility(View.VISIBLE);
        textView_orderStatus.setText(currentItem.getState());

        // Completed orders opened from history skip the live status label and show the fare panel.
        // An existing rating locks the bar, hides both buttons and offers rebooking.
        if (currentItem.getState() != null && currentItem.getState().equals(Constants.ORDER_STATE_COMPLETE)) {

            textView_orderStatus.setVisibility(View.GONE);
            linearLayout_feedback.setVisibility(View.VISIBLE);

            // Formatting price to display in view with two decimals
            DecimalFormat formatter = new DecimalFormat("#.##");
            // With "#.##" and at least two fraction digits, 7 becomes "7.00" and 12.5 becomes
            // "12.50".
            formatter.setMinimumFractionDigits(2);
            // totalPrice must be numeric text, because Double.valueOf throws NumberFormatException
            // on anything else, including "Unknown".
            String formattedValue = formatter.format(Double.valueOf(currentItem.getTotalPrice()));

            textView_orderFinalFareValue.setText(getResources().getString(R.string.currency_sign) + formattedValue);

            if (currentItem.getRating() != null && !currentItem.getRating().equals("")) {
                textView_arrivalInfoRateJourney.setText("You Rated");
                ratingBar_orderRating.setRating(Float.valueOf(currentItem.getRating()));
                ratingBar_orderRating.setIsIndicator(true);
                button_emailFeedback.setVisibility(View.GONE);
                button_submitRating.setVisibility(View.GONE);
                linearLayout_rebookOrder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates the shared static visibility flag on every resume and pause of any instance.
        OrderActivity.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrderActivity.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is treated exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until mMap is set. It then zooms to the pickup at level 16, clears
     * showMyLocation and makes sure the poll is running. With a known dropoff, it requests
     * directions and drops both pins; otherwise it drops only the pickup pin.
     */
    private void moveToPickupLocation() {

        if (mMap != null) {

            if (pickupLocationLatLng != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16.0f));
            }

            showMyLocation = false;

            // start tracking the driver
            Log.i("PJ", "startTrackingDriverToPickupAlarmManager - moveToPickupLocation");
            startTrackingDriverToPickupAlarmManager(currentItem.getOrderId(), false);

            if (dropoffLocationLatLng != null) {

                // load GetGoogleDirectionService
                Intent intent = new Intent(this, GetGoogleDirectionService.class);
                // Origin and destination are sent as the original "lat,lng" strings from the
                // extras, not the parsed LatLng objects. The reply reaches
                // GetGoogleDirectionsResultReceiver, which hands it to ParserTask.
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", getGoogleDirectionsResultReceiver);
                intent.putExtra("origin", currentItem.getFromLocationLatLong());
                intent.putExtra("dest", currentItem.getToLocationLatLong());
                startService(intent);

                if (pickupLocationLatLng != null) {
                    pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
                }

                if (dropoffLocationLatLng != null) {
                    dropoffLocationMarker = mMap.addMarker(new MarkerOptions().position(dropoffLocationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin)));
                }
            }
            else if (pickupLocationLatLng != null) {
                pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
            }
        }
    }

    /***
     *    Called once the map is ready: sets the padding and listeners and moves to the pickup location.
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before anything else, because moveToPickupLocation and every receiver
        // test mMap for null before drawing.
        mMap = googleMap;

        // Convert from dp to pixels
        float top = 140; //pts
        float bottom = 120; //pts
        final float scale = getBaseContext().getResources().getDisplayMetrics().density; //scale is using to calc based on screen density
        // Converts density-independent sizes to pixels, rounding to the nearest pixel. At density
        // 2.0, the top is 140 × 2 + 0.5 = 280.5, which truncates to 280 px, and the bottom becomes
        // 240 px, keeping map content clear of the overlaid panels.
        int pixels = (int) (top * scale + 0.5f);
        mMap.setPadding(0, pixels, 0, (int) (bottom * scale + 0.5f));

        this.mMap.setOnMyLocationChangeListener(myLocationChangeListener);

        this.mMap.setOnCameraChangeListener(cameraChangeListener);

        updateMyLocation();

        // hide the my-location button
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        moveToPickupLocation();
    }

    /**
     * With fine location granted, it calls setMyLocationEnabled(false). Without the permission, it
     * asks through PermissionUtils using LOCATION_PERMISSION_REQUEST_CODE.
     */
    private void updateMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
        }
        else {
            // Show rationale and request permission.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION,
                    false);
        }
    }

    /**
     * All three connection callbacks are empty. Nothing here waits for the client to connect
     * before the settings check is issued.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Shares the value 1 with REQUEST_CHECK_SETTINGS. Permission results and activity results
     * arrive through separate callbacks, so the two codes do not meet.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /*
        Schedule the TrackDriverToPickupService every 10 seconds
    */
    public void startTrackingDriverToPickupAlarmManager(final String orderId, boolean initialLoad) {

        // The order id is stored on every call, even when the loop already runs. The terminal
        // branches of the tracking receiver remove this key again. apply writes asynchronously,
        // while those branches use commit.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("orderId", orderId);
        editor.apply();

        Log.i("PJ", "TrackDriverToPickupService Timer Loop About to call loop");
        // The null check keeps one loop per activity. Restarting requires cancelling and nulling
        // jobProgressTimer first, as the cancel-success path does.
        if (jobProgressTimer == null) {
            jobProgressTimer = new Timer();
            // A delay of 0 and a period of 10000 ms fire the first poll immediately and then every
            // 10 seconds, on the Timer's own background thread rather than the UI thread.
            jobProgressTimer.scheduleAtFixedRate(
                    new TimerTask() {

                        public void run() {
                            Log.i("PJ", "TrackDriverToPickupService Timer Loop");
                            // Prepare the intent that starts the tracking service
                            Intent i = new Intent(OrderActivity.this, TrackDriverToPickupService.class);
                            i.putExtra("orderId", orderId);
                            if (pickupLocationLatLng != null) {
                                i.putExtra("pickupLocationLat", String.valueOf(pickupLocationLatLng.latitude));
                                i.putExtra("pickupLocationLon", String.valueOf(pickupLocationLatLng.longitude));
                            }
                            // Request code 4 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                            // refreshes its extras. Each new alarm replaces the previous pending
                            // one instead of stacking, and onDestroy can cancel it by rebuilding
                            // an Intent for the same service and code.
                            PendingIntent pendingIntent = PendingIntent.getService(
                                    OrderActivity.this, 4, i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager alarmManager =
                                    (AlarmManager) OrderActivity.this.getSystemService(Context.ALARM_SERVICE);
                            // Exact alarms are used only on API 31+ when canScheduleExactAlarms
                            // allows it. Every other path uses the inexact set, which the system
                            // may defer beyond the 1 ms offset.
                            if (Build.VERSION.SDK_INT >= 19) {
                                if (Build.VERSION.SDK_INT >= 31) {
                                    if (alarmManager.canScheduleExactAlarms()) {
                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingIntent);
                                    }
                                    else {
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingIntent);
                                    }
                                }
                                else {
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingIntent);
                                }
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingIntent);
                            }
                        }

                    }, 0, 10000);
        }
    }

    /***
     * Animates the marker to the new position using the given interpolator
     */
    public void animateMarker(final Marker marker, final LatLng toPosition, final LatLngInterpolator latLngInterpolator) {

        // Builds an ObjectAnimator over the marker's "position" property. The evaluator hands each
        // animation fraction, from 0 to 1, to the interpolator, starting from the marker's current
        // position. Each call starts a new animator, and the earlier one is not cancelled here.
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        ObjectAnimator animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, toPosition);
        animator.setDuration(10000); // matches the 10 second tracking interval
        animator.start();
    }

    /***
     * Calculates the bearing between two points in degrees
     */
    public double calculateBearing(LatLng from, LatLng to) {

        // Works in radians and returns degrees. For example, from (0,0) due north to (1,0), the
        // first atan2 argument is positive and the second is 0, giving 90 − 90 = 0. Due east to
        // (0,1) gives 0 − 90 = −90. That value is passed straight to Marker.setRotation.
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double toLng = Math.toRadians(to.longitude);

        double degree = Math.toDegrees(Math.atan2(Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(toLng - fromLng), Math.cos(fromLat) * Math.sin(toLng - fromLng)));
        degree -= 90; //The graphic is facing west by default. (Rotating it makes it rotate funny otherwise).

        return degree;
    }

    /**
     * Asks the service for the driver's photo. The reply is decoded and rounded in
     * GetDriverProfileImageResultReceiver, replacing the placeholder set in onCreate.
     */
    private void getDriverProfileImage(String driverId) {

        Intent intent = new Intent(this, GetDriverProfileImageService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getDriverProfileImageResultReceiver);
        intent.putExtra("driverId", driverId);
        startService(intent);
    }

    /**
     * Stops the polling loop, then cancels any alarm still pending from it. This keeps the service
     * from being started for this order after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        Log.i("PJ", "onDestroy");
        super.onDestroy();
        // stop the driver tracking loop
        jobProgressTimer.cancel();
        jobProgressTimer.purge();

        // cancel/detach existing alarm
        Intent intent = new Intent(this, TrackDriverToPickupService.class);
        // The rebuilt Intent has no extras. PendingIntent matching ignores extras, so the same
        // component and request code 4 find the one created in the timer loop.
        PendingIntent pI = PendingIntent.getService(this, 4, intent, PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pI);
    }

    /********************************
     *
     * JOB DATA HELPERS
     *
     ********************************/

    private void rateDriver(float ratingScore) {

        // Sends the rating without a receiver, so no reply is handled on this screen. The caller
        // finishes the activity right after this call.
        Intent rateDriverIntent = new Intent(this, RateDriverService.class);
        rateDriverIntent.putExtra("orderId", currentItem.getOrderId());
        rateDriverIntent.putExtra("rating", ratingScore);
        startService(rateDriverIntent);
    }

    /********************************
     *
     * MAP DATA HELPERS
     *
     ********************************/

    private void drawTrackPolyline() {

        // Removes and re-adds the route and both pins on each call. This is needed because the
        // first driver fix calls mMap.clear(), which wipes them. lineOptions stays null until
        // ParserTask succeeds, in which case only the pins are drawn.
        if (mMap == null) {
            return;
        }

        if (fromToPolyline != null) {
            fromToPolyline.remove();
        }

        if (pickupLocationMarker != null) {
            pickupLocationMarker.remove();
        }
        if (dropoffLocationMarker != null) {
            dropoffLocationMarker.remove();
        }

        if (lineOptions != null) {
            fromToPolyline = mMap.addPolyline(lineOptions);
        }

        if (pickupLocationLatLng != null) {
            pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
        }

        if (dropoffLocationLatLng != null) {
            dropoffLocationMarker = mMap.addMarker(new MarkerOptions().position(dropoffLocationLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin)));
        }
    }

    private void cancelOrder(double cancellationFee) {

        // Opens a fresh dialog; the fee dialog was already dismissed by its receiver. It closes on
        // failure in CancelOrderResultReceiver, or when a later tracking update reaches a branch
        // that dismisses dlg.
        dlg = new ProgressDialog(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Cancelling your order...");

        dlg.show();

        // call webservice to cancel. Result is handled in CancelOrderResultReceiver
        Intent intent = new Intent(this, CancelOrderService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", cancelOrderResultReceiver);
        intent.putExtra("orderId", currentItem.getOrderId());
        intent.putExtra("missedJob", false);
        intent.putExtra("cancelFee", cancellationFee);
        startService(intent);
    }


    /********************************
     *
     * HELPERS
     *
     ********************************/

    // creating rounded corner image
    public Bitmap getRoundedCornerBitmap(Bitmap icon) {
        // Makes a new ARGB_8888 bitmap of the same size, leaving the input untouched. An opaque
        // rounded rectangle is drawn first, then the icon is drawn with SRC_IN, so only pixels
        // inside the rectangle survive and the corners stay transparent. icon must be non-null.
        Bitmap output = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        final RectF rectF = new RectF(rect);
        // The 12 dp corner radius is rounded to whole pixels. At density 3.0, that is 36 + 0.5 =
        // 36.5, which truncates to 36 px.
        final float roundPx = (float) ((int) (12f * getBaseContext().getResources().getDisplayMetrics().density + 0.5f));

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source bitmap only where the destination already has alpha. That is why
        // the rounded rectangle must be drawn before this step.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, rect, rect, paint);

        return output;
    }

    /**
     *  cancels the order as a missed job when no driver was allocated
     */
    private void driverAllocationTimeExpired() {
        // call webservice to cancel. Result is handled in CancelOrderResultReceiver
        Intent intent = new Intent(this, CancelOrderService.class);
        // missedJob true marks the cancel as an unallocated order. No fee is sent and no dialog is
        // opened, so the reply goes straight to CancelOrderResultReceiver.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", cancelOrderResultReceiver);
        intent.putExtra("orderId", currentItem.getOrderId());
        intent.putExtra("missedJob", true);
        startService(intent);
    }

    /********************************
     *
     * API CALLS
     *
     ********************************/

    class GetDriverProfileImageResultReceiver extends ResultReceiver{

        public GetDriverProfileImageResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only responses containing a backslash are processed; anything else, including null
            // or "", is ignored and the placeholder image stays.
            String driverProfileData = resultData.getString("result");

            if (driverProfileData != null && !driverProfileData.equals("") && driverProfileData.contains("\\")) {

                try {

                    // Removes the first quote, the last quote and every backslash to turn a
                    // quoted, escaped payload into plain JSON. For example, "{\"Payload\":{}}"
                    // wrapped in quotes becomes {"Payload":{}}. lastIndexOf is taken on str, which
                    // the builder copies, so the index matches.
                    String str = driverProfileData.replaceFirst("\"", "");
                    StringBuilder builder = new StringBuilder(str);
                    int index = str.lastIndexOf("\"");
                    builder = builder.replace(index, index + 1, "");
                    driverProfileData = builder.toString();
                    driverProfileData = driverProfileData.replace("\\", "");
                    JSONObject jsonObject = new JSONObject(driverProfileData);

                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                    String profileImageString = payloadObject.getString("Image");
                    // The Image field is Base64 text. It is decoded to bytes and then to a Bitmap
                    // before rounding.
                    byte[] decodedString = Base64.decode(profileImageString, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    // calling private helper to round the corners
                    Bitmap decodedByteRounded = getRoundedCornerBitmap(decodedByte); //round corners for this bitmap

                    imageView_profileImage.setImageBitmap(decodedByteRounded);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls back from CancelOrderService for both user cancels and missed-job cancels.
     */
    class CancelOrderResultReceiver extends ResultReceiver {

        public CancelOrderResultReceiver(Handler handler) {
            super(handler);
        }

        // Called back from CancelOrderService; restarts tracking on success, otherwise shows an error.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Unlike the other receivers, this one removes only the surrounding quotes and no
            // backslashes, because the reply is compared as plain text.
            String cancelOrderResponseData = resultData.getString("result");

            if (cancelOrderResponseData != null && !cancelOrderResponseData.equals("")) {

                String str = cancelOrderResponseData.replaceFirst("\"", "");
                StringBuilder builder = new StringBuilder(str);
                int index = str.lastIndexOf("\"");

                builder = builder.replace(index, index + 1, "");
                cancelOrderResponseData = builder.toString();

                // On "Updated", the old loop is replaced with a new Timer. Its zero delay polls at
                // once, so the next tracking update shows the cancelled state and dismisses dlg.
                // The progress dialog is left open until then.
                if (cancelOrderResponseData.equals("Updated")) {

                    jobProgressTimer.cancel();
                    jobProgressTimer = null;
                    startTrackingDriverToPickupAlarmManager(currentItem.getOrderId(), false);
                }
                else {
                    if (dlg != null) {
                        dlg.dismiss();
                    }

                    Toast.makeText(OrderActivity.this, "Sorry, something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public class TrackDriverToPickupResultReceiver extends ResultReceiver {

        public TrackDriverToPickupResultReceiver(Handler handler) {
            super(handler);
        }

        // Called back from TrackDriverToPickupService; updates the screen from the order state.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            String trackDriverToPickupResponseData = resultData.getString("result");

            // Applies the same unwrap as the image receiver: strip the outer quotes, then remove
            // backslashes. Only responses containing a backslash are handled.
            if (trackDriverToPickupResponseData != null && !trackDriverToPickupResponseData.equals("") && trackDriverToPickupResponseData.contains("\\")) {

                try {

                    String str = trackDriverToPickupResponseData.replaceFirst("\"", "");
                    StringBuilder builder = new StringBuilder(str);
                    int index = str.lastIndexOf("\"");
                    builder = builder.replace(index, index + 1, "");
                    trackDriverToPickupResponseData = builder.toString();
                    trackDriverToPickupResponseData = trackDriverToPickupResponseData.replace("\\", "");
                    // the response holds a Payload with OrderState, Price and NearestDrivers
                    JSONObject jsonObject = new JSONObject(trackDriverToPickupResponseData);
                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");

                    // Allocated and in-progress orders share one branch. It shows the driver panel
                    // and walks every NearestDrivers record. With several records, each one
                    // updates the same driverMarker and labels, so the last record wins.
                    if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_ALLOCATED) || payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_INPROGRESS)) {

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        currentPassengerStatus = 1;
                        linearLayout_mainSelectedDriverInfo.setVisibility(View.VISIBLE);
                        JSONArray nearestDriversArray = payloadObject.getJSONArray("NearestDrivers");

                        // Update the drivers on the map
                        for (int i = 0; i < nearestDriversArray.length(); i++) {

                            JSONObject driverRecord = nearestDriversArray.getJSONObject(i);

                            String lastKnowLatLon = driverRecord.getString("LastKnownLatLon");

                            // Skips the map update until the map is ready, or when LastKnownLatLon
                            // is the text "null" (how getString returns a JSON null). The detail
                            // labels below are still refreshed in that case.
                            if (mMap != null && lastKnowLatLon != null && !lastKnowLatLon.equals("null")) {

                                // update the driver position on the map
                                String[] latlong = lastKnowLatLon.split(",");
                                LatLng carLatLng = new LatLng(Double.valueOf(latlong[0]), Double.valueOf(latlong[1]));


                                // On the first fix, mMap.clear() removes the old pins, route and
                                // any stale markers before the driver marker is added.
                                // drawTrackPolyline after the loop puts the pins and route back.
                                if (driverMarker == null) {

                                    if (mMap != null) {
                                        mMap.clear();
                                    }

                                    String _vehicleType = driverRecord.getString("VehicleTypeText");

                                    // The vehicle type text picks one of four icon groups; any
                                    // unmatched type falls back to the car icon. flat(true) and a
                                    // centre anchor make the icon lie on the map and spin about
                                    // its middle when rotated.
                                    boolean _van = (_vehicleType.equals(Constants.MINIBUS_TEXT) || _vehicleType.equals(Constants.COACH_TEXT) || _vehicleType.equals(Constants.SMALL_VAN_TEXT) || _vehicleType.equals(Constants.MEDIUM_VAN_TEXT) || _vehicleType.equals(Constants.LARGE_VAN_TEXT) || _vehicleType.equals(Constants.GIANT_VAN_TEXT));
                                    boolean _executiveMpv = (_vehicleType.equals(Constants.MPV_TEXT) || _vehicleType.equals(Constants.EXECMPV_TEXT) || _vehicleType.equals(Constants.MPV7_TEXT));
                                    boolean _executiveSaloon = (_vehicleType.equals(Constants.EXEC_TEXT) || _vehicleType.equals(Constants.LUX_TEXT) || _vehicleType.equals(Constants.PRESTIGE_CAR_TEXT));

                                    if (_van) {
                                        // Add a van  marker to the map
                                        driverMarker = mMap.addMarker(new MarkerOptions().position(carLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.van_group)).flat(true).anchor(0.5f, 0.5f));
                                    }
                                    else if (_executiveMpv) {
                                        driverMarker = mMap.addMarker(new MarkerOptions().position(carLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mpv_group)).flat(true).anchor(0.5f, 0.5f));
                                    }
                                    else if (_executiveSaloon) {
                                        driverMarker = mMap.addMarker(new MarkerOptions().position(carLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.executive_group)).flat(true).anchor(0.5f, 0.5f));
                                    }
                                    else {
                                        // Add a car marker to the map
                                        driverMarker = mMap.addMarker(new MarkerOptions().position(carLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_group)).flat(true).anchor(0.5f, 0.5f));
                                    }
                                }
                                else {
                                    /*
                                        rotate the icon to face the direction of travel, then move it to the new position
                                    */
                                    double angle = calculateBearing(driverMarker.getPosition(), carLatLng);
                                    // Rotates from the marker's current position, which may be
                                    // mid-animation, toward the new fix. It then animates over 10
                                    // seconds so the marker arrives about when the next poll
                                    // lands.
                                    driverMarker.setRotation((float) angle);
                                    animateMarker(driverMarker, carLatLng, interpolator);
                                }
                            }

                            // Refresh the driver details when the driver differs from driverId
                            if (!driverId.equals(driverRecord.getString("DriverId"))) {

                                // driverId keeps its initial "" in this class, so this block runs
                                // on each poll for a record with a non-empty DriverId, refreshing
                                // the labels, photo request and ETA. A missing DriverMobile throws
                                // here, which is caught, so driverMobile keeps its old value.
                                try {
                                    driverMobile = driverRecord.getString("DriverMobile");
                                } catch (Exception ex) {

                                }


                                // The badge rows are shown only when the key exists and its value
                                // is not null, the text "null" or empty. Otherwise both the number
                                // and its title are hidden.
                                if (driverRecord.has("DriverBadgeNumber") && driverRecord.getString("DriverBadgeNumber") != null && !driverRecord.getString("DriverBadgeNumber").equals("null") && !driverRecord.getString("DriverBadgeNumber").equals("")) {
                                    textView_mainDriverBadgeNumber.setText(driverRecord.getString("DriverBadgeNumber"));
                                    textView_mainDriverBadgeNumber.setVisibility(View.VISIBLE);
                                    textView_mainDriverBadgeNumberTitle.setVisibility(View.VISIBLE);
                                }
                                else {
                                    textView_mainDriverBadgeNumber.setVisibility(View.GONE); // hide this text view
                                    textView_mainDriverBadgeNumberTitle.setVisibility(View.GONE);
                                }

                                // These keys are read with getString, which throws JSONException
                                // if a key is missing. The outer catch then abandons the rest of
                                // this update, including the route redraw.
                                textView_mainDriverPartnerName.setText(driverRecord.getString("PartnerName"));
                                textView_mainDriverName.setText(driverRecord.getString("DriverName"));
                                textView_mainVehicleBrand.setText(driverRecord.getString("VehicleDesc"));
                                textView_mainVehicleRegNumber.setText(driverRecord.getString("VehicleReg"));
                                textView_driverRating.setText(driverRecord.getString("DriverRate"));

                                // load driver image
                                getDriverProfileImage(driverRecord.getString("DriverId"));

                                // The ETA is parsed as a double, truncated to an int, then divided
                                // by 60 in integer arithmetic. For example, 125.7 s gives 125,
                                // then 2, then 3 min after the added minute; 30 s gives 0, then 1
                                // min.
                                int liveETAMinutes = Double.valueOf(driverRecord.getString("ETASeconds")).intValue() / 60;
                                // always add one minute in order to never zero
                                liveETAMinutes = liveETAMinutes + 1;
                                textView_liveETA.setText(String.valueOf(liveETAMinutes) + " min");
                            }

                            // Update onscreen labels
                            if (driverRecord.getString("DriverState").equals(Constants.DRIVER_STATUS_ALLOCATED) || driverRecord.getString("DriverState").equals(Constants.DRIVER_STATUS_DRIVING_TO_PICKUP)) {
                                // Before pickup, the ETA is shown along with the call and cancel
                                // actions.
                                textView_orderStatus.setVisibility(View.VISIBLE);
                                textView_orderStatus.setText("DRIVER IS ON THEIR WAY");
                                activityIndicator.setVisibility(View.GONE);
                                textView_liveETA.setVisibility(View.VISIBLE);

                                linearLayout_callDriverCancelOrder.setVisibility(View.VISIBLE);
                                linearLayout_callDriver.setVisibility(View.VISIBLE);
                                linearLayout_cancelOrder.setVisibility(View.VISIBLE);
                            }
                            else if (driverRecord.getString("DriverState").equals(Constants.DRIVER_STATUS_DRIVING_TO_DESTINATION)) {
                                // Hiding the outer row removes both call and cancel once the
                                // passenger is on board.
                                textView_orderStatus.setVisibility(View.VISIBLE);
                                textView_orderStatus.setText("DRIVING TO DESTINATION");
                                activityIndicator.setVisibility(View.GONE);
                                linearLayout_callDriverCancelOrder.setVisibility(View.GONE); // hide the call driver and cancel buttons
                                textView_liveETA.setVisibility(View.GONE);

                            }
                            else if (driverRecord.getString("DriverState").equals(Constants.DRIVER_STATUS_ARRIVED_AT_PICKUP)) {
                                // Only the ETA is hidden on arrival; the call and cancel buttons
                                // keep whatever visibility they had.
                                textView_orderStatus.setVisibility(View.VISIBLE);
                                textView_orderStatus.setText("DRIVER HAS ARRIVED");
                                activityIndicator.setVisibility(View.GONE);
                                textView_liveETA.setVisibility(View.GONE);

                            }
                            else {
                                // Unrecognised driver states are logged with their raw value and
                                // shown as a generic updating label.
                                Log.e("__DriverStatus", driverRecord.getString("DriverState"));
                                textView_orderStatus.setVisibility(View.VISIBLE);
                                textView_orderStatus.setText("UPDATING...");
                                activityIndicator.setVisibility(View.GONE);
                                textView_liveETA.setVisibility(View.GONE);

                            }

                            linearLayout_driverInfo.setVisibility(View.VISIBLE);
                        }

                        // draw the track from pickup to drop off on the map
                        drawTrackPolyline();
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_NODRIVERS)) {

                        // No driver is assigned yet. The spinner is shown, driver details are
                        // hidden, and cancel stays available. Removing and nulling driverMarker
                        // makes the next allocation take the clear-and-create path again.
                        textView_orderStatus.setVisibility(View.VISIBLE);
                        textView_orderStatus.setText("Allocating a driver within 2 min.");
                        activityIndicator.setVisibility(View.VISIBLE);
                        textView_liveETA.setVisibility(View.GONE);

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        linearLayout_driverInfo.setVisibility(View.GONE);
                        linearLayout_callDriver.setVisibility(View.GONE);
                        linearLayout_cancelOrder.setVisibility(View.VISIBLE);
                        linearLayout_rebookOrder.setVisibility(View.GONE);
                        currentPassengerStatus = 0;

                        if (driverMarker != null) {
                            driverMarker.remove();
                            driverMarker = null;
                        }

                        // draw the track from pickup to drop off on the map
                        drawTrackPolyline();
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_LATER)) {

                        // A booking for later. The stored order id is removed, but the loop is not
                        // cancelled here, so polling continues.
                        textView_orderStatus.setVisibility(View.VISIBLE);
                        textView_orderStatus.setText("Later");
                        activityIndicator.setVisibility(View.GONE);

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        linearLayout_mainSelectedDriverInfo.setVisibility(View.VISIBLE);

                        linearLayout_driverInfo.setVisibility(View.GONE);
                        linearLayout_callDriver.setVisibility(View.GONE);
                        linearLayout_rebookOrder.setVisibility(View.VISIBLE);
                        linearLayout_cancelOrder.setVisibility(View.VISIBLE);

                        // commit writes synchronously, unlike the apply used when the id was
                        // stored.
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OrderActivity.this);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("orderId");
                        editor.commit();

                        // draw the track from pickup to drop off on the map
                        drawTrackPolyline();
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_CANCELLED)) {
                        // call timer to stop driver tracking
                        jobProgressTimer.cancel();

                        // Cancelled is final: the loop is cancelled, the driver marker removed and
                        // the stored order id cleared. Only rebooking is offered.
                        textView_orderStatus.setVisibility(View.VISIBLE);
                        textView_orderStatus.setText("This order has been cancelled");
                        activityIndicator.setVisibility(View.GONE);
                        textView_liveETA.setVisibility(View.GONE);

                        linearLayout_cancelOrder.setVisibility(View.GONE);
                        linearLayout_callDriver.setVisibility(View.GONE);
                        linearLayout_rebookOrder.setVisibility(View.VISIBLE);

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        linearLayout_driverInfo.setVisibility(View.GONE);
                        currentPassengerStatus = 0;

                        if (driverMarker != null) {
                            driverMarker.remove();
                            driverMarker = null;
                        }

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OrderActivity.this);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("orderId");
                        editor.commit();
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_COMPLETE)) {
                        // Completion stops polling and shows the feedback panel. The fare shown
                        // comes from this response's Price, not the totalPrice extra.
                        jobProgressTimer.cancel();

                        // For an order being followed live, the status and ETA are hidden and
                        // rebooking is not offered. When viewed from history, "Complete" and the
                        // rebook button are shown.
                        if (!isCurrentlyOngoingJob) {
                            textView_orderStatus.setVisibility(View.VISIBLE);
                            textView_orderStatus.setText("Complete");
                            activityIndicator.setVisibility(View.GONE);
                        }
                        else {
                            textView_orderStatus.setVisibility(View.GONE);
                            textView_liveETA.setVisibility(View.GONE);
                        }

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        linearLayout_callDriverCancelOrder.setVisibility(View.VISIBLE);
                        linearLayout_feedback.setVisibility(View.VISIBLE);

                        linearLayout_cancelOrder.setVisibility(View.GONE);
                        linearLayout_callDriver.setVisibility(View.GONE);

                        if (!isCurrentlyOngoingJob) {
                            linearLayout_rebookOrder.setVisibility(View.VISIBLE);
                        }
                        else {
                            linearLayout_rebookOrder.setVisibility(View.GONE);
                        }

                        linearLayout_driverInfo.setVisibility(View.GONE);

                        // Uses the same two-decimal formatting as onCreate. A Price of 9.5 shows
                        // as "9.50" after the currency sign.
                        DecimalFormat formatter = new DecimalFormat("#.##");
                        formatter.setMinimumFractionDigits(2);
                        String strPriceFormatted = formatter.format(Double.valueOf(payloadObject.getString("Price")));

                        textView_orderFinalFareValue.setText(getResources().getString(R.string.currency_sign) + strPriceFormatted);

                        currentPassengerStatus = 0;

                        if (driverMarker != null) {
                            driverMarker.remove();
                            driverMarker = null;
                        }

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OrderActivity.this);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("orderId");
                        editor.commit();
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_MISSED)) {
                        // Missed means no driver could be allocated. Polling stops and rebooking
                        // is offered. This branch does not dismiss dlg or clear the stored order
                        // id.
                        jobProgressTimer.cancel();

                        // With a partner selected, the message tells the user to pick a different
                        // partner; without one, it is a plain apology.
                        if (currentItem.getPartnerId() != null && !currentItem.getPartnerId().equals("null")) {
                            textView_orderStatus.setText("Sorry, we could not allocate a driver from your selected partner. Please return to the Book screen and select a different partner");
                            activityIndicator.setVisibility(View.GONE);
                        }
                        else {
                            textView_orderStatus.setText("Sorry, we could not allocate a driver");
                            activityIndicator.setVisibility(View.GONE);
                        }


                        linearLayout_cancelOrder.setVisibility(View.GONE);
                        linearLayout_rebookOrder.setVisibility(View.VISIBLE);
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_NOSHOW)) {
                        // No-show is final like cancelled: polling stops, the driver marker and
                        // details go, the stored order id is removed, and rebooking is offered.
                        jobProgressTimer.cancel();

                        textView_orderStatus.setVisibility(View.VISIBLE);
                        textView_orderStatus.setText("Sorry, you are late, driver is gone");
                        activityIndicator.setVisibility(View.GONE);
                        textView_liveETA.setVisibility(View.GONE);

                        linearLayout_cancelOrder.setVisibility(View.GONE);
                        linearLayout_callDriver.setVisibility(View.GONE);
                        linearLayout_rebookOrder.setVisibility(View.VISIBLE);

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        linearLayout_driverInfo.setVisibility(View.GONE);
                        currentPassengerStatus = 0;

                        if (driverMarker != null) {
                            driverMarker.remove();
                            driverMarker = null;
                        }

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OrderActivity.this);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove("orderId");
                        editor.commit();
                    }

                    else if (payloadObject.getString("OrderState").equals(Constants.ORDER_STATE_NOTALLOCATED)) {
                        // Still allocating. Cancel stays visible and calling is hidden. Unlike the
                        // no-drivers branch, the driver marker and driver panel are left as they
                        // were, and dlg is not dismissed.
                        textView_orderStatus.setVisibility(View.VISIBLE);
                        linearLayout_callDriverCancelOrder.setVisibility(View.VISIBLE);
                        linearLayout_cancelOrder.setVisibility(View.VISIBLE);
                        linearLayout_callDriver.setVisibility(View.GONE);
                        textView_orderStatus.setText("Allocating a driver within 2 min.");
                        activityIndicator.setVisibility(View.VISIBLE);

                        // draw the track from pickup to drop off on the map
                        drawTrackPolyline();
                    }

                    else {
                        // Any other OrderState resets to a waiting label and hides every action,
                        // without stopping the loop. The next poll may reach a known branch.
                        textView_orderStatus.setVisibility(View.VISIBLE);
                        textView_orderStatus.setText("Please Wait Getting State...");
                        activityIndicator.setVisibility(View.GONE);
                        textView_liveETA.setVisibility(View.GONE);

                        if (dlg != null) {
                            dlg.dismiss();
                        }

                        linearLayout_driverInfo.setVisibility(View.GONE);
                        linearLayout_callDriver.setVisibility(View.GONE);
                        linearLayout_cancelOrder.setVisibility(View.GONE);
                        linearLayout_rebookOrder.setVisibility(View.GONE);
                        currentPassengerStatus = 0;
                    }

                } catch (JSONException e) {
                    // A malformed payload is only logged. Views already changed earlier in this
                    // update keep their new values.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the directions JSON off the UI thread with DirectionsJSONParser into routes of points
     * keyed "lat" and "lng". It then builds the polyline and frames it on the UI thread in
     * onPostExecute.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Any exception while parsing leaves routes null. onPostExecute treats that as no
            // route.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            ArrayList<LatLng> points = null;

            Log.i("OrderActivity", "reset lineOptions");
            // Cleared before the null check, so a failed parse also stops drawTrackPolyline from
            // redrawing an old route.
            lineOptions = null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (result == null) {
                return;
            }
            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                // Each route replaces points and lineOptions, so when several routes come back,
                // only the last one is drawn and used for the camera bounds.
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Each point's coordinates arrive as strings. A missing or non-numeric value
                    // throws here on the UI thread.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Width 15 px, coloured with the app's blue resource. drawTrackPolyline redraws
                // this same options object after each tracking update.
                lineOptions.width(15);
                lineOptions.color(ContextCompat.getColor(OrderActivity.this, R.color.blue));

            }

            // The previous route line is removed before the new one is added, so repeated
            // directions replies never stack lines.
            if (fromToPolyline != null) {
                fromToPolyline.remove();
            }

            // The catch covers only NullPointerException. That includes mMap not yet being set, in
            // which case neither the line nor the camera move happens.
            try {
                fromToPolyline = mMap.addPolyline(lineOptions);
                for (LatLng pt : points) {
                    builder.include(pt);
                }
                // newLatLngBounds with 150 px padding frames every point of the drawn route,
                // inside the padding already set on the map.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);

                mMap.animateCamera(cu);
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * Calls back from GetGoogleDirectionService with the raw directions text.
     */
    class GetGoogleDirectionsResultReceiver extends ResultReceiver{

        public GetGoogleDirectionsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The text is passed unchanged to a new ParserTask each time. Any parse failure inside
            // it ends as a null route list.
            String result = resultData.getString("result");

            // Get data and draw it on the map
            ParserTask parserTask = new ParserTask();
            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /**
     * Calls back from CheckCancelFeeService after the cancel button is pressed.
     */
    class CheckCancelFeeResultReceiver extends ResultReceiver {

        public CheckCancelFeeResultReceiver(Handler handler) {
            super(handler);
        }

        // Called back from CheckCancelFeeService; dismisses the dialog and asks the user to confirm the cancellation.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // The fee dialog is dismissed before parsing, so it closes even when the reply is
            // empty or cannot be parsed.
            if (dlg != null) {
                dlg.dismiss();
            }

            String cancelOrderFeeResponseData = resultData.getString("result");

            if (cancelOrderFeeResponseData != null && !cancelOrderFeeResponseData.equals("") && cancelOrderFeeResponseData.contains("\\")) {

                try {

                    String str = cancelOrderFeeResponseData.replaceFirst("\"", "");
                    StringBuilder builder = new StringBuilder(str);
                    int index = str.lastIndexOf("\"");
                    builder = builder.replace(index, index + 1, "");
                    cancelOrderFeeResponseData = builder.toString();
                    cancelOrderFeeResponseData = cancelOrderFeeResponseData.replace("\\", "");
                    JSONObject jsonObject = new JSONObject(cancelOrderFeeResponseData);

                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");

                    // CancelFee must be a number; getDouble throws JSONException otherwise, and no
                    // confirmation is shown.
                    final double cancellationFee = payloadObject.getDouble("CancelFee");

                    String msg = "Are you sure you want to cancel this job?";

                    // Only a positive fee adds the charge to the question. With a fee of 0, the
                    // plain question is shown.
                    if (cancellationFee > 0) {
                        msg = "Are you sure you want to cancel this job? You will be charged " + getResources().getString(R.string.currency_sign) + Utils.getFormattedValue(cancellationFee);
                    }
                    // confirmation dialog to see if they want to cancel
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OrderActivity.this);
                    // setCancelable(false) forces an explicit Yes or No. Yes passes the same fee
                    // to cancelOrder; No only closes the dialog.
                    dialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // call method to cancel the order
                            cancelOrder(cancellationFee);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialogAlert = dialogBuilder.create();
                    dialogAlert.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
