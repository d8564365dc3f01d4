package com.galsalin.passengerapp.activities;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationServices;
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
import com.google.android.libraries.places.api.model.Place;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.ArrivedInfoDialogFragment;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.NoOpWebViewFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.CheckOrderAvailabilityService;
import com.galsalin.passengerapp.services.CheckOutstandingStripePayments;
import com.galsalin.passengerapp.services.ConfirmBookingService;
import com.galsalin.passengerapp.services.FetchAddressIntentService;
import com.galsalin.passengerapp.services.GetBraintreeCustomerService;
import com.galsalin.passengerapp.services.GetLastKnownLocationService;
import com.galsalin.passengerapp.services.GetNearestDriversService;
import com.galsalin.passengerapp.services.GetNewRegistrationIDService;
import com.galsalin.passengerapp.services.GetRecentOrdersService;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.services.GetTimelyBookingSettingsService;
import com.galsalin.passengerapp.services.RateDriverService;
import com.galsalin.passengerapp.services.RegisterClient;
import com.galsalin.passengerapp.services.RegisterPushNotificationClient;
import com.galsalin.passengerapp.services.RegistrationIntentService;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.DirectionsJSONParser;
import com.galsalin.passengerapp.utils.FlavourConstants;
import com.galsalin.passengerapp.utils.GetTimelyBookingSettingsPayload;
import com.galsalin.passengerapp.utils.LatLngInterpolator;
import com.galsalin.passengerapp.utils.Partner;
import com.galsalin.passengerapp.utils.PartnersAdapter;
import com.galsalin.passengerapp.utils.PermissionUtils;
import com.galsalin.passengerapp.utils.RecentOrdersItem;
import com.galsalin.passengerapp.utils.TimelyBookingDuration;
import com.galsalin.passengerapp.utils.Utils;
import com.galsalin.passengerapp.utils.VehiclePrice;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for map readiness, location-permission results, Google API client connection events, and
 * the callbacks of the address search, date, time, date-time and timely-duration fragments. Those
 * fragments call the matching On... methods below. The methods write into the same pickup, dropoff
 * and pickup-time fields that checkOrderAvailability later sends to the server, so every way of
 * choosing an address or a time ends in the same state.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        FindAddressFragment.OnResultAddressSelectedListener,
        DatePickerFragment.OnDateSelectedListener,
        TimePickerFragment.OnTimeSelectedListener,
        DateTimePickerFragment.OnDateTimeSelectedListener,
        TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener,
        FindAddressFragment.OnResultAddressSelected_usingAddress
{


    /**
     * Log tag used by the camera-change listener; the other log calls in this class pass their own
     * literal tags instead.
     */
    private static final String TAG = "MainActivity";

    private static final String BACKEND_ENDPOINT = "https://passenger-backend.example/api";

    /**
     * Request code passed to the Play services error dialog that checkPlayServices shows when the
     * user can fix the problem, for example by updating the services.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Bundle keys under which onSaveInstanceState stores mAddressRequested and mAddressOutput.
     */
    protected static final String LOCATION_ADDRESS_KEY = "location-address";
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";

    private static GoogleCloudMessaging gcm;

    /**
     * Shared Google API client for the fused location API. onCreate replaces it with a new client
     * built on the application context and connects it, FindAddressFragment receives it, and
     * getLastKnownLocation reads from it. Because it is static, it outlives this activity object
     * and always refers to the client built by whichever instance ran onCreate last.
     */
    public  static GoogleApiClient mGoogleApiClient;
    /**
     * Latest instance, assigned first thing in onCreate and returned by getInstance, so code that
     * holds no reference to the screen can still reach it; a newer onCreate overwrites it.
     */
    public static MainActivity mainActivity;

    /**
     * Foreground flag kept alongside activityVisible: set true from onStart and onResume, set
     * false from onPause and onStop.
     */
    public static Boolean isVisible = false;
    /**
     * Static so the "grant alarms and reminders" dialog appears at most once per process. The
     * three places that schedule exact alarms share it: startGetNearestDriversAlarmManager,
     * GetLastKnownLocationResultReceiver and GetNearestDriversResultReceiver. After the first
     * warning, later failures to schedule are silent.
     */
    public static Boolean shownAlarmWarning = false;
    private ConfirmBookingResultReceiver confirmBookingResultReceiver;
    /**
     * Public and static so code outside this class can reach the current receiver. The intents
     * this class builds for GetNearestDriversService carry only latitude and longitude, not this
     * receiver.
     */
    public static GetNearestDriversResultReceiver getNearestDriversResultReceiver;

    /**
     * Runtime-permission request code. It shares the value 1 with REQUEST_CHECK_SETTINGS without
     * clashing, because permission answers arrive in onRequestPermissionsResult and activity
     * results arrive in onActivityResult, and each method only compares codes from its own
     * channel.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

        /**
         * Receiver that CheckOutstandingStripePaymentsResultReceiver hands to
         * OutstandingPaymentsActivity. When that screen reports back, this closes the shared
         * progress dialog and parses the reply.
         */
        class GetOutstandingPaymentsScreenResultReceiver extends ResultReceiver {

            public GetOutstandingPaymentsScreenResultReceiver(Handler handler) {
                super(handler);
            }

            /**
             * Expects the result to be a JSON object wrapped in one pair of double quotes, with
             * its inner quotes escaped. Parse errors are caught and ignored, so a bad reply leaves
             * the screen as it was apart from the dismissed dialog.
             */
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                // dlg is shared by every operation that shows a progress dialog, so this dismisses
                // whichever dialog was created most recently, not necessarily one created for this
                // request.
                if (dlg != null) {
                    dlg.dismiss();
                }

                String result = resultData.getString("result");

                JSONObject jsonObject;
                try {

                    //remove leading and trailing quotes from the JSON message
                    result = result.replaceFirst("\"", "");
                    // Worked example: a reply that reads "{\"Payload\":{}}" including the outer
                    // quotes loses its first quote, then its last quote, then every backslash,
                    // which leaves {"Payload":{}} for the JSON parser.
                    int lastIndex = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(lastIndex, lastIndex + 1, "").toString();
                    // Removing every backslash also removes escapes inside string values. A value
                    // that itself contained an escaped quote or backslash therefore reaches the
                    // parser changed.
                    result = result.replace("\\", "");

                    jsonObject = new JSONObject(result);
                    // getJSONObject throws JSONException when Payload is missing or is not an
                    // object; the empty catch below swallows that exception.
                    jsonObject.getJSONObject("Payload");

                } catch (JSONException e) {
                }
            }
        }


    /**
     * Receives raw directions JSON in the "result" extra and hands it to ParserTask, which parses
     * it on a background thread and draws the route back on the UI thread.
     */
    class GetGoogleDirectionsResultReceiver extends ResultReceiver{
        public GetGoogleDirectionsResultReceiver(Handler handler){
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData){

            String result = resultData.getString("result");

            // A new ParserTask is created for each result, because an AsyncTask instance can be
            // executed only once.
            ParserTask parserTask = new ParserTask();
            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * Push token fetched in getGetNewRegistrationID. registerPushNotificationClient sends this
     * field, so the field must be filled before that method runs.
     */
    String FCM_token;

    /**
     * Last step of push registration. It only closes the progress dialog and does not read the
     * service's result.
     */
    class RegisterPushNotificationClientResultReceiver extends ResultReceiver{
        public RegisterPushNotificationClientResultReceiver(Handler handler){
            super(handler);
        }

        @Override
        protected void onReceiveResult (int resultCode, Bundle resultData){
            // Dismisses the most recent shared dialog, if any was ever created.
            if (dlg != null){
                dlg.dismiss();
            }


        }
    }

    String registrationId;
    /**
     * Second step of push registration. The service's reply is the registration id as a quoted
     * string; it is unwrapped and then passed on through registerPushNotificationClient.
     */
    class GetNewRegistrationIDResultReceiver extends ResultReceiver{
        public GetNewRegistrationIDResultReceiver(Handler handler){
            super(handler);
        }

        @Override
        protected void onReceiveResult (int resultCode, Bundle resultData){

            String result = resultData.getString("result");

            // An empty reply ends the chain here, so no registration id is stored or sent.
            if (result.equals("")) {
                //no result in return parameter
                return;
            }

            try {
                //remove leading and trailing quotes from the JSON message
                result = result.replaceFirst("\"", "");
                // Worked example: a reply of "abc" including its quotes loses the first quote,
                // then the last one, and becomes abc.
                int lastIndex = result.lastIndexOf("\"");
                result = new StringBuilder(result).replace(lastIndex, lastIndex + 1, "").toString();
                result = result.replace("\\", "");

                // The field must be set before the call, because registerPushNotificationClient
                // reads registrationId instead of taking it as an argument.
                registrationId = result;
                registerPushNotificationClient();

            } catch (Exception ex) {
                ex.printStackTrace();
            }





        }
    }

    /**
     * Receivers created in onCreate, each with new Handler() on the main thread, so their
     * onReceiveResult bodies can touch views directly. Each is handed to its service as the
     * RECEIVER extra of the start intent.
     */
    private CheckOutstandingStripePaymentsResultReceiver checkOutstandingStripePaymentsResultReceiver;

    private GetBraintreeCustomerResultReceiver getBraintreeCustomerResultReceiver;

    private GetOutstandingPaymentsScreenResultReceiver getOutstandingPaymentsScreenResultReceiver;

    private GetGoogleDirectionsResultReceiver getGoogleDirectionsResultReceiver;
    private GetLastKnownLocationResultReceiver getLastKnownLocationResultReceiver;
    private GetNewRegistrationIDResultReceiver getNewRegistrationIDResultReceiver;
    private GetRecentOrdersResultReceiver getRecentOrdersResultReceiver;
    private GetStripeCardsResultReceiver getStripeCardsResultReceiver;
    private GetTimelyBookingSettingsResultReceiver getTimelyBookingSettingsResultReceiver;
    private RegisterPushNotificationClientResultReceiver registerPushNotificationClientResultReceiver;

    private RegisterClient registerClient;

    PartnersAdapter cheapestPartnersAdapter;
    PartnersAdapter closestPartnersAdapter;

    PartnersAdapter.PartnersListOnItemClickListener cheapestPartnersClickListener;
    PartnersAdapter.PartnersListOnItemClickListener closestPartnersClickListener;

    public static final String HELP = "HELP";
    public static final String ABOUT = "ABOUT";
    public static final String SETTINGS = "SETTINGS";
    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;

    /**
     * Drawer labels. onResume picks navigation_drawer_array when a client id is stored and
     * navigation_drawer_array_not_logged_in otherwise. selectItem maps the tapped position against
     * whichever array is showing.
     */
    private String[] mPageTitles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout mainActivity_leftDrawer;
    /**
     * Foreground flag read by GetLastKnownLocationResultReceiver and
     * GetNearestDriversResultReceiver. Once it is false, they stop scheduling their next alarm,
     * which ends both polling loops until the next resume.
     */
    private static boolean activityVisible;

    /**
     * Static accessors, so receivers and other classes can check or change visibility without
     * holding an instance.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * screen returned.
     */
    private final int RECENT_ORDERS_ACTIVITY_CODE = 7;
    private final int BRAINTREE_REQUEST_CODE = 77;
    private final int ORDER_ACTIVITY_CODE = 777;
    private final int LOGIN_ACTIVITY_CODE = 888;
    private final int PROFILE_ACTIVITY_CODE = 999;

    Toolbar toolbar;
    RelativeLayout relativeLayout_fullLosenge;
    public TextView textView_mainTime;
    InputMethodManager imm;

    /**
     * Vehicle-type selector strip. showCarsOfSelectedType treats it being anything other than
     * VISIBLE as "show drivers of every type". The availability reply makes it VISIBLE, and
     * restoreScreen hides it again.
     */
    View horizontalScrollView_mainHSV;
    RelativeLayout relativeLayout_mainAddressBar;
    RelativeLayout relativeLayout_general;
    LinearLayout linearLayout_horizontalScrollViewInside;

    TextView textView_driverRating;
    TextView textView_estimatedFare;
    TextView textView_ETA;
    TextView textView_pickupLocationAddress;
    TextView textView_pickupLocationPostCode;
    TextView textView_dropoffLocationAddress;
    TextView textView_dropoffLocationPostCode;
    TextView textView_paymentMethodText;
    TextView textView_pickupTime;

    TextView textView_go;
    TextView textView_goplus;
    TextView textView_classiccar;
    TextView textView_car;
    TextView textView_lux;
    TextView textView_exec;
    TextView textView_prestigeCar;
    TextView textView_executiveCar3;
    TextView textView_luxuryCar3;
    TextView textView_prestigeCar3;
    TextView textView_business;
    TextView textView_minicar;
    TextView textView_nanocar;
    TextView textView_evcar;
    TextView textView_gomini;
    TextView textView_petfriendly;
    TextView textView_minibus;
    TextView textView_coach;
    TextView textView_mpv;
    TextView textView_mpv7;
    TextView textView_estate;
    TextView textView_tuktuk;
    TextView textView_motorcycle;
    TextView textView_smallVan;
    TextView textView_mediumVan;
    TextView textView_largeVan;
    TextView textView_giantVan;
    TextView textView_execMPV;
    TextView textView_execminibus;
    TextView textView_blackCab;
    TextView textView_wheelchair1;
    TextView textView_wheelchair2;
    TextView textView_wheelchair3;
    TextView textView_wheelchair4;
    TextView textView_wheelchair5;
    TextView textView_blackcab5;
    TextView textView_blackcab6;
    TextView textView_blackcab7;
    TextView textView_blackcab8;
    TextView textView_1passenger;
    TextView textView_2passenger;
    TextView textView_3passenger;
    TextView textView_4passenger;
    TextView textView_5passenger;
    TextView textView_6passenger;
    TextView textView_7passenger;
    TextView textView_8passenger;

    TextView textView_mainDriverName;
    TextView textView_mainVehicleBrand;
    TextView textView_mainVehicleRegNumber;

    LinearLayout linearLayout_timelyBooking;
    LinearLayout linearLayout_timelyBookingInner;
    TextView textView_timelyBookingPrice;
    LinearLayout linearLayout_timelyBookingPrice;
    LinearLayout linearLayout_timelyBookingDuration;
    TextView textView_timelyBookingDuration;
    TabHost tabHost_timelyBooking;

    LinearLayout linearLayout_partnersComparisonMoreOptions;

    /**
     * Vehicle tiles. onCreate looks up linearLayout_car, linearLayout_execCar,
     * linearLayout_minibus and linearLayout_mpv and gives each carTypeClickListener.
     * CheckOrderAvailabilityResultReceiver later calls callOnClick on the tile that matches
     * FlavourConstants.defaultCarType.
     */
    LinearLayout linearLayout_go;
    LinearLayout linearLayout_goplus;
    LinearLayout linearLayout_classiccar;
    LinearLayout linearLayout_car;
    LinearLayout linearLayout_luxCar;
    LinearLayout linearLayout_execCar;
    LinearLayout linearLayout_prestigeCar;
    LinearLayout linearLayout_minicar;
    LinearLayout linearLayout_executivecar3;
    LinearLayout linearLayout_luxurycar3;
    LinearLayout linearLayout_prestigecar3;
    LinearLayout linearLayout_gomini;
    LinearLayout linearLayout_petfriendly;
    LinearLayout linearLayout_minibus;
    LinearLayout linearLayout_coach;
    LinearLayout linearLayout_mpv;
    LinearLayout linearLayout_estate;
    LinearLayout linearLayout_tuktuk;
    LinearLayout linearLayout_motorcycle;
    LinearLayout linearLayout_smallVan;
    LinearLayout linearLayout_mediumVan;
    LinearLayout linearLayout_largeVan;
    LinearLayout linearLayout_giantVan;
    LinearLayout linearLayout_execMPV;
    LinearLayout linearLayout_evcar;
    LinearLayout linearLayout_nanocar;
    LinearLayout linearLayout_execminibus;
    LinearLayout linearLayout_blackCab;
    LinearLayout linearLayout_wheelchair1;
    LinearLayout linearLayout_wheelchair2;
    LinearLayout linearLayout_wheelchair3;
    LinearLayout linearLayout_wheelchair4;
    LinearLayout linearLayout_wheelchair5;
    LinearLayout linearLayout_blackcab5;
    LinearLayout linearLayout_mpv7;
    LinearLayout linearLayout_blackcab6;
    LinearLayout linearLayout_blackcab7;
    LinearLayout linearLayout_blackcab8;
    LinearLayout linearLayout_business;

    LinearLayout linearLayout_1passenger;
    LinearLayout linearLayout_2passenger;
    LinearLayout linearLayout_3passenger;
    LinearLayout linearLayout_4passenger;
    LinearLayout linearLayout_5passenger;
    LinearLayout linearLayout_6passenger;
    LinearLayout linearLayout_7passenger;
    LinearLayout linearLayout_8passenger;

    /**
     * Partner comparison panel. confirmBooking, restoreScreen and the availability reply hide it.
     * restoreScreen and mapUntouched slide it down by the height of its more-options row.
     */
    LinearLayout linearLayout_partnersComparison;
    TabHost tabHost_partnersComparison;
    ImageView imageView_partnersComparisonUp;
    ImageView imageView_partnersComparisonDown;

    ScrollView scrollView_partnersListCheapest;
    ScrollView scrollView_partnersListClosest;
    RecyclerView recyclerView_partnersListCheapest;
    RecyclerView recyclerView_partnersListClosest;

    LinearLayout linearLayout_defaultCheapest;
    TextView textView_defaultCheapestPrice;
    TextView textView_defaultCheapestETA;

    LinearLayout linearLayout_defaultClosest;
    TextView textView_defaultClosestPrice;
    TextView textView_defaultClosestETA;

    LinearLayout linearLayout_defaultCheapestAndClosest;
    TextView textView_defaultCheapestAndClosestPrice;
    TextView textView_defaultCheapestAndClosestETA;

    LinearLayout linearLayout_cheapestInner;
    LinearLayout linearLayout_closestInner;

    ImageView imageView_profileImage;

    /**
     * Book button. If a default card with an id is stored, its click sends that id as the payment
     * reference; otherwise it books with whatever paymentReference already holds.
     */
    Button button_mainBookNow;
    LinearLayout linearLayout_mainBookCancel;
    LinearLayout linearLayout_mainBottom;
    LinearLayout linearLayout_mainSelectedDriverInfo;

    LinearLayout linearLayout_paymentMethod;
    ImageView imageView_paymentMethodIcon;

    Button button_confirmAddress;

    LinearLayout linearLayout_applyDiscountCode;
    LinearLayout linearLayout_noteToDriver;

    /**
     * Spinner shown while a nearest-drivers request is pending. Besides its visual role,
     * showCarsOfSelectedType reads its VISIBLE state as "a newer poll is in flight" and returns
     * before touching any marker. GetNearestDriversResultReceiver hides it first thing.
     */
    ProgressBar progressBar_circle;
    /**
     * Shown until GetTimelyBookingSettingsResultReceiver has parsed the operator settings; it is
     * then replaced by linearLayout_timelyBookingInner.
     */
    ProgressBar progressBar_timelyBooking;

    LinearLayout linearLayout_dropoffLocation;
    TextView textView_dropoffLocation;
    LinearLayout linearLayout_pickupDropoffLocation;

    Button button_noteToDriver;
    Button button_cashPayment;
    Button button_cardPayment;
    Button button_accountPayment;
    Button button_discountCode;
    Button button_applyDiscountCode;
    Button button_hideApplyDiscountCode;
    Button button_hideNoteToDriver;
    TextView textView_applyDiscountCodeError;
    EditText editText_noteToDriver;
    EditText editText_discountCode;

    ImageView imageView_lozenge;
    ImageView imageView_lozenge_mini;

    ImageButton imageButton_setPickupDateTime;
    ImageButton imageButton_checkOrderAvailability;

    /**
     * Offline banner, made visible in onCreate when no network is connected.
     * GetNearestDriversResultReceiver skips its error toast while the banner is showing.
     */
    TextView textView_noInternetConnection;

    /**
     * Holds the chosen pickup date and time. OnTimeSelected and onDateTimeSelected fill it and
     * show it; restoreScreen hides it.
     */
    LinearLayout linearLayout_advancedPickupDateTime;
    TextView textView_advancedPickupDate;
    TextView textView_advancedPickupTime;
    LinearLayout linearLayout_generalPickupView;
    LinearLayout linearLayout_generalDropoffView;

    ImageView imageView_goToPickupAddress;
    ImageView imageView_goToDropoffAddress;

    Button button_deleteDropoffLocation;

    /**
     * Options of the last drawn route, kept so onResume can add the polyline again after onPause
     * cleared the map. Each redraw replaces it, and restoreScreen and ParserTask set it to null.
     */
    PolylineOptions lineOptions;
    SupportMapFragment mapFragment;

    ArrayList<Partner> cheapestPartners = new ArrayList<>();
    ArrayList<Partner> closestPartners = new ArrayList<>();
    /**
     * Vehicle prices from availability replies. Entries are appended on every reply, so one
     * vehicle name can appear several times. carTypeClickListener walks the whole list, and the
     * last matching entry sets the fare text.
     */
    ArrayList<VehiclePrice> VehiclePricesArray = new ArrayList<>();
    /**
     * Partner chosen for the booking. confirmBooking and ConfirmBookingResultReceiver add its id
     * and name only when it is non-null, and restoreScreen clears it.
     */
    Partner selectedPartner;
    /**
     * Payload of the most recent nearest-drivers reply, as passed to showCarsOfSelectedType.
     */
    JSONObject lastGetNearestDriversPayloadJsonObject;

    /**
     * Selected vehicle type. It is compared case-insensitively with each VehicleTypeText in
     * showCarsOfSelectedType, exactly with VehicleName in carTypeClickListener, and exactly with
     * uplift vehicle types in calculateTimelyPrice. It is also sent with availability and booking
     * requests.
     */
    private String carType = "Car";
    private String etaType = "";
    /**
     * Passenger status. 0 is the idle state in which camera moves over the pickup restart driver
     * polling, and restoreScreen sets it back to 0.
     */
    private int currentPassegerStatus = 0;

    /**
     * Linear interpolator shared by every marker animation started in animateMarker.
     */
    LatLngInterpolator interpolator = new LatLngInterpolator.Linear();

    /**
     * When true, onResume shows the arrival dialog with pendingPrice and then clears the flag, so
     * the dialog appears once.
     */
    boolean isArrivalInfoDialogPending = false;

    String pendingPrice = "0.0";

    /**
     * Set by OnTimeSelected and onDateTimeSelected, cleared by restoreScreen. While it is true,
     * checkOrderAvailability keeps the chosen pickup time instead of using now,
     * startGetNearestDriversAlarmManager returns at once, and GetNearestDriversResultReceiver
     * stops scheduling further polls.
     */
    boolean isAdvancedJobSet = false;

    /**
     * Order id string. CheckOrderAvailabilityResultReceiver sets it from the reply's top-level
     * OrderId, and moveToMyCurrentLocation overwrites it from default shared preferences (null
     * when nothing is stored). confirmBooking, rateDriver, the discount re-check and the arrival
     * dialog all send the current value.
     */
    String orderId;
    /**
     * Numeric order id taken from a push intent; GetRecentOrdersResultReceiver looks for the
     * recent order whose Id string equals it.
     */
    int currentOrderId = 0;

    /**
     * Payment method sent with the booking. showSelectedPaymentMethod and the availability
     * receiver copy Utils.defaultPaymentMethod into it. A card selection still leaves it "Cash",
     * with the card id carried separately in paymentReference.
     */
    String paymentMethod = "Cash";
    /**
     * Pricing model, set to the tag of the selected timely-booking tab. The code compares it with
     * "Timely" to switch tile prices to timely prices and to hide the fare line.
     */
    String paymentModel = "Meter";
    /**
     * Card id or nonce for the next booking. confirmBooking clears it once the booking intent has
     * taken a copy.
     */
    String paymentReference = "";

    /**
     * Minutes booked in the timely model. A value of 0 makes calculateTimelyPrice use the
     * operator's minimum booking time and store that here.
     */
    int timelyMinutesBooked = 0;

    /**
     * Last pickup for which the CABSCOM web view was opened. The != test compares references, so a
     * new LatLng object with the same coordinates opens it again.
     */
    LatLng holdCordsLastOpenedforCabsCom = null;

    // After the dropoff address is resolved, move the camera back to the pickup location
    boolean goToPickupAddress = false;

    // Whether a camera move should resolve the address at the new camera position
    boolean fetchAddressFromCurrentCameraPosition = true;

    /**
     * Set by the my-location button and consumed once by AddressResultReceiver, which then turns
     * address lookup off so the resolved location stays fixed.
     */
    boolean pressedLocateMe = false;

    private boolean mShowPermissionDeniedDialog = false;

    boolean updateDriverData = true;

    /**
     * Latest device position from the my-location layer; restoreScreen and onBackPressed recentre
     * on it when it is known.
     */
    private LatLng myCurrentLocationLatLng;

    /**
     * Only the first location fix recentres the camera; moveToMyCurrentLocation then sets this
     * flag to false.
     */
    boolean showMyLocation = true;

    /**
     * Stores every fix, but moves the camera only while showMyLocation is true. Later fixes
     * therefore do not pull the camera away from an address the user is placing by hand.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

        @Override
        public void onMyLocationChange(Location location) {

            myCurrentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // After the first fix moveToMyCurrentLocation clears showMyLocation, so this branch
            // runs once per activity instance, or not at all while mMap is still null.
            if (showMyLocation) {

                moveToMyCurrentLocation();

            }
        }
    };

    /*
                android map related
    ======================================================
     */

    /*
    mMap - stores the object of the map in the Main Activity
     */
    private GoogleMap mMap;

    /**
     * Shared progress dialog. Each operation that shows a dialog replaces it, and whichever
     * receiver answers dismisses it. CheckOrderAvailabilityResultReceiver calls dismiss without a
     * null check, so every availability request is started after a dialog has been created.
     */
    private ProgressDialog dlg;
    /**
     * Dialog carrying the "Finding your location..." text; displayAddressOutput dismisses it on
     * every address result.
     */
    private ProgressDialog dlg_initialAddressFetch;

    private CheckOrderAvailabilityResultReceiver checkOrderAvailabilityReceiver;

    /**
     * Receives reverse-geocoding results from the FetchAddressIntentService runs started by the
     * camera listener.
     */
    private AddressResultReceiver addressResultReceiver;

    /**
     * String form of the last lookup result. It is null when the result arrived as an Address, and
     * it is what the pickup field shows when no Address came back.
     */
    protected String mAddressOutput;
    /**
     * Reset to false after each address result and saved in onSaveInstanceState.
     */
    protected boolean mAddressRequested;

    /**
     * Request code for the location-settings check; a RESULT_CANCELED reply shows the "enable GPS"
     * toast.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Camera position stored by the camera listener. displayAddressOutput reads its target for the
     * coordinate strings, so a lookup result is stamped with the camera position current when the
     * result arrives, not when it was requested.
     */
    CameraPosition currentCameraPosition;
    Address currentCameraAddress;

    /**
     * Drives both address lookup and driver polling. Every camera move may start a
     * reverse-geocoding request for the new centre, and on the pickup side, while idle, it re-arms
     * the nearest-drivers alarm for that centre.
     */
    private GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            // Lookup runs only while this flag is true. Picking an address from search, tapping a
            // go-to icon or confirming turns it off, so the camera animation that follows does not
            // overwrite the chosen address.
            if (fetchAddressFromCurrentCameraPosition) {

                currentCameraPosition = cameraPosition;

                // The Location only carries the coordinates to the service; the empty provider
                // name plays no part.
                Location cameraLocation = new Location("");
                cameraLocation.setLatitude(cameraPosition.target.latitude);
                cameraLocation.setLongitude(cameraPosition.target.longitude);

                // Start service and update UI to reflect new location
                Intent intent = new Intent(MainActivity.this, FetchAddressIntentService.class);

                // Pass the result receiver as an extra to the service.
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", addressResultReceiver);

                // Pass the location data as an extra to the service.
                intent.putExtra("com.galsalin.passengerapp.LOCATION_DATA_EXTRA", cameraLocation);

                // Start the service. If the service isn't already running, it is instantiated and started
                // (creating a process for it if needed); if it is running then it remains running. The
                // service kills itself automatically once all intents are processed.
                startService(intent);

            } else {

                fetchAddressFromCurrentCameraPosition = false;

            }

            // Polling follows the pin only while the pickup is being placed and no trip is active.
            // Every call uses request code 3 with FLAG_UPDATE_CURRENT, so rapid moves keep
            // replacing one pending alarm and only the last centre is polled.
            if (pickupOrdropoffLocation == 0 && currentPassegerStatus == 0) {

                Log.i(TAG, "call3 startGetNearestDriversAlarmManager");

                // Also keeps currentCameraPosition current when lookup is off, so onResume
                // restarts polling at the latest centre.
                startGetNearestDriversAlarmManager(cameraPosition.target.latitude, cameraPosition.target.longitude);

                currentCameraPosition = cameraPosition;

            }
        }
    };

    /**
     * pickupLocationLatLng follows the pin as it is placed. pickupLocationLatLngActual is copied
     * from it when an availability reply arrives, and the pickup marker is drawn from that copy.
     */
    LatLng pickupLocationLatLng;
    LatLng pickupLocationLatLngActual;
    Marker pickupLocationMarker;

    private int finalFromOrTo;

    /**
     * Address, postcode and "lat, lng" text sent to the server. "Unknown" is the unset value and
     * is compared literally; for example, a dropoffLocationLatLong equal to "Unknown" means no
     * dropoff and no route line.
     */
    private String pickupLocationAddress = "Unknown";
    private String pickupLocationPostcode = "Unknown";
    private String pickupLocationLatLong = "Unknown";

    private String dropoffLocationAddress = "Unknown";
    private String dropoffLocationPostcode = "Unknown";
    private String dropoffLocationLatLong = "Unknown";

    /*
        Marker class object
        ====================================================================================
     */
    Marker passengerMarker;

    /**
     * Trip markers that onPause removes and sets to null.
     */
    Marker driverMarker;
    Marker destinationMarker;

    LatLng dropoffLocationLatLng;
    LatLng dropoffLocationLatLngActual;
    Marker dropoffLocationMarker;
    Polyline fromToPolyline;
    /**
     * Initialised from currentCameraAddress while that field is still null, so it starts as null.
     */
    private Address fromAddress = currentCameraAddress;
    private Address toAddress;
    private Address finalSelectedAddress;
    /**
     * Maps each DriverId to its marker, so each poll can move existing markers instead of
     * recreating them. onPause replaces it with an empty map, because mMap.clear() has already
     * removed the markers.
     */
    HashMap<Integer, Marker> driverMarkers = new HashMap<Integer, Marker>();

    /**
     * 0 while the pickup is being placed, 1 for the dropoff. It decides which fields
     * displayAddressOutput fills, whether camera moves poll drivers, and the colour of the mini
     * pin in mapTouched.
     */
    int pickupOrdropoffLocation = 0;

    /**
     * Chosen pickup time in UTC, formatted yyyy-MM-dd'T'HH:mm:ss by the pickers. It is null until
     * a time is chosen, and immediate requests replace it with the current time.
     */
    private String pickupTimeUTC;

    /**
     * pickupTimeDate is the chosen or current pickup instant; currentTimeDate is stamped by each
     * checkOrderAvailability call.
     */
    Date pickupTimeDate;
    Date currentTimeDate;

    /**
     * Raw picker values. pickupDateTimeMonth is passed unchanged to Calendar.set, which counts
     * months from 0.
     */
    int pickupDateTimeDay;
    int pickupDateTimeHour;
    int pickupDateTimeMinute;
    int pickupDateTimeMonth;
    int pickupDateTimeYear;

    /**
     * onCreate runs in this order: inflate the layout and look up views, restore the saved login
     * into Utils, create every ResultReceiver, start the API client, the map, the timely-settings
     * request and push registration, and finally wire the click listeners. Receivers come before
     * any startService, so no intent carries a null receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before anything else, so getInstance returns this screen while the rest of setup is
        // still running.
        mainActivity = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title text is hidden; the toolbar hosts the drawer toggle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.mDrawerList);
        mainActivity_leftDrawer = findViewById(R.id.mainActivity_leftDrawer);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Both accessibility strings use app_name. The toggle links the toolbar's home button to
        // the drawer, and onPostCreate syncs its icon.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        relativeLayout_fullLosenge = findViewById(R.id.relativeLayout_fullLosenge);
        imageView_lozenge = findViewById(R.id.imageView_lozenge);
        imageView_lozenge_mini = findViewById(R.id.imageView_lozenge_mini);
        linearLayout_pickupDropoffLocation = findViewById(R.id.linearLayout_pickupDropoffLocation);
        relativeLayout_mainAddressBar = findViewById(R.id.relativeLayout_mainAddressBar);
        linearLayout_generalPickupView = findViewById(R.id.linearLayout_generalPickupView);
        linearLayout_generalDropoffView = findViewById(R.id.linearLayout_generalDropoffView);
        imageView_goToPickupAddress = findViewById(R.id.imageView_goToPickupAddress);
        imageView_goToDropoffAddress = findViewById(R.id.imageView_goToDropoffAddress);
        textView_pickupLocationAddress = findViewById(R.id.textView_pickupLocationAddress);
        textView_pickupLocationPostCode = findViewById(R.id.textView_pickupLocationPostCode);
        textView_dropoffLocation = findViewById(R.id.textView_dropoffLocation);
        textView_dropoffLocationAddress = findViewById(R.id.textView_dropoffLocationAddress);
        textView_dropoffLocationPostCode = findViewById(R.id.textView_dropoffLocationPostCode);
        button_deleteDropoffLocation = findViewById(R.id.button_deleteDropoffLocation);
        button_confirmAddress = findViewById(R.id.button_confirmAddress);
        textView_noInternetConnection = findViewById(R.id.textView_noInternetConnection);

        linearLayout_timelyBooking = findViewById(R.id.linearLayout_timelyBooking);
        tabHost_timelyBooking = findViewById(R.id.tabHost_timelyBooking);
        textView_pickupTime = findViewById(R.id.textView_pickupTime);
        linearLayout_advancedPickupDateTime = findViewById(R.id.linearLayout_advancedPickupDateTime);
        textView_advancedPickupDate = findViewById(R.id.textView_advancedPickupDate);
        textView_advancedPickupTime = findViewById(R.id.textView_advancedPickupTime);
        imageButton_setPickupDateTime = findViewById(R.id.imageButton_setPickupDateTime);
        progressBar_circle = findViewById(R.id.progressBar_circle);
        imageButton_checkOrderAvailability = findViewById(R.id.imageButton_checkOrderAvailability);
        progressBar_timelyBooking = findViewById(R.id.progressBar_timelyBooking);
        linearLayout_timelyBookingInner = findViewById(R.id.linearLayout_timelyBookingInner);
        linearLayout_timelyBookingDuration = findViewById(R.id.linearLayout_timelyBookingDuration);
        textView_timelyBookingDuration = findViewById(R.id.textView_timelyBookingDuration);
        textView_timelyBookingPrice = findViewById(R.id.textView_timelyBookingPrice);

        linearLayout_paymentMethod = findViewById(R.id.linearLayout_paymentMethod);
        imageView_paymentMethodIcon = findViewById(R.id.imageView_paymentMethodIcon);
        textView_paymentMethodText = findViewById(R.id.textView_paymentMethodText);

        horizontalScrollView_mainHSV = findViewById(R.id.horizontalScrollView_mainHSV);
        linearLayout_car = findViewById(R.id.linearLayout_car);
        linearLayout_execCar = findViewById(R.id.linearLayout_execCar);
        linearLayout_minibus = findViewById(R.id.linearLayout_minibus);
        linearLayout_mpv = findViewById(R.id.linearLayout_mpv);

        linearLayout_partnersComparison = findViewById(R.id.linearLayout_partnersComparison);
        imageView_partnersComparisonUp = findViewById(R.id.imageView_partnersComparisonUp);
        imageView_partnersComparisonDown = findViewById(R.id.imageView_partnersComparisonDown);
        linearLayout_partnersComparisonMoreOptions = findViewById(R.id.linearLayout_partnersComparisonMoreOptions);
        tabHost_partnersComparison = findViewById(R.id.tabHost_partnersComparison);
        linearLayout_defaultCheapest = findViewById(R.id.linearLayout_defaultCheapest);
        linearLayout_defaultClosest = findViewById(R.id.linearLayout_defaultClosest);

        linearLayout_mainBottom = findViewById(R.id.linearLayout_mainBottom);
        textView_estimatedFare = findViewById(R.id.textView_estimatedFare);
        textView_ETA = findViewById(R.id.textView_ETA);
        button_noteToDriver = findViewById(R.id.button_noteToDriver);
        button_discountCode = findViewById(R.id.button_discountCode);
        linearLayout_noteToDriver = findViewById(R.id.linearLayout_noteToDriver);
        editText_noteToDriver = findViewById(R.id.editText_noteToDriver);
        button_hideNoteToDriver = findViewById(R.id.button_hideNoteToDriver);
        linearLayout_applyDiscountCode = findViewById(R.id.linearLayout_applyDiscountCode);
        editText_discountCode = findViewById(R.id.editText_discountCode);
        button_applyDiscountCode = findViewById(R.id.button_applyDiscountCode);
        button_hideApplyDiscountCode = findViewById(R.id.button_hideApplyDiscountCode);
        textView_applyDiscountCodeError = findViewById(R.id.textView_applyDiscountCodeError);
        button_mainBookNow = findViewById(R.id.button_mainBookNow);
        linearLayout_mainSelectedDriverInfo = findViewById(R.id.linearLayout_mainSelectedDriverInfo);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Connectivity is checked once here, so the banner reflects the network state at creation.
        if (!isNetworkAvailable()) {
            textView_noInternetConnection.setVisibility(View.VISIBLE);
        }

        // Restore the saved login
        SharedPreferences settings = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
        // Each key defaults to null, and isAccountUser to false, so a first launch leaves Utils
        // logged out. onResume picks the drawer list from the client id restored here.
        Utils.setClientId(settings.getString("clientId", null));
        Utils.setFirstName(settings.getString("firstName", null));
        Utils.setLastName(settings.getString("lastName", null));
        Utils.setEmail(settings.getString("email", null));
        Utils.setMobile(settings.getString("mobile", null));
        Utils.setAccountName(settings.getString("accountName", null));
        Utils.setAccountId(settings.getString("accountId", null));
        Utils.isAccountUser = settings.getBoolean("isAccountUser", false);
        Utils.setFCM_token(settings.getString("FCM_token", null));
        Utils.setPushNotificationRegistrationId(settings.getString("pushNotificationRegistrationId", null));

        // Handler() binds to the looper of the calling thread. onCreate runs on the main thread,
        // so every receiver callback runs there and may update views.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        checkOrderAvailabilityReceiver = new CheckOrderAvailabilityResultReceiver(new Handler());
        checkOutstandingStripePaymentsResultReceiver = new CheckOutstandingStripePaymentsResultReceiver(new Handler());
        confirmBookingResultReceiver = new ConfirmBookingResultReceiver(new Handler());
        getBraintreeCustomerResultReceiver = new GetBraintreeCustomerResultReceiver(new Handler());
        getGoogleDirectionsResultReceiver = new GetGoogleDirectionsResultReceiver(new Handler());
        getLastKnownLocationResultReceiver = new GetLastKnownLocationResultReceiver(new Handler());
        getNearestDriversResultReceiver = new GetNearestDriversResultReceiver(new Handler());
        getNewRegistrationIDResultReceiver = new GetNewRegistrationIDResultReceiver(new Handler());
        getOutstandingPaymentsScreenResultReceiver = new GetOutstandingPaymentsScreenResultReceiver(new Handler());
        getRecentOrdersResultReceiver = new GetRecentOrdersResultReceiver(new Handler());
        getStripeCardsResultReceiver = new GetStripeCardsResultReceiver(new Handler());
        getTimelyBookingSettingsResultReceiver = new GetTimelyBookingSettingsResultReceiver(new Handler());
        registerPushNotificationClientResultReceiver = new RegisterPushNotificationClientResultReceiver(new Handler());

        // Created here; displayAddressOutput dismisses it on each address result.
        dlg_initialAddressFetch = new ProgressDialog(MainActivity.this);
        dlg_initialAddressFetch.setMessage("Finding your location...");

        // The connection callbacks at the end of the class are empty, so no code waits for the
        // client to connect before going on.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();

        // getMapAsync returns at once. mMap stays null until onMapReady runs, and methods such as
        // onFindAddressSelected dereference it without a check.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Fetches the operator's timely-booking settings. The receiver stores them in Utils,
        // computes the default timely price and shows the timely panel.
        Intent timelyBookingSettingsIntent = new Intent(this, GetTimelyBookingSettingsService.class);
        timelyBookingSettingsIntent.putExtra("com.galsalin.passengerapp.RECEIVER", getTimelyBookingSettingsResultReceiver);
        startService(timelyBookingSettingsIntent);

        // Starts RegistrationIntentService, but only when checkPlayServices passes.
        registerWithNotificationHubs();
        // Sets the payment row and paymentMethod from Utils.defaultPaymentMethod before any
        // booking can be made.
        showSelectedPaymentMethod();

        // Tapping the pickup text opens the address search for type 0.
        textView_pickupLocationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFindAddressSelected(0);
            }
        });

        // Both dropoff views open the search for type 1, so the empty-state label and a filled
        // address behave the same.
        View.OnClickListener dropoffClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFindAddressSelected(1);
            }
        };
        textView_dropoffLocationAddress.setOnClickListener(dropoffClickListener);
        textView_dropoffLocation.setOnClickListener(dropoffClickListener);

        // Passing a null Place makes OnResultAddressSelected clear the dropoff, label it FREE
        // DRIVE and return to the pickup.
        button_deleteDropoffLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnResultAddressSelected(1, null);
            }
        });

        // Highlights the pickup row, switches to pickup mode and flies to the stored pickup with
        // lookup off, so arriving there does not re-geocode it. Without a stored pickup or a ready
        // map it only changes the highlight and the mode.
        imageView_goToPickupAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#cccccc"));
                linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#ffffff"));
                // Mode 0 also lets camera moves re-arm driver polling again.
                pickupOrdropoffLocation = 0;
                if (pickupLocationLatLng != null && mMap != null) {
                    fetchAddressFromCurrentCameraPosition = false;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
                }
            }
        });

        // Unlike the pickup handler, nothing changes here, not even the highlight, unless both a
        // dropoff and the map exist.
        imageView_goToDropoffAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropoffLocationLatLng != null && mMap != null) {
                    linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#ffffff"));
                    linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#cccccc"));
                    pickupOrdropoffLocation = 1;
                    fetchAddressFromCurrentCameraPosition = false;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dropoffLocationLatLng, 16));
                }
            }
        });

        // Turning lookup off keeps the shown address. Hiding the button also matters to
        // AddressResultReceiver, which forces lookup back on only while the button is visible.
        button_confirmAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAddressFromCurrentCameraPosition = false;
                button_confirmAddress.setVisibility(View.GONE);
            }
        });

        // The dialog must exist before the request, because CheckOrderAvailabilityResultReceiver
        // calls dlg.dismiss() without a null check.
        imageButton_checkOrderAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg = new ProgressDialog(MainActivity.this);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setTitle("Please wait!");
                dlg.setMessage("Checking availability...");
                dlg.show();

                // orderId is null and the discount code empty, which makes this a fresh quote
                // rather than a discount re-check.
                checkOrderAvailability(pickupLocationAddress, pickupLocationPostcode, pickupLocationLatLong,
                        dropoffLocationAddress, dropoffLocationPostcode, dropoffLocationLatLong,
                        pickupTimeUTC, false, null, "");
            }
        });

        // Starts the date-then-time sequence. OnDateSelected receives the date and opens the time
        // picker, and OnTimeSelected switches the screen into advanced-booking mode.
        imageButton_setPickupDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerFragment().show(getFragmentManager(), "datePicker");
            }
        });

        // The tabs only toggle the payment model, so each tab's content is an empty view.
        TabHost.TabContentFactory emptyTabContent = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(MainActivity.this);
            }
        };
        // setup() must run before addTab on a TabHost found in a layout.
        tabHost_timelyBooking.setup();
        tabHost_timelyBooking.addTab(tabHost_timelyBooking.newTabSpec(Constants.PAYMENT_MODEL_METER)
                .setIndicator(getResources().getString(R.string.paymentModelMeter)).setContent(emptyTabContent));
        tabHost_timelyBooking.addTab(tabHost_timelyBooking.newTabSpec(Constants.PAYMENT_MODEL_TIMELY)
                .setIndicator(getResources().getString(R.string.paymentModelTimely)).setContent(emptyTabContent));
        // The tab tag becomes paymentModel, so Constants.PAYMENT_MODEL_METER and
        // PAYMENT_MODEL_TIMELY hold the values that the code later compares with "Timely".
        tabHost_timelyBooking.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                paymentModel = tabId;
            }
        });

        // The duration dialog answers through onTimelyBookingDurationDialogFragmentInteraction,
        // which recomputes the timely price.
        linearLayout_timelyBookingDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimelyBookingDurationDialog();
            }
        });

        // Opened with isActivityOpenedFromNavigationMenu false. Its result comes back in the
        // BRAINTREE_REQUEST_CODE branch of onActivityResult, which redraws the payment row.
        linearLayout_paymentMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, BraintreeActivity.class).putExtra("isActivityOpenedFromNavigationMenu", false), BRAINTREE_REQUEST_CODE);
            }
        });

        // Each tile's tag holds its vehicle name. Example: tag "MPV" and a VehiclePrice with
        // CustomerPrice 12.5 set carType to "MPV" and the fare text to estimated_fare followed by
        // "12.50". If no price matches, carType still changes but the previous fare text stays.
        View.OnClickListener carTypeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carType = (String) v.getTag();
                for (VehiclePrice element : VehiclePricesArray) {
                    if (element.getVehicleName().equals(carType)) {
                        textView_estimatedFare.setText(getResources().getString(R.string.estimated_fare) + getFormattedValue(element.getCustomerPrice()));
                        textView_estimatedFare.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        linearLayout_car.setOnClickListener(carTypeClickListener);
        linearLayout_execCar.setOnClickListener(carTypeClickListener);
        linearLayout_minibus.setOnClickListener(carTypeClickListener);
        linearLayout_mpv.setOnClickListener(carTypeClickListener);

        // The note and discount buttons only show or hide their input rows. confirmBooking reads
        // the note text, and the discount apply button reads the code.
        button_noteToDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_noteToDriver.setVisibility(View.VISIBLE);
            }
        });

        button_hideNoteToDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_noteToDriver.setVisibility(View.GONE);
            }
        });

        button_discountCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_applyDiscountCode.setVisibility(View.VISIBLE);
            }
        });

        button_hideApplyDiscountCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_applyDiscountCode.setVisibility(View.GONE);
            }
        });

        // Re-runs the availability check with the current orderId and the typed code. The reply
        // replaces the quote or, for a rejected code, shows one of the discount messages.
        button_applyDiscountCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg = new ProgressDialog(MainActivity.this);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setTitle("Please wait!");
                dlg.setMessage("Applying the discount code...");
                dlg.show();

                // Uses the same address fields and pickupTimeUTC as the original quote, so only
                // the code differs.
                checkOrderAvailability(pickupLocationAddress, pickupLocationPostcode, pickupLocationLatLong,
                        dropoffLocationAddress, dropoffLocationPostcode, dropoffLocationLatLong,
                        pickupTimeUTC, false, orderId, editText_discountCode.getText().toString());
            }
        });

        // A stored default card with an id goes through postStripeCardIdToServer, which sets
        // paymentReference to the card id before confirmBooking. Otherwise confirmBooking sends
        // whatever paymentReference already holds, such as a nonce from postNonceToServer.
        button_mainBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.defaultPaymentCard != null && Utils.defaultPaymentCard.getCardId() != null) {
                    postStripeCardIdToServer(Utils.defaultPaymentCard.getCardId());
                } else {
                    confirmBooking();
                }
            }
        });
    }

    /**
     * Reports a connection only when an active network exists and isConnected() returns true; no
     * active network yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends the booking with the current order, payment method, model and reference, partner,
     * note, vehicle and timely minutes. It then clears the booking panel straight away rather than
     * waiting for the reply; ConfirmBookingResultReceiver handles the outcome.
     */
    private void confirmBooking()
    {
        // Dismissed by ConfirmBookingResultReceiver when the reply arrives.
        dlg = new ProgressDialog(MainActivity.this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Allocating driver...");
        dlg.show();

        Intent intent = new Intent(this, ConfirmBookingService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", confirmBookingResultReceiver);
        intent.putExtra("orderId", orderId);
        intent.putExtra("paymentMethod", paymentMethod);
        intent.putExtra("paymentModel", paymentModel);
        // partnerId is added only when a partner has been selected.
        if (selectedPartner != null)
        {
            intent.putExtra("partnerId", selectedPartner.getPartnerId());
        }
        intent.putExtra("paymentReference", paymentReference);
        intent.putExtra("noteToDriver", editText_noteToDriver.getText().toString());
        intent.putExtra("carType", carType);
        intent.putExtra("timelyMinutesBooked", timelyMinutesBooked);
        startService(intent);

        // The inputs are cleared only after their values were copied into the intent above.
        linearLayout_mainBottom.setVisibility(View.GONE);
        editText_noteToDriver.setText("");
        linearLayout_noteToDriver.setVisibility(View.GONE);
        editText_discountCode.setText("");
        linearLayout_applyDiscountCode.setVisibility(View.GONE);
        linearLayout_partnersComparison.setVisibility(View.GONE);
        // Cleared so the next booking does not reuse this card id or nonce.
        paymentReference = "";
    }

    /**
     * Removes any dialog still showing under the arrival_info_dialog tag and records the
     * transaction on the back stack. It then shows a new dialog with the given fare text and the
     * current orderId.
     */
    private void showArrivalInfoDialogFragment(String info)
    {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment previousFragment = getFragmentManager().findFragmentByTag("arrival_info_dialog");
        if (previousFragment != null) { fragmentTransaction.remove(previousFragment); }
        fragmentTransaction.addToBackStack(null);
        ArrivedInfoDialogFragment.newInstance(info,orderId).show(fragmentTransaction, "arrival_info_dialog");
    }

    /**
     * Builds the availability request for the given addresses. For immediate jobs the pickup time
     * is replaced by the current UTC time in yyyy-MM-dd HH:mm:ss form, with a space. An advanced
     * job sends the given pickup time unchanged, in the pickers' form with a 'T'.
     */
    private void checkOrderAvailability(String pickupLocation, String pickupLocationPostcode, String pickupLocationLatLng, String dropoffLocation, String dropoffLocationPostcode, String dropoffLocationLatLng, String initialPickupTime, boolean showPreviousFragment, String orderId, String discountCode)
    {
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(timezone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(timezone);
        // Stamped on every call; the no-drivers branch of the availability receiver passes it with
        // pickupTimeDate to Utils.getDateDiff.
        currentTimeDate = calendar.getTime();
        //need to deal with when currentTime > pickupTime

        // Immediate jobs are picked up now
        if (!isAdvancedJobSet)
        {
            pickupTimeDate = calendar.getTime();
            // Example: at 14:05:09 UTC the string ends in "14:05:09"; in this case the caller's
            // initialPickupTime argument is discarded.
            initialPickupTime = sdf.format(calendar.getTime());
        }


        // The reply arrives in CheckOrderAvailabilityResultReceiver. A null orderId with an empty
        // discount code marks a fresh quote.
        Intent intent = new Intent(this, CheckOrderAvailabilityService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", checkOrderAvailabilityReceiver);
        intent.putExtra("showPreviousFragment", showPreviousFragment);
        intent.putExtra("fromLocation", pickupLocation);
        intent.putExtra("fromLocationPostcode", pickupLocationPostcode);
        intent.putExtra("fromLocationLatLong", pickupLocationLatLng);
        intent.putExtra("toLocation", dropoffLocation);
        intent.putExtra("toLocationPostcode", dropoffLocationPostcode);
        intent.putExtra("toLocationLatLong", dropoffLocationLatLng);
        intent.putExtra("pickupTime", initialPickupTime);
        intent.putExtra("carType", carType);
        intent.putExtra("paymentModel", paymentModel);
        intent.putExtra("discountCode", discountCode);
        intent.putExtra("timelyMinutesBooked", timelyMinutesBooked);
        intent.putExtra("orderId", orderId);
        startService(intent);
    }

    /**
     * No receiver is attached, so the outcome of the rating request is not reported back here.
     */
    private void rateDriver(float rating){
        Intent intent = new Intent(this, RateDriverService.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("rating", rating);
        startService(intent);
    }

    /**
     * Arms a one-shot alarm that starts GetNearestDriversService three seconds from now for the
     * given point. GetNearestDriversResultReceiver then re-arms it ten seconds after each reply
     * while the screen is visible and no advanced job is set; together they form the polling loop.
     */
    private void startGetNearestDriversAlarmManager(double latitude, double longitude)
    {
        Log.i("MainActivity","psj startGetNearestDriversAlarmManager");
        // Advanced jobs do not show live drivers, so there is no spinner and no alarm.
        if (isAdvancedJobSet) { return; }
        // The spinner marks the request as pending. showCarsOfSelectedType skips drawing while it
        // is visible, and the receiver hides it again.
        textView_pickupTime.setVisibility(View.INVISIBLE);
        imageButton_checkOrderAvailability.setVisibility(View.GONE);
        progressBar_circle.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, GetNearestDriversService.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        Log.i("MainActivity","startGetNearestDriversAlarmManager"+latitude+","+longitude);
        // Request code 3 and the service component identify this alarm. PendingIntent matching
        // ignores extras, so the bare intent in stopGetNearestDriversAlarmManager cancels it, and
        // FLAG_UPDATE_CURRENT swaps the new latitude and longitude into the existing
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // From Android 12, setExact needs the exact-alarm permission. Without it, no alarm is
            // set at all and polling stops until the next camera move or resume tries again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Check if the permissions to use setExact are granted
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, pendingIntent);
                } else {
                    // Handle scenario when permissions are not granted
                    progressBar_circle.setVisibility(View.GONE);
                    // Warns once per process; later failures only hide the spinner.
                    if (!shownAlarmWarning){
                        shownAlarmWarning = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Please grant alarms and reminders permission for this app in settings")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }else{
                // Below Android 12 the plain set() is used. From KitKat on, the system may deliver
                // such an alarm later than requested.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, pendingIntent);
            }
        }
        else
        {
            // Pre-KitKat devices use set(), which there fires at the requested time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, pendingIntent);
        }
    }

    /**
     * Returns true when Play services are usable. A problem the user can fix shows the error
     * dialog; one that cannot be fixed finishes the activity. In both cases it returns false.
     */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("MainActivity", "This device is not supported by Google Play Services.");
                // Finishing here ends this screen on devices that cannot run the services it
                // relies on.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Public entry point for push registration. It does nothing when Play services are missing.
     */
    public void registerWithNotificationHubs()
    {
        if (checkPlayServices())
        {
            // Start IntentService to register this application.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Cancels the pending poll by matching request code 3 and the service component; extras and
     * the update flag take no part in the match.
     */
    private void stopGetNearestDriversAlarmManager()
    {
        PendingIntent pendingIntent = PendingIntent.getService(this, 3, new Intent(this, GetNearestDriversService.class), PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * Handles a new launch intent. The EXIT extra sends the user to DispatchActivity and finishes
     * this screen. A nonzero pushOrderId is stored in currentOrderId and triggers a recent-orders
     * fetch, whose receiver opens that order.
     */
    private void processExtraData()
    {
        Intent intent = getIntent();
        boolean isExit = intent.getBooleanExtra("EXIT", false);
        if (isExit){
            startActivity(new Intent(this, DispatchActivity.class));
            finish();
        }else{
            if(getIntent().getExtras() != null)
            {
                // getInt returns 0 when the extra is missing, so 0 means "no order".
                if (getIntent().getExtras().getInt("pushOrderId") != 0)
                {
                    currentOrderId = getIntent().getExtras().getInt("pushOrderId");
                    // The full recent-orders list is fetched; GetRecentOrdersResultReceiver picks
                    // out the pushed order by id.
                    Intent intent2 = new Intent(this, GetRecentOrdersService.class);
                    intent2.putExtra("com.galsalin.passengerapp.RECEIVER", getRecentOrdersResultReceiver);
                    startService(intent2);
                }
            }


        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before processExtraData, which reads getIntent().
        setIntent(intent);
        processExtraData();
    }
    /**
     * onStart and onStop keep isVisible in step with the onResume and onPause updates.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    /**
     * Restarts the work that onPause stopped or cleared: the driver poll at the last camera
     * centre, the last-known-location loop, a pending arrival dialog, the route and the two pins.
     * The mMap calls assume the map is ready. On a first resume, lineOptions and both Actual
     * positions are still null, so those calls are skipped.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MainActivity.activityResumed();
        isVisible = true;
        Log.i("MainActivity","call2 onResume");
        // currentCameraPosition is null until the first camera move, so a first resume does not
        // poll.
        if (currentCameraPosition != null) {
            Log.i("MainActivity","call2 startGetNearestDriversAlarmManager");
            startGetNearestDriversAlarmManager(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude);
        }

        // Each reply reschedules this service five seconds later while the activity is visible, so
        // this call starts that loop.
        Intent lastKnownLocationIntent = new Intent(this, GetLastKnownLocationService.class);
        lastKnownLocationIntent.putExtra("com.galsalin.passengerapp.RECEIVER", getLastKnownLocationResultReceiver);
        startService(lastKnownLocationIntent);

        // Shows the deferred arrival dialog now that fragment transactions can run, then clears
        // the flag so it appears once.
        if (isArrivalInfoDialogPending)
        {
            showArrivalInfoDialogFragment(pendingPrice);
            isArrivalInfoDialogPending = false;
        }

        // mMap.clear() in onPause removed the polyline, so it is added again from the saved
        // options.
        if (lineOptions != null)
        {
            fromToPolyline = mMap.addPolyline(lineOptions);
        }

        // Pins are redrawn from the quote snapshots; new Marker objects replace the references
        // cleared by onPause.
        if (pickupLocationLatLngActual != null)
        {
            pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
        }
        if (dropoffLocationLatLngActual != null)
        {
            dropoffLocationMarker = mMap.addMarker(new MarkerOptions().position(dropoffLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin)));
        }

        // A stored client id means logged in, which selects the longer drawer list; selectItem
        // interprets positions against the array chosen here.
        if (Utils.getClientId() != null)
        {
            mPageTitles = getResources().getStringArray(R.array.navigation_drawer_array);
        }
        else
        {
            mPageTitles = getResources().getStringArray(R.array.navigation_drawer_array_not_logged_in);
        }

        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, mPageTitles));
        Log.i("MainActivity", "checkForOutstandingOnHub resume");
        // Runs on every resume, so outstanding payments are reported as soon as the user returns
        // to the screen.
        checkForOutstandingOnHub();

    }

    /**
     * Stops polling and wipes the map; onResume rebuilds what is needed.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        MainActivity.activityPaused();
        isVisible = false;
        stopGetNearestDriversAlarmManager(); // this is to stop retrieving nearest cars repeatedly
        if (mMap != null)
        {
            // clear() removes every marker and polyline from the map, so the Marker references
            // below point at removed objects and are dropped.
            mMap.clear();
        }

        // Replaced rather than emptied; the markers it held were already removed by clear().
        driverMarkers = new HashMap<>();
        if (driverMarker != null)
        {
            driverMarker.remove();
            driverMarker = null;
        }
        if (passengerMarker != null)
        {
            passengerMarker.remove();
            passengerMarker = null;
        }
        if (destinationMarker != null)
        {
            destinationMarker.remove();
            destinationMarker = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Routes each returning screen by request code. Several branches refresh the payment row or
     * return the map to the address-picking state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("PJ", "MainActivity - onActivityResult " + requestCode);
        switch(requestCode) {
            // The settings branch only reacts to RESULT_CANCELED, with a toast; any other result
            // is ignored.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case MainActivity.RESULT_CANCELED:
                        Toast.makeText(
                                this,
                                "Please, enable GPS!",
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    default:
                        break;
                }
                break;
            // RecentOrdersActivity returns the chosen order's details, which are passed on
            // unchanged to OrderActivity.
            case RECENT_ORDERS_ACTIVITY_CODE:
                if (resultCode == RESULT_OK) {

                    goToOrderActivity(intent);

                }
                break;
            // After login, clearing the default and calling showSelectedPaymentMethod resets the
            // payment row to Cash.
            case LOGIN_ACTIVITY_CODE:
                if (resultCode == RESULT_OK) {

                    Utils.defaultPaymentMethod = null;
                    showSelectedPaymentMethod();

                    button_confirmAddress.setVisibility(View.GONE);

                }
                break;
            // OrderActivity can send a trip back for rebooking. A missing coordinate reads as 0
            // because of the default value.
            case ORDER_ACTIVITY_CODE:
                if (resultCode == RESULT_OK) {

                    double pickLatitude = intent.getDoubleExtra("fromLat", 0);
                    double pickLongitude = intent.getDoubleExtra("fromLng", 0);
                    pickupLocationLatLng = new LatLng(pickLatitude,pickLongitude);

                    double dropLatitude = intent.getDoubleExtra("toLat", 0);
                    double dropLongitude = intent.getDoubleExtra("toLng", 0);

                    // Both dropoff coordinates must be nonzero; a dropoff lying exactly on the
                    // equator or the prime meridian is treated as absent.
                    if(dropLatitude != 0 && dropLongitude != 0){
                        // With goToPickupAddress set, displayAddressOutput resolves the dropoff
                        // first, then flies back to the pickup and resolves it, so both addresses
                        // come from the returned coordinates.
                        goToPickupAddress = true;
                        dropoffLocationLatLng = new LatLng(dropLatitude,dropLongitude);
                        linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#ffffff"));
                        linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#cccccc"));
                        pickupOrdropoffLocation = 1;
                        fetchAddressFromCurrentCameraPosition = true;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dropoffLocationLatLng, 16));
                    }
                    else{
                        // Without a dropoff, only the pickup is restored by geocoding.
                        dropoffLocationLatLng = null;
                        // callOnClick runs the dropoff listener, which opens the address search so
                        // the user can choose a new dropoff.
                        textView_dropoffLocation.callOnClick();
                        linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#cccccc"));
                        linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#ffffff"));
                        pickupOrdropoffLocation = 0;
                        fetchAddressFromCurrentCameraPosition = true;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
                    }
                }
                break;
            // Refreshes the payment row from whatever default BraintreeActivity left in Utils.
            case BRAINTREE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // No method selected shows a red prompt and leaves paymentMethod unchanged.
                    if(Utils.defaultPaymentMethod == null || Utils.defaultPaymentMethod.equals("None")){
                        imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
                        textView_paymentMethodText.setText("No payment method selected");
                        textView_paymentMethodText.setTextColor(Color.RED);
                    }
                    else{
                        if(Utils.defaultPaymentMethod.equals("Cash")){
                            paymentMethod = "Cash";
                            imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
                            textView_paymentMethodText.setText("Cash");
                            textView_paymentMethodText.setTextColor(Color.BLACK);
                        }
                        else if(Utils.defaultPaymentMethod.equals("Account")){
                            paymentMethod = "Account";
                            imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
                            textView_paymentMethodText.setText("Account");
                            textView_paymentMethodText.setTextColor(Color.BLACK);
                        }
                        else{
                            // For cards, paymentMethod stays "Cash"; the card id travels
                            // separately as paymentReference when booking.
                            paymentMethod = "Cash";
                            // Brands are matched case-insensitively. An unlisted brand keeps the
                            // previous icon, while the text below is still updated.
                            if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("VISA")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_visa);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("MasterCard")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_mastercard);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("American Express")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_amex_american_express);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("Discover")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_discover);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("JCB")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_jcb);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("Maestro")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_maestro);
                            }
                            // Expired cards show the last four digits with an [Expired] suffix in
                            // red.
                            if(Utils.defaultPaymentCard.isExpired()){
                                textView_paymentMethodText.setText("**** " + Utils.defaultPaymentCard.getCardNumberLast4() + " [Expired]");
                                textView_paymentMethodText.setTextColor(Color.RED);
                            }
                            else{
                                textView_paymentMethodText.setText("**** " + Utils.defaultPaymentCard.getCardNumberLast4());
                                textView_paymentMethodText.setTextColor(Color.BLACK);
                            }
                        }
                    }
                }
                else if(resultCode == RESULT_CANCELED){
                    // A cancelled picker redraws the row the same way, so the display still
                    // matches the stored default.
                    if(Utils.defaultPaymentMethod == null || Utils.defaultPaymentMethod.equals("None")){
                        imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
                        textView_paymentMethodText.setText("No payment method selected");
                        textView_paymentMethodText.setTextColor(Color.RED);
                    }
                    else{
                        if(Utils.defaultPaymentMethod.equals("Cash")){
                            paymentMethod = "Cash";
                            imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
                            textView_paymentMethodText.setText("Cash");
                            textView_paymentMethodText.setTextColor(Color.BLACK);
                        }
                        else if(Utils.defaultPaymentMethod.equals("Account")){
                            paymentMethod = "Account";
                            imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
                            textView_paymentMethodText.setText("Account");
                            textView_paymentMethodText.setTextColor(Color.BLACK);
                        }
                        else{
                            paymentMethod = "Cash";
                            if(Utils.defaultPaymentCard == null){
                                // This break leaves the whole switch, so a card default without a
                                // stored card keeps the previous icon and text.
                                break;
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("VISA")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_visa);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("MasterCard")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_mastercard);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("American Express")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_amex_american_express);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("Discover")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_discover);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("JCB")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_jcb);
                            }
                            else if(Utils.defaultPaymentCard.getCardBrand().equalsIgnoreCase("Maestro")){
                                imageView_paymentMethodIcon.setImageResource(R.drawable.if_maestro);
                            }
                            if(Utils.defaultPaymentCard.isExpired()){
                                textView_paymentMethodText.setText("**** " + Utils.defaultPaymentCard.getCardNumberLast4() + " [Expired]");
                                textView_paymentMethodText.setTextColor(Color.RED);
                            }
                            else{
                                textView_paymentMethodText.setText("**** " + Utils.defaultPaymentCard.getCardNumberLast4());
                                textView_paymentMethodText.setTextColor(Color.BLACK);
                            }
                        }
                    }
                }
                break;
            case PROFILE_ACTIVITY_CODE:
                if (resultCode == RESULT_OK) {


                    // A missing client id after the profile screen means the user logged out, so
                    // the booking flow is reset.
                    if (Utils.getClientId() == null){
                        restoreScreen();
                    }

                    // Hiding the confirm button also lets AddressResultReceiver turn lookup off
                    // after the next result.
                    button_confirmAddress.setVisibility(View.GONE);

                }
                break;
        }
    }

    /**
     * Copies the order fields from the given intent into a new OrderActivity intent. Missing
     * string extras become null, and isCurrentlyOngoing defaults to false.
     */
    private void goToOrderActivity(Intent intent) {
        Intent intent_orderActivity = new Intent(this, OrderActivity.class);
        intent_orderActivity.putExtra("orderId", intent.getStringExtra("orderId"));
        intent_orderActivity.putExtra("fromLocation", intent.getStringExtra("fromLocation"));
        intent_orderActivity.putExtra("fromLocationPostcode", intent.getStringExtra("fromLocationPostcode"));
        intent_orderActivity.putExtra("fromLocationLatLong", intent.getStringExtra("fromLocationLatLong"));
        intent_orderActivity.putExtra("toLocation", intent.getStringExtra("toLocation"));
        intent_orderActivity.putExtra("toLocationPostcode", intent.getStringExtra("toLocationPostcode"));
        intent_orderActivity.putExtra("toLocationLatLong", intent.getStringExtra("toLocationLatLong"));
        intent_orderActivity.putExtra("orderState", intent.getStringExtra("orderState"));
        intent_orderActivity.putExtra("rating", intent.getStringExtra("rating"));
        intent_orderActivity.putExtra("totalPrice", intent.getStringExtra("totalPrice"));
        intent_orderActivity.putExtra("paymentType", intent.getStringExtra("paymentType"));
        intent_orderActivity.putExtra("partnerId", intent.getStringExtra("partnerId"));
        intent_orderActivity.putExtra("partnerName", intent.getStringExtra("partnerName"));
        intent_orderActivity.putExtra("isCurrentlyOngoing", intent.getBooleanExtra("isCurrentlyOngoing",false));
        // Started for result, so a rebooking comes back through the ORDER_ACTIVITY_CODE branch.
        startActivityForResult(intent_orderActivity, ORDER_ACTIVITY_CODE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The drawer toggle handles the Home button first; other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the Home/Up button first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the map padding and listeners once the map is available, then enables the
     * my-location layer.
     */
    @SuppressWarnings({"MissingPermission"})
    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map, pads it, installs the location and camera listeners and enables the
        // location layer. Padding moves the camera's centre into the padded area, so the camera
        // target sits between the top bar and the bottom panel, where the centre pin is seen.
        mMap = map;

        // Example: at a density of 2.0 the 150 dp top inset becomes 300 px and the 130 dp bottom
        // inset 260 px.
        int top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                150, getResources().getDisplayMetrics());

        int bottom_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                130, getResources().getDisplayMetrics());

        mMap.setPadding(0, top_margin, 0, bottom_margin);

        // Both listeners are installed only here, so no address lookup or camera-driven polling
        // happens before the map is ready.
        mMap.setOnMyLocationChangeListener(myLocationChangeListener);
        mMap.setOnCameraChangeListener(cameraChangeListener);

        // Pressing the my-location button resolves the address at the new camera position
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                fetchAddressFromCurrentCameraPosition = true;
                pressedLocateMe = true;
                // Returning false keeps the default behaviour of moving to the user's location.
                // That move triggers the camera listener, which now resolves the address because
                // lookup was just turned on.
                return false;
            }
        });

        // Enables the location layer or asks for the permission.
        updateMyLocation();

    }

    /**
     * Needs the map. With fine location granted it turns on the my-location layer; otherwise it
     * requests the permission, and the answer arrives in onRequestPermissionsResult.
     */
    private void updateMyLocation() {
        if (!checkReady()) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        } else {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, false);
        }
    }

    /**
     * Checks if the map is ready (which depends on whether the Google Play services APK is
     * available. This should be called prior to calling any methods on GoogleMap.
     */
    private boolean checkReady() {
        // While mMap is null this shows map_not_ready and returns false, so callers skip their map
        // calls.
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the location request is handled; any other code is ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // On grant the layer is enabled, and a SecurityException at that point finishes the
        // activity. A denial only records mShowPermissionDeniedDialog.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            try{
                mMap.setMyLocationEnabled(true);
            }catch(SecurityException e)
            {
                finish();
            }
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mShowPermissionDeniedDialog = true;
        }
    }

    /**
     * Flies to the latest fix at zoom 16 and turns off automatic following.
     */
    private void moveToMyCurrentLocation() {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLocationLatLng, 16));
            showMyLocation = false;
            // Also reloads orderId from default shared preferences, replacing any id held in the
            // field; the value is null when nothing is stored.
            orderId = PreferenceManager.getDefaultSharedPreferences(this).getString("orderId", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The lookup flag and text are saved before super stores the view state.
        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, mAddressRequested);
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, mAddressOutput);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Applies a reverse-geocoding result to the pickup or the dropoff, chosen by
     * pickupOrdropoffLocation. Results are ignored while the quote panel is visible, so map moves
     * cannot change the addresses of a quote already on screen.
     */
    protected void displayAddressOutput(Address address) {
        dlg_initialAddressFetch.dismiss();
        if (linearLayout_mainBottom.getVisibility() == View.VISIBLE) {
            return;
        }

        // No address: the side being placed is reset to "Unknown" and the lookup's text is shown.
        // That text goes into the pickup field whichever side is active.
        if (address == null) {
            if (pickupOrdropoffLocation == 0) {
                pickupLocationAddress = "Unknown";
                pickupLocationPostcode = "Unknown";
                pickupLocationLatLong = "Unknown";
            }
            else if (pickupOrdropoffLocation == 1) {
                dropoffLocationAddress = "Unknown";
                dropoffLocationPostcode = "Unknown";
                dropoffLocationLatLong = "Unknown";
            }
            textView_pickupLocationPostCode.setVisibility(View.INVISIBLE);
            textView_pickupLocationAddress.setText(mAddressOutput);
        }
        else {
            // The server-side pickup text is the address line, a comma and the locality, with the
            // postcode removed. Example: line "10 High St, Town AB1 2CD, UK", locality "Town" and
            // postcode "AB1 2CD" give "10 High St, Town , UK, Town".
            if (pickupOrdropoffLocation == 0) {
                currentCameraAddress = address;
                pickupLocationAddress = "Unknown";
                pickupLocationAddress = currentCameraAddress.getAddressLine(0) + ", " + currentCameraAddress.getLocality();
                pickupLocationPostcode = currentCameraAddress.getPostalCode();
                if (pickupLocationPostcode != null && !pickupLocationPostcode.equals("")) {
                    pickupLocationAddress = pickupLocationAddress.replace(pickupLocationPostcode, "");
                }
                else {
                    // A missing or empty postcode becomes "Unknown".
                    pickupLocationPostcode = "Unknown";
                }
                // Coordinates come from the camera target, not from the Address, so the pin's
                // position is what gets booked.
                pickupLocationLatLong = currentCameraPosition.target.latitude + ", " + currentCameraPosition.target.longitude;
                pickupLocationLatLng = new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude);

                // The display text is built separately. In the same example, the main line shows
                // "10 High St, Town , UK" and the second line "Town, AB1 2CD".
                String addressLine = address.getAddressLine(0);
                String postalCode = address.getPostalCode();
                String locality = address.getLocality();
                if (postalCode != null && !postalCode.equals("")) {
                    textView_pickupLocationPostCode.setVisibility(View.VISIBLE);
                    if (locality != null && !locality.equals("")) {
                        textView_pickupLocationPostCode.setText(locality + ", " + postalCode);
                    }
                    else {
                        textView_pickupLocationPostCode.setText(postalCode);
                    }
                    addressLine = addressLine.replace(postalCode, "");
                }
                else if (locality != null && !locality.equals("")) {
                    textView_pickupLocationPostCode.setVisibility(View.VISIBLE);
                    textView_pickupLocationPostCode.setText(locality);
                }
                else {
                    // With neither postcode nor locality, the second line is emptied but its
                    // visibility is left as it was.
                    textView_pickupLocationPostCode.setText("");
                }
                textView_pickupLocationAddress.setText(addressLine);
            }
            else if (pickupOrdropoffLocation == 1) {
                // Same steps as the pickup branch, writing the dropoff fields and views.
                currentCameraAddress = address;
                dropoffLocationAddress = "Unknown";
                dropoffLocationAddress = currentCameraAddress.getAddressLine(0) + ", " + currentCameraAddress.getLocality();
                dropoffLocationPostcode = currentCameraAddress.getPostalCode();
                if (dropoffLocationPostcode != null && !dropoffLocationPostcode.equals("")) {
                    dropoffLocationAddress = dropoffLocationAddress.replace(dropoffLocationPostcode, "");
                }
                else {
                    dropoffLocationPostcode = "Unknown";
                }
                dropoffLocationLatLong = currentCameraPosition.target.latitude + ", " + currentCameraPosition.target.longitude;
                dropoffLocationLatLng = new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude);

                String addressLine = address.getAddressLine(0);
                String postalCode = address.getPostalCode();
                String locality = address.getLocality();
                if (postalCode != null && !postalCode.equals("")) {
                    textView_dropoffLocationPostCode.setVisibility(View.VISIBLE);
                    if (locality != null && !locality.equals("")) {
                        textView_dropoffLocationPostCode.setText(locality + ", " + postalCode);
                    }
                    else {
                        textView_dropoffLocationPostCode.setText(postalCode);
                    }
                    addressLine = addressLine.replace(postalCode, "");
                }
                else if (locality != null && !locality.equals("")) {
                    textView_dropoffLocationPostCode.setVisibility(View.VISIBLE);
                    textView_dropoffLocationPostCode.setText(locality);
                }
                else {
                    textView_dropoffLocationPostCode.setText("");
                }
                textView_dropoffLocationAddress.setText(addressLine);

                // Dropoff is set; switch back to the pickup location
                if (goToPickupAddress) {
                    // Runs once per rebooking: switches to pickup mode, turns lookup on and flies
                    // to the pickup so its address is resolved next, then clears the flag.
                    linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#cccccc"));
                    linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#ffffff"));
                    pickupOrdropoffLocation = 0;
                    fetchAddressFromCurrentCameraPosition = true;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
                    goToPickupAddress = false;
                }
            }
        }
    }

    /**
     * Returns the latest instance assigned in onCreate.
     */
    public static MainActivity getInstance(){
        return mainActivity;
    }

    /**
     * Public hook that starts placing the given side by pin. Lookup goes on and the confirm button
     * appears, which also makes AddressResultReceiver keep lookup on until the user confirms.
     */
    public void turnOnAddressLookup(int addressType){
        pickupOrdropoffLocation = addressType;
        fetchAddressFromCurrentCameraPosition = true;
        button_confirmAddress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the search dialog for type 0 or 1, replacing any dialog already open under
     * find_address_dialog. The visible map bounds bias the search, so mMap must already be set.
     */
    public void onFindAddressSelected(int addressType){
        // 0 - pickupLocationAddress
        // 1 - dropoffLocationAddress

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("find_address_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The back stack entry lets Back close the dialog first.
        ft.addToBackStack(null);

        FindAddressFragment.newInstance(this, addressType, mGoogleApiClient,
                mMap.getProjection().getVisibleRegion().latLngBounds)
            .show(ft, "find_address_dialog");
    }

    /**
     * Applies a place picked in search. A Place is turned into an Address whose line holds the
     * cleaned address text; a null Place for the dropoff clears the dropoff.
     */
    @Override
    public void OnResultAddressSelected(int addressType, Place place){
        // Called from interface FindAddressFragment.OnResultAddressSelectedListener

        Address addressGoogle = null;

        if(place!=null){
            addressGoogle = new Address(Locale.getDefault());
            addressGoogle.setLatitude(place.getLatLng().latitude);
            addressGoogle.setLongitude(place.getLatLng().longitude);
            String placeName = place.getName().toString();
            String placeAddress = place.getAddress().toString();
            // When the address already contains the name, the name is not prepended later.
            if(placeAddress.contains(placeName)) placeName = "";

            // Drop words that are already contained in an earlier word
            String[] placeAddressSplitTemp = placeAddress.split(" ");
            // Drops every word that is a substring of an earlier word. Example: "Main Street in
            // Town" splits into Main, Street, in and Town; "Main" contains "in", so that word is
            // blanked and the rebuilt text is "Main Street  Town " with a double space and a
            // trailing space. A single-word address is left untouched.
            if(placeAddressSplitTemp.length>1){
                for (int i = 0; i < placeAddressSplitTemp.length - 1; i++){
                    for (int j = i + 1; j < placeAddressSplitTemp.length; j++){
                        // A blanked word cannot contain a non-empty later word, so it is skipped
                        // as the container.
                        if (placeAddressSplitTemp[i].equals("")){
                            continue;
                        } else {
                            if (placeAddressSplitTemp[i].contains(placeAddressSplitTemp[j])) placeAddressSplitTemp[j] = "";
                        }
                    }
                }

                // Words are joined back with single spaces, and each blanked word leaves an extra
                // space.
                placeAddress = "";
                for (int k = 0; k < placeAddressSplitTemp.length; k++){
                    placeAddress += placeAddressSplitTemp[k] + " ";
                }
            }


            // Example: name "City Hall" and address "1 Main St" give "City Hall, 1 Main St " after
            // the rebuild.
            if(!placeName.equals("")) placeAddress = placeName + ", " + placeAddress;
            addressGoogle.setAddressLine(0,placeAddress);
        }

        // The Address carries no postcode, so the postcode field is "Unknown" and the postcode
        // view is given null, which a TextView shows as empty.
        if(addressGoogle!=null) {

            if (addressType == 0) {
                pickupLocationAddress = addressGoogle.getAddressLine(0);
                pickupLocationPostcode = "Unknown";
                pickupLocationLatLong = addressGoogle.getLatitude() + ", " + addressGoogle.getLongitude();
                pickupLocationLatLng = new LatLng(addressGoogle.getLatitude(), addressGoogle.getLongitude());

                textView_pickupLocationAddress.setText(pickupLocationAddress);
                textView_pickupLocationPostCode.setText(addressGoogle.getPostalCode());
                // Lookup is turned off so the animation to the chosen place does not replace the
                // chosen text with a geocoded one.
                fetchAddressFromCurrentCameraPosition = false;

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
                pickupOrdropoffLocation = 0;
            } else if (addressType == 1) {
                dropoffLocationAddress = addressGoogle.getAddressLine(0);
                dropoffLocationPostcode = "Unknown";
                dropoffLocationLatLong = addressGoogle.getLatitude() + ", " + addressGoogle.getLongitude();
                dropoffLocationLatLng = new LatLng(addressGoogle.getLatitude(), addressGoogle.getLongitude());

                textView_dropoffLocationAddress.setText(dropoffLocationAddress);
                textView_dropoffLocationPostCode.setText(addressGoogle.getPostalCode());
                fetchAddressFromCurrentCameraPosition = false;

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dropoffLocationLatLng, 16));
                pickupOrdropoffLocation = 1;

                // Choosing a dropoff immediately runs the availability check through the button,
                // which also creates the progress dialog its receiver dismisses. Choosing a pickup
                // does not start a check.
                imageButton_checkOrderAvailability.performClick();
            }

            // Both sides return to the address-picking layout and drop any note or discount typed
            // for an earlier quote.
            linearLayout_mainBottom.setVisibility(View.GONE);
            horizontalScrollView_mainHSV.setVisibility(View.GONE);
            linearLayout_timelyBooking.setVisibility(View.VISIBLE);
            Log.i("MainActivity", "timelyBooking.setVisibiliy VISIBLE5");
            relativeLayout_mainAddressBar.setVisibility(View.VISIBLE);

            editText_noteToDriver.setText("");
            linearLayout_noteToDriver.setVisibility(View.GONE);
            editText_discountCode.setText("");
            linearLayout_applyDiscountCode.setVisibility(View.GONE);

        } else {
            // A null place only has meaning for the dropoff: it becomes a free drive with no
            // destination, and the view returns to the pickup. A null pickup changes nothing.
            if(addressType == 1){
                dropoffLocationLatLng = null;
                dropoffLocationAddress = "Unknown";
                dropoffLocationPostcode = "Unknown";
                dropoffLocationLatLong = "Unknown";
                // FREE DRIVE replaces the empty-dropoff label; restoreScreen later puts
                // emptyDropoffAddress back.
                textView_dropoffLocationAddress.setText("FREE DRIVE");
                textView_dropoffLocationPostCode.setVisibility(View.GONE);
                textView_dropoffLocationPostCode.setText("");
                // Runs the go-to-pickup listener: pickup highlight, pickup mode, and a flight to
                // the pickup when one is set.
                imageView_goToPickupAddress.callOnClick();
            }
        }
    }

    /**
     * Same result as OnResultAddressSelected, but built from plain text and a "lat,lng" string;
     * for example "51.5,-0.12" gives 51.5 and -0.12. The string must contain a comma between two
     * numbers, or parsing throws.
     */
    @Override
    public void OnResultAddressSelected_usingAddress(int addressType, String selectedAddress, String selectedLocalLatLong){
        Address addressGoogle = new Address(Locale.getDefault());
        String uCoord[] = selectedLocalLatLong.split(",");

        double latitude = Double.parseDouble(uCoord[0]);
        double longitude = Double.parseDouble(uCoord[1]);

        addressGoogle.setLatitude(latitude);
        addressGoogle.setLongitude(longitude);
        addressGoogle.setAddressLine(0,selectedAddress);

        if (addressType == 0) {
            pickupLocationAddress = addressGoogle.getAddressLine(0);
            // The postcode is unknown here too; the Address has none, so the postcode view shows
            // empty.
            pickupLocationPostcode = "Unknown";
            pickupLocationLatLong = addressGoogle.getLatitude() + ", " + addressGoogle.getLongitude();
            pickupLocationLatLng = new LatLng(addressGoogle.getLatitude(), addressGoogle.getLongitude());
            textView_pickupLocationAddress.setText(pickupLocationAddress);
            textView_pickupLocationPostCode.setText(addressGoogle.getPostalCode());
            fetchAddressFromCurrentCameraPosition = false;

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
            pickupOrdropoffLocation = 0;
        } else if (addressType == 1) {
            dropoffLocationAddress = addressGoogle.getAddressLine(0);
            dropoffLocationPostcode = "Unknown";
            dropoffLocationLatLong = addressGoogle.getLatitude() + ", " + addressGoogle.getLongitude();
            dropoffLocationLatLng = new LatLng(addressGoogle.getLatitude(), addressGoogle.getLongitude());
            textView_dropoffLocationAddress.setText(dropoffLocationAddress);
            textView_dropoffLocationPostCode.setText(addressGoogle.getPostalCode());
            fetchAddressFromCurrentCameraPosition = false;

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dropoffLocationLatLng, 16));
            pickupOrdropoffLocation = 1;

            // As with a picked place, setting a dropoff immediately triggers the availability
            // check.
            imageButton_checkOrderAvailability.performClick();
        }

        // Same reset of the booking layout and inputs as for a picked place.
        linearLayout_mainBottom.setVisibility(View.GONE);
        horizontalScrollView_mainHSV.setVisibility(View.GONE);
        linearLayout_timelyBooking.setVisibility(View.VISIBLE);
        Log.i("MainActivity", "timelyBooking.setVisibiliy VISIBLE6");
        relativeLayout_mainAddressBar.setVisibility(View.VISIBLE);

        editText_noteToDriver.setText("");
        linearLayout_noteToDriver.setVisibility(View.GONE);
        editText_discountCode.setText("");
        linearLayout_applyDiscountCode.setVisibility(View.GONE);
    }

    /**
     * Stores the date and opens the time picker, passing the date along; OnTimeSelected completes
     * the pickup time.
     */
    @Override
    public void OnDateSelected(int year, int month, int day){
        pickupDateTimeYear = year;
        pickupDateTimeMonth = month;
        pickupDateTimeDay = day;

        TimePickerFragment tpf = TimePickerFragment.newInstance(pickupDateTimeYear,
                pickupDateTimeMonth, pickupDateTimeDay);
        tpf.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Turns the stored date and the chosen time into an advanced pickup: a UTC string for the
     * server, local date and time text for the screen, and isAdvancedJobSet.
     */
    @Override
    public void OnTimeSelected(int hour, int minute){
        pickupDateTimeHour = hour;
        pickupDateTimeMinute = minute;

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.set leaves the seconds and milliseconds from getInstance, so the result carries
        // the seconds of the moment the picker closed.
        calendar.set(pickupDateTimeYear, pickupDateTimeMonth, pickupDateTimeDay, pickupDateTimeHour, pickupDateTimeMinute);

        SimpleDateFormat sdf_PickupTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // For Server
        // direct - 'YYYY-MM-DDThh:mm:ss'
        sdf_PickupTime.setTimeZone(TimeZone.getDefault());
        pickupTimeDate = calendar.getTime();
        sdf_PickupTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: 15:30 local time in a UTC+1 zone formats as ...T14:30 followed by those
        // seconds, in UTC.
        pickupTimeUTC = sdf_PickupTime.format(pickupTimeDate);

        // For UI
        SimpleDateFormat sdf_PickupDate = new SimpleDateFormat("MMM dd, yyyy");
        sdf_PickupDate.setTimeZone(TimeZone.getDefault());
        // The screen shows the same instant in the device zone, as MMM dd, yyyy and HH:mm.
        String date = sdf_PickupDate.format(pickupTimeDate);
        textView_advancedPickupDate.setText(date);
        SimpleDateFormat sdf_PickupTimeH = new SimpleDateFormat("HH:mm");
        sdf_PickupTimeH.setTimeZone(TimeZone.getDefault());
        String time = sdf_PickupTimeH.format(pickupTimeDate);
        textView_advancedPickupTime.setText(time);

        textView_pickupTime.setVisibility(View.GONE);
        linearLayout_advancedPickupDateTime.setVisibility(View.VISIBLE);
        imageButton_setPickupDateTime.setImageResource(R.drawable.calendar_green);
        // isAdvancedJobSet prevents new polls. Unlike onDateTimeSelected, this path does not
        // cancel the pending alarm, so one more poll can run before
        // GetNearestDriversResultReceiver sees the flag and stops rescheduling.
        isAdvancedJobSet = true;

        // The check button becomes the way to request a quote for the chosen time.
        imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);
    }

    /**
     * Same as OnTimeSelected but fed by a combined picker; it also hides the spinner and cancels
     * the pending driver poll at once.
     */
    @Override
    public void onDateTimeSelected(int year_selected, int month_selected, int dayOfMonth_selected,
                                   int hour_selected, int minute_selected){
        pickupDateTimeYear = year_selected;
        pickupDateTimeMonth = month_selected;
        pickupDateTimeDay = dayOfMonth_selected;
        pickupDateTimeHour = hour_selected;
        pickupDateTimeMinute = minute_selected;


        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        calendar.set(pickupDateTimeYear, pickupDateTimeMonth, pickupDateTimeDay, pickupDateTimeHour, pickupDateTimeMinute);

        SimpleDateFormat sdf_PickupTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // For Server
        // direct - 'YYYY-MM-DDThh:mm:ss'
        sdf_PickupTime.setTimeZone(TimeZone.getDefault());
        pickupTimeDate = calendar.getTime();
        sdf_PickupTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        pickupTimeUTC = sdf_PickupTime.format(pickupTimeDate);

        // For UI
        SimpleDateFormat sdf_PickupDate = new SimpleDateFormat("MMM dd, yyyy");
        sdf_PickupDate.setTimeZone(TimeZone.getDefault());
        String date = sdf_PickupDate.format(pickupTimeDate);
        textView_advancedPickupDate.setText(date);
        SimpleDateFormat sdf_PickupTimeH = new SimpleDateFormat("HH:mm");
        sdf_PickupTimeH.setTimeZone(TimeZone.getDefault());
        String time = sdf_PickupTimeH.format(pickupTimeDate);
        textView_advancedPickupTime.setText(time);

        textView_pickupTime.setVisibility(View.GONE);
        linearLayout_advancedPickupDateTime.setVisibility(View.VISIBLE);
        imageButton_setPickupDateTime.setImageResource(R.drawable.calendar_green);
        isAdvancedJobSet = true;

        progressBar_circle.setVisibility(View.GONE);
        imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);

        // Cancelling here means no stale poll result can redraw drivers after the switch to
        // advanced mode.
        stopGetNearestDriversAlarmManager();
    }

    /**
     * Recomputes and shows the timely price for the chosen duration in minutes.
     */
    @Override
    public void onTimelyBookingDurationDialogFragmentInteraction(TimelyBookingDuration timelyDuration) {
        calculateTimelyPrice(timelyDuration.getDurationInMinutes());
    }


    /**
     * Maps a drawer position to a screen. Positions 0 and 1 depend on login state: Profile or
     * Login, and RecentOrders or ContactUs.
     */
    private void selectItem(int position) {
        Log.i("PJ", "MainActivity - selectItem");

        // Unchecked so no row stays highlighted after returning.
        mDrawerList.setItemChecked(position, false);

        mDrawerLayout.closeDrawer(mainActivity_leftDrawer);

        Class activityToStart = null;
        switch (position){
            case 0: {
                if(Utils.getClientId() != null){
                    activityToStart = ProfileActivity.class;
                } else {
                    activityToStart = LoginActivity.class;
                }
                break;
            }
            case 1: {
                if(Utils.getClientId() != null){
                    activityToStart = RecentOrdersActivity.class;
                } else {
                    activityToStart = ContactUsActivity.class;
                }
                break;
            }
            case 2:
                activityToStart = ContactUsActivity.class;
                break;
            case 3:
                activityToStart = ShareActivity.class;
                break;
            case 4:
                activityToStart = BalanceActivity.class;
                break;
            case 9999:
                activityToStart = BalanceActivity.class;
                break;
        }
        // Screens whose result matters are started for result with their request code; the others
        // are started plainly.
        if(activityToStart!=null){
            Intent intent = new Intent(MainActivity.this, activityToStart);
            if(activityToStart.equals(RecentOrdersActivity.class)){
                startActivityForResult(intent, RECENT_ORDERS_ACTIVITY_CODE);
            } else if (activityToStart.equals(BraintreeActivity.class)){
                intent.putExtra("isActivityOpenedFromNavigationMenu", true);
                startActivityForResult(intent, BRAINTREE_REQUEST_CODE);
            } else if (activityToStart.equals(ProfileActivity.class)){
                startActivityForResult(intent, PROFILE_ACTIVITY_CODE);
            } else if (activityToStart.equals(LoginActivity.class)){
                startActivityForResult(intent, LOGIN_ACTIVITY_CODE);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Syncs the toggle after onRestoreInstanceState so its icon matches the drawer state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the nearby drivers of the selected car type on the map, moves or removes their
     * markers, and updates the pickup time text and the order button.
     */
    public void showCarsOfSelectedType(JSONObject jsonObject) {
        // Called with each nearest-drivers payload. Markers are reconciled by DriverId: moved
        // drivers animate, new drivers get a marker, absent drivers are removed, and when no
        // drivers are reported all markers go.
        Log.i("showCarsOfS", "showCarsOfSelected Type 1");

        // The timely price is refreshed on every poll, so it follows the current carType.
        if(paymentModel.equals("Timely")){
            calculateTimelyPrice(timelyMinutesBooked);
        }

        try {
            Log.i("showCarsOfS", "showCarsOfSelected Type 2");
            // org.json returns the text "null" for a JSON null, so that string means no drivers.
            if (jsonObject != null && !jsonObject.getString("NearestDrivers").equals("null")) {
                Log.i("showCarsOfS", "showCarsOfSelected Type 3");

                // A visible spinner means a newer request is pending, so this older payload is not
                // drawn.
                if(progressBar_circle.getVisibility() == View.VISIBLE){
                    return;
                }

                else{
                    imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);
                }

                JSONArray jsonArray = jsonObject.getJSONArray("NearestDriversByType");
                Log.i("showCarsOfS", "showCarsOfSelected Type 3" + jsonArray);

                boolean areThereCars = false;

                // when the type selector is hidden, drivers of all types are shown
                boolean showAllTypes;
                // With the selector hidden, no type has been chosen yet, so every vehicle type is
                // drawn.
                if(horizontalScrollView_mainHSV.getVisibility() != View.VISIBLE){
                    showAllTypes = true;
                }

                else{
                    showAllTypes = false;
                }

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // Example: carType "MPV" matches a VehicleTypeText of "mpv".
                    if(jsonObject1.getString("VehicleTypeText").equalsIgnoreCase(carType) || showAllTypes){
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("nearestDriverList");
                        for (int j=0;j<jsonArray1.length();j++){
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(j);

                            // LastKnownLatLon is "lat,lng"; for example "51.5,-0.12" gives that
                            // LatLng.
                            String[] strings = jsonObject2.getString("LastKnownLatLon").split(",");
                            LatLng latLng = new LatLng(Double.valueOf(strings[0]), Double.valueOf(strings[1]));
                            Marker tmp = driverMarkers.get(jsonObject2.getInt("DriverId"));

                            if (tmp != null) {
                                // Exact equality of doubles: only an unchanged position skips the
                                // animation.
                                if (tmp.getPosition().latitude == latLng.latitude && tmp.getPosition().longitude == latLng.longitude) {
                                    // marker wasn't moved
                                }
                                else {
                                    // The marker is rotated toward its new point before the
                                    // animation starts, so it faces the way it moves.
                                    tmp.setRotation((float) calculateBearing(tmp.getPosition(), latLng));
                                    animateMarker(tmp, latLng, interpolator);
                                }
                            } else {
                                Marker addedMarker;

                                // The icon depends on carType, not on each driver's own type, so
                                // in all-types mode every new marker uses the icon group of the
                                // selected type.
                                if (carType.equals("MiniBus") || carType.equals("Coach") || carType.equals("SmallVan") || carType.equals("MediumVan") || carType.equals("LargeVan") || carType.equals("GiantVan")) {
                                    addedMarker = mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_group))
                                            .flat(true)
                                            .anchor(0.5f, 0.5f));
                                }

                                else if (carType.equals("MPV") || carType.equals("ExecutiveMPV") || carType.equals("MPV7")) {
                                    addedMarker = mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mpv_group))
                                            .flat(true)
                                            .anchor(0.5f, 0.5f));
                                }

                                else if (carType.equals("ExecutiveCar") || carType.equals("LuxuryCar") || carType.equals("PrestigeCar")) {
                                    addedMarker = mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.executive_group))
                                            .flat(true)
                                            .anchor(0.5f, 0.5f));
                                }

                                else {
                                    addedMarker = mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_group))
                                            .flat(true)
                                            .anchor(0.5f, 0.5f));
                                }

                                // Keyed by DriverId so the next poll finds this marker and moves
                                // it.
                                driverMarkers.put(jsonObject2.getInt("DriverId"), addedMarker);
                            }
                        }

                        //remove unused markers
                        List<Integer> toBeRemoved = new ArrayList<Integer>();
                        // All-types mode: a marker stays if its DriverId appears in any type's
                        // list. Example: markers for 5 and 9, with only 9 in the reply, remove 5.
                        // This block runs once per type, with the same outcome each time.
                        if(showAllTypes) {
                            for (Integer key : driverMarkers.keySet()) {
                                boolean isAvailable = true;
                                for (int k = 0; k < jsonArray.length(); k++) {

                                    JSONObject typeObject = jsonArray.getJSONObject(k);

                                    JSONArray driverList = typeObject.getJSONArray("nearestDriverList");
                                    for (int j = 0; j < driverList.length(); j++) {

                                        JSONObject jsonObject2 = driverList.getJSONObject(j);
                                        if (jsonObject2.getInt("DriverId") == key) {
                                            isAvailable = false;
                                        }
                                    }
                                }

                                if (isAvailable) {
                                    toBeRemoved.add(key);
                                }
                            }
                        }

                        else{
                            // Single-type mode: markers missing from this type's list are removed.
                            for (Integer key : driverMarkers.keySet()) {
                                boolean isAvailable = true;
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    if (jsonObject2.getInt("DriverId") == key) {
                                        isAvailable = false;
                                    }
                                }

                                if (isAvailable) {
                                    toBeRemoved.add(key);
                                }
                            }
                        }

                        // Removal waits for this loop so the keySet loop above is not modified
                        // while it iterates.
                        for (int m = 0; m < toBeRemoved.size(); m++) {
                            driverMarkers.get(toBeRemoved.get(m)).remove();
                            driverMarkers.remove(toBeRemoved.get(m));
                        }

                        // Set once any type entry was processed, even when its driver list was
                        // empty.
                        areThereCars = true;
                    }
                }

                // The pickup text shows "Now" whenever drivers were processed.
                if(areThereCars){
                    Log.i("showCarsOfS", "showCarsOfSelected Type 4");
                    double ETA = Math.ceil((Double.valueOf(jsonObject.getString("ETA")) / 60));

                    textView_pickupTime.setText("Now");
                }

                else{
                    Log.i("showCarsOfS", "showCarsOfSelected Type 5");
                    // remove all markers
                    Iterator<Map.Entry<Integer, Marker>> iterator = driverMarkers.entrySet().iterator();
                    Log.d("Tag", "while(iterator.hasNext2");
                    // Removing through the iterator allows entries to be deleted while the map is
                    // being walked.
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Marker> entry = iterator.next();
                        entry.getValue().remove();
                        iterator.remove();
                    }

                    // Every case, including the default, sets "Now", so the pickup text is the
                    // same for all types.
                    switch (carType) {
                        case "Car":
                            textView_pickupTime.setText("Now");
                            break;
                        case "MPV":
                            textView_pickupTime.setText("Now");
                            break;
                        case "MiniBus":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Coach":
                            textView_pickupTime.setText("Now");
                            break;
                        case "ExecutiveCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "LuxuryCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "ExecutiveMPV":
                            textView_pickupTime.setText("Now");
                            break;
                        case "EstateCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "MPV7":
                            textView_pickupTime.setText("Now");
                            break;
                        case "BlackCab":
                            textView_pickupTime.setText("Now");
                            break;
                        case "SmallVan":
                            textView_pickupTime.setText("Now");
                            break;
                        case "MediumVan":
                            textView_pickupTime.setText("Now");
                            break;
                        case "LargeVan":
                            textView_pickupTime.setText("Now");
                            break;
                        case "GiantVan":
                            textView_pickupTime.setText("Now");
                            break;
                        case "MotorCycle":
                            textView_pickupTime.setText("Now");
                            break;
                        case "PrestigeCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "TukTuk":
                            textView_pickupTime.setText("Now");
                            break;
                        case "NanoCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "MiniCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "ClassicCar":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Go Mini":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Go":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Go +":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Business":
                            textView_pickupTime.setText("Now");
                            break;
                        case "PetFriendly":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger1":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger2":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger3":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger4":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger5":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger6":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger7":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Passenger8":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Wheelchair+1":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Wheelchair+2":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Wheelchair+3":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Wheelchair+4":
                            textView_pickupTime.setText("Now");
                            break;
                        case "Wheelchair+5":
                            textView_pickupTime.setText("Now");
                            break;
                        case "BlackCab5":
                            textView_pickupTime.setText("Now");
                            break;
                        case "BlackCab6":
                            textView_pickupTime.setText("Now");
                            break;
                        case "BlackCab7":
                            textView_pickupTime.setText("Now");
                            break;
                        case "BlackCab8":
                            textView_pickupTime.setText("Now");
                            break;
                        case "PrestigeCar3":
                            textView_pickupTime.setText("Now");
                            break;
                        case "ExecutiveCar3":
                            textView_pickupTime.setText("Now");
                            break;
                        case "LuxuryCar3":
                            textView_pickupTime.setText("Now");
                            break;
                        case "EVCar":
                            textView_pickupTime.setText("Now");
                            break;
                        default:
                            textView_pickupTime.setText("Now");
                            break;
                    }

                    // Check button: shown for an advanced job, GONE while a poll is pending,
                    // INVISIBLE otherwise, which keeps its space in the layout.
                    if(isAdvancedJobSet){
                        imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);
                    }

                    else if(progressBar_circle.getVisibility() == View.VISIBLE){
                        imageButton_checkOrderAvailability.setVisibility(View.GONE);
                    }

                    else{
                        imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);
                    }
                }
            }

            else {
                // remove all markers
                Iterator<Map.Entry<Integer, Marker>> iterator = driverMarkers.entrySet().iterator();
                Log.d("showCarsOfS", "while(iterator.hasNext1");
                // No drivers at all: every marker is removed through the iterator.
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Marker> entry = iterator.next();
                    entry.getValue().remove();
                    iterator.remove();
                }

                textView_pickupTime.setText("Now");

                if(isAdvancedJobSet){
                    imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);
                }

                else if(progressBar_circle.getVisibility() == View.VISIBLE){
                    imageButton_checkOrderAvailability.setVisibility(View.GONE);
                }

                else{
                    imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);
                }

                // Only in the CABSCOM flavour: when no drivers are near the pickup, a web view
                // dialog opens, once per pickup LatLng object.
                if(FlavourConstants.taxiOperatorId.equals(Constants.CABSCOM)){
                    if(pickupLocationLatLng != null && holdCordsLastOpenedforCabsCom != pickupLocationLatLng){
                        holdCordsLastOpenedforCabsCom = pickupLocationLatLng;

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        String startPickupLat = String.valueOf(pickupLocationLatLng.latitude);
                        // Coordinates are cut to their first 8 characters, for example "51.507351"
                        // to "51.50735" and "-0.1277583" to "-0.12775". Each value's text must be
                        // at least 8 characters long, or substring throws.
                        startPickupLat = startPickupLat.substring(0, 8);
                        String startPickupLng = String.valueOf(pickupLocationLatLng.longitude);
                        startPickupLng = startPickupLng.substring(0, 8);
                        NoOpWebViewFragment fragment = NoOpWebViewFragment.newInstance(null, startPickupLat, startPickupLng);
                        fragment.show(getFragmentManager(), "webView");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  /**
   * Draws a straight two-point line from pickup to dropoff, replacing the previous line, and fits
   * the camera to both ends. Both LatLong strings must hold "lat, lng" text; callers check that
   * dropoffLocationLatLong is not "Unknown".
   */
  public void drawLineBetweenStartAndEnd(){
    if(dropoffLocationLatLng != null) {
      Log.i("OrderActivity", "reset lineOptions 3");
      lineOptions = null;

      LatLngBounds.Builder builder = new LatLngBounds.Builder();

      ArrayList<LatLng> locations = new ArrayList<>();

      lineOptions = new PolylineOptions();

      // Double.valueOf trims spaces, so "51.5, -0.12" splits into 51.5 and -0.12.
      String[] split = pickupLocationLatLong.split(",");
      LatLng latlng = new LatLng(Double.valueOf(split[0]), Double.valueOf(split[1]));
      String[] split2 = dropoffLocationLatLong.split(",");
      LatLng latlng2 = new LatLng(Double.valueOf(split2[0]), Double.valueOf(split2[1]));

      locations.add(latlng);
      locations.add(latlng2);

      lineOptions.addAll(locations);
      lineOptions.width(15);
      lineOptions.color(ContextCompat.getColor(this, R.color.blue));

      // Removing the old polyline keeps a single route line on the map.
      if (fromToPolyline != null) {
        fromToPolyline.remove();
      }
      // A NullPointerException, for example while mMap is null, is swallowed and nothing is drawn.
      try {
        fromToPolyline = mMap.addPolyline(lineOptions);

        for (LatLng location : locations) {
          builder.include(location);
        }

        int padding = 150; // offset from edges of the map in pixels
        LatLngBounds bounds = builder.build();
        // Bounds of the two ends with 150 px padding frame the whole trip.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.animateCamera(cu);
      } catch (NullPointerException e) {
      }
    }

  }

  /**
   * Same line as drawLineBetweenStartAndEnd, but the camera is left where it is.
   */
  public void drawLineBetweenStartAndEnd2(){
    if(dropoffLocationLatLng != null) {
      Log.i("OrderActivity", "reset lineOptions 3");
      lineOptions = null;

      LatLngBounds.Builder builder = new LatLngBounds.Builder();

      ArrayList<LatLng> locations = new ArrayList<>();

      lineOptions = new PolylineOptions();

      String[] split = pickupLocationLatLong.split(",");
      LatLng latlng = new LatLng(Double.valueOf(split[0]), Double.valueOf(split[1]));
      String[] split2 = dropoffLocationLatLong.split(",");
      LatLng latlng2 = new LatLng(Double.valueOf(split2[0]), Double.valueOf(split2[1]));

      locations.add(latlng);
      locations.add(latlng2);

      lineOptions.addAll(locations);
      lineOptions.width(15);
      lineOptions.color(ContextCompat.getColor(this, R.color.blue));

      if (fromToPolyline != null) {
        fromToPolyline.remove();
      }
      try {
        fromToPolyline = mMap.addPolyline(lineOptions);

        for (LatLng location : locations) {
          builder.include(location);
        }

        LatLngBounds bounds = builder.build();
      } catch (NullPointerException e) {
      }
    }

  }




  /**
   * Resets the payment row and paymentMethod from Utils.defaultPaymentMethod. Traced case by case,
   * null, "Cash", "Account" and any other value all end with the default set to "Cash" and the
   * cash icon shown, so paymentMethod is "Cash" after the call.
   */
  public void showSelectedPaymentMethod(){
    if (Utils.defaultPaymentMethod != null) {
      if (Utils.defaultPaymentMethod.equals("Cash")) {
        linearLayout_paymentMethod.setVisibility(View.VISIBLE);
        imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
        textView_paymentMethodText.setText("Cash");
        textView_paymentMethodText.setTextColor(Color.BLACK);
      }
      else if (Utils.defaultPaymentMethod.equals("Account")) {
        linearLayout_paymentMethod.setVisibility(View.VISIBLE);
        imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
        textView_paymentMethodText.setText("Cash");
        textView_paymentMethodText.setTextColor(Color.BLACK);
        // An account default is shown as Cash and stored as Cash.
        Utils.defaultPaymentMethod = "Cash";
      }
      else if (Utils.defaultPaymentMethod.equals("Cash")) {
        if (Utils.getClientId() != null) {
          if (FlavourConstants.paymentMethod.equals(Constants.Braintree)) {
            Intent intent = new Intent(this, GetBraintreeCustomerService.class);
            intent.putExtra("com.galsalin.passengerapp.RECEIVER", getBraintreeCustomerResultReceiver);
            startService(intent);
          }
          else if (FlavourConstants.paymentMethod.equals(Constants.Stripe)) {
            Intent intent = new Intent(this, GetStripeCardsService.class);
            intent.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeCardsResultReceiver);
            startService(intent);
          }
        }
        else {
          linearLayout_paymentMethod.setVisibility(View.VISIBLE);
          imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
          textView_paymentMethodText.setText("Cash");
          textView_paymentMethodText.setTextColor(Color.BLACK);
          Utils.defaultPaymentMethod = "Cash";
        }
      }
      else {
        // An unrecognised default is replaced by Cash.
        Utils.defaultPaymentMethod = "Cash";
        linearLayout_paymentMethod.setVisibility(View.VISIBLE);
        imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
        textView_paymentMethodText.setText("Cash");
        textView_paymentMethodText.setTextColor(Color.BLACK);
      }
    }
    else {
      Utils.defaultPaymentMethod = "Cash";
      linearLayout_paymentMethod.setVisibility(View.VISIBLE);
      imageView_paymentMethodIcon.setImageResource(R.drawable.if_cash);
      textView_paymentMethodText.setText("Cash");
      textView_paymentMethodText.setTextColor(Color.BLACK);
    }
    // Copied last, so the booking uses the value this method settled on.
    paymentMethod = Utils.defaultPaymentMethod;
  }

  /**
   * Called when the arrival dialog completes: resets the screen, re-arms driver polling at the
   * last resolved camera address, sends the rating and finishes the activity. currentCameraAddress
   * must be non-null. Because finish() leads to onPause, the alarm armed here is cancelled again.
   */
  public void onArrivalInfoCompleteButtonClicked(float rating) {
    restoreScreen();
    Log.i("MainActivity", "call4 startGetNearestDriversAlarmManager");
    startGetNearestDriversAlarmManager(currentCameraAddress.getLatitude(), currentCameraAddress.getLongitude());
    // The rating goes with the orderId the dialog was opened for.
    rateDriver(rating);
    updateDriverData = true;
    finish();
  }

  /**
   * Returns the fused last location when fine or coarse location is granted, and null otherwise.
   */
  public Location getLastKnownLocation() {
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }
    else {
      return null;
    }
  }

  /**
   * Slides a marker to toPosition over 10 s. Property.of binds to Marker's getPosition and
   * setPosition, and the evaluator asks the interpolator for each frame's LatLng. Ten seconds
   * matches the poll interval, so a moving driver keeps gliding until the next reply.
   */
  public void animateMarker(final Marker marker, final LatLng toPosition, final LatLngInterpolator latLngInterpolator) {
    TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
      @Override
      public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        return latLngInterpolator.interpolate(fraction, startValue, endValue);
      }
    };
    Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
    ObjectAnimator animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, toPosition);
    animator.setDuration(10000);
    animator.start();
  }

  //theoretical bearing between two points
  public double calculateBearing(LatLng markerLatLng, LatLng transitionEndPoint) {
    // Returns the atan2 of the two expressions in degrees, minus 90. Example: same longitude with
    // the end further north gives atan2(sin(lat2 - lat1), 0), which is 90 degrees, so the result
    // is 0.
    double lat1 = Math.toRadians(markerLatLng.latitude), long1 = Math.toRadians(markerLatLng.longitude), lat2 = Math.toRadians(transitionEndPoint.latitude), long2 = Math.toRadians(transitionEndPoint.longitude);

    //bearing/angle between the two points
    double theta = Math.atan2(Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(long2 - long1),
        Math.cos(lat1) * Math.sin(long2 - long1));

    return Math.toDegrees(theta) - 90;
  }

  public void showTimelyBookingDurationDialog(){
    // Create an instance of the dialog fragment and show it
    DialogFragment dialog = TimelyBookingDurationDialogFragment.newInstance();
    // Its choice arrives in onTimelyBookingDurationDialogFragmentInteraction.
    dialog.show(getSupportFragmentManager(), "timelyBookingDuration");
  }

  /**
   * Computes and shows the timely price and distance allowance. Example: minimum 120 min,
   * 60-minute blocks at 20 per block, a 10% uplift for carType and 15 miles per block. Minutes 0
   * becomes 120, 2 blocks cost 40, the uplift makes 44, and the text reads "2 hours (30 miles)".
   * Nothing happens until the settings have arrived.
   */
  public void calculateTimelyPrice(int minutes) {
    if (Utils.getTimelyBookingSettingsPayload != null) {
      double timelyFareChargedToCustomer = 0;
      if (minutes == 0) {
        timelyMinutesBooked = Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getMinBookingTime();
      }
      else {
        timelyMinutesBooked = minutes;
      }
      // Integer division drops partial blocks, so 90 minutes in 60-minute blocks counts as 1
      // block. A block duration of 0 would throw ArithmeticException.
      int duration_timelyBookingBlocks = timelyMinutesBooked / Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration();
      double price_timelyBookingBlocks = Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockPrice();
      timelyFareChargedToCustomer = price_timelyBookingBlocks * duration_timelyBookingBlocks;

      int i = 0;
      // Only the first entry for carType with a non-null percent is applied; then the loop stops.
      while (i < Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().size()) {
        if (carType.equals(Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().get(i).getVehicleType())) {
          //uplift
          if (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().get(i).getUpliftPercent() != null) {
            timelyFareChargedToCustomer = timelyFareChargedToCustomer + (timelyFareChargedToCustomer * Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().get(i).getUpliftPercent() / 100);
            break;
          }
        }
        i++;
      }

      String duration;

      // The unit follows the block size: days when blocks are multiples of 1440, hours for
      // multiples of 60, minutes otherwise. For example, 90-minute blocks show "180 minutes" for
      // 180 booked minutes.
      if (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() % 1440 == 0) {
        duration = timelyMinutesBooked / 1440 + " days";
      }
      else if (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() % 60 == 0) {
        duration = timelyMinutesBooked / 60 + " hours";
      }
      else {
        duration = timelyMinutesBooked + " minutes";
      }


      String distance;
      if (Utils.getTimelyBookingSettingsPayload.getOperatorUnit().equalsIgnoreCase("Km")) {
        // Example: 2 blocks of 10 miles make 20 miles, which Utils converts to kilometres.
        double distanceAvailable = Utils.convertDistanceFromMilesToKm(duration_timelyBookingBlocks * Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance());

        // Values within 0.2 below the next whole number are rounded up, so 16.9 becomes 17 while
        // 16.5 stays as it is.
        if (Math.ceil(distanceAvailable) - distanceAvailable < 0.2) {
          distanceAvailable = Math.ceil(distanceAvailable);
        }

        // (int)(d * 100) / 100 is integer division, so it equals d only when d is whole. 17.0
        // shows "(17 km)", while 16.5 goes through Utils.getFormattedValue.
        if (((int) (distanceAvailable * 100) / 100) == distanceAvailable) {
          distance = "(" + (int) distanceAvailable + " km)";
        }
        else {
          distance = "(" + Utils.getFormattedValue(distanceAvailable) + " km)";
        }

      }
      else {
        // Same whole-number test on the miles per block: 15.0 per block shows the number of blocks
        // times 15, while 15.5 shows the formatted product.
        if ((int) (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance() * 100) / 100 == Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance()) {
          distance = "(" + duration_timelyBookingBlocks * (int) Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance() + " miles)";
        }
        else {
          double distanceAvailable = duration_timelyBookingBlocks * Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance();
          distance = "(" + Utils.getFormattedValue(distanceAvailable) + " miles)";
        }

      }

      // Duration and allowance share one label; the price goes in the other, prefixed by
      // currency_sign.
      textView_timelyBookingDuration.setText(duration + " " + distance);

      textView_timelyBookingPrice.setText(getResources().getString(R.string.currency_sign) + Utils.getFormattedValue(timelyFareChargedToCustomer));
    }
  }

  /**
   * Same arithmetic for a given vehicle type, returning the fare without touching the views. It
   * still stores timelyMinutesBooked, and it returns 0 before the settings arrive.
   */
  public double calculateTimelyPrice(int minutes, String carType) {
    double timelyFareChargedToCustomer = 0;

    if (Utils.getTimelyBookingSettingsPayload != null) {
      if (minutes == 0) {
        timelyMinutesBooked = Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getMinBookingTime();
      }
      else {
        timelyMinutesBooked = minutes;
      }
      int duration_timelyBookingBlocks = timelyMinutesBooked / Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration();
      double price_timelyBookingBlocks = Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockPrice();
      timelyFareChargedToCustomer = price_timelyBookingBlocks * duration_timelyBookingBlocks;

      int i = 0;
      while (i < Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().size()) {
        if (carType.equals(Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().get(i).getVehicleType())) {
          //uplift
          if (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().get(i).getUpliftPercent() != null) {
            timelyFareChargedToCustomer = timelyFareChargedToCustomer + (timelyFareChargedToCustomer * Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingRateUplifts().get(i).getUpliftPercent() / 100);
            break;
          }
        }
        i++;
      }

      String duration;

      if (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() % 1440 == 0) {
        duration = timelyMinutesBooked / 1440 + " days";
      }
      else if (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() % 60 == 0) {
        duration = timelyMinutesBooked / 60 + " hours";
      }
      else {
        duration = timelyMinutesBooked + " minutes";
      }

      String distance;
      if (Utils.getTimelyBookingSettingsPayload.getOperatorUnit().equalsIgnoreCase("Km")) {
        double distanceAvailable = Utils.convertDistanceFromMilesToKm(duration_timelyBookingBlocks * Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance());

        if (Math.ceil(distanceAvailable) - distanceAvailable < 0.2) {
          distanceAvailable = Math.ceil(distanceAvailable);
        }

        if (((int) (distanceAvailable * 100) / 100) == distanceAvailable) {
          distance = "(" + (int) distanceAvailable + " km)";
        }
        else {
          distance = "(" + Utils.getFormattedValue(distanceAvailable) + " km)";
        }
      }
      else {
        if ((int) (Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance() * 100) / 100 == Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance()) {
          distance = "(" + duration_timelyBookingBlocks * (int) Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance() + " miles)";
        }
        else {
          double distanceAvailable = duration_timelyBookingBlocks * Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance();
          distance = "(" + Utils.getFormattedValue(distanceAvailable) + " miles)";
        }
      }
    }
    // The fare is the block price times the block count, plus any uplift.
    return timelyFareChargedToCustomer;
  }


  // Stores the Braintree nonce as payment reference and confirms the booking.
  public void postNonceToServer(String nonce) {
    // Update reference to nonce in calling Activity.
    this.paymentReference = nonce;
    // confirmBooking copies the nonce into the booking intent and then clears paymentReference.
    confirmBooking();
  }



  public void postStripeCardIdToServer(String cardId) {
    // The card id becomes the payment reference; paymentMethod keeps the value already shown.
    this.paymentReference = cardId;
    confirmBooking();
  }

    /**
     * Returns the screen to picking a pickup. It clears the partner, the quote panels, the
     * advanced job, the inputs, the route, the pins and the dropoff, then recentres on the device.
     */
    private void restoreScreen() {

        Log.d("MainActivity", "restoreScreen");
        selectedPartner = null;
        button_mainBookNow.setText("Book");

        linearLayout_pickupDropoffLocation.setVisibility(View.VISIBLE);
        linearLayout_timelyBooking.setVisibility(View.VISIBLE);
        Log.i("MainActivity", "timelyBooking.setVisibiliy VISIBLE10");
        linearLayout_partnersComparison.setVisibility(View.GONE);
        imageView_partnersComparisonUp.setVisibility(View.VISIBLE);
        imageView_partnersComparisonDown.setVisibility(View.GONE);
        // Undoes mapTouched's slide of the toolbar and the address bar.
        toolbar.animate().translationY(0);
        linearLayout_pickupDropoffLocation.animate().translationY(0);
        // Slides the comparison panel down by the height of its more-options row, leaving only its
        // header showing.
        linearLayout_partnersComparison.animate().translationY(linearLayout_partnersComparisonMoreOptions.getHeight()).setDuration(300);
        linearLayout_defaultCheapest.setBackgroundResource(R.drawable.underline_white_default_partner);
        linearLayout_defaultClosest.setBackgroundResource(R.drawable.underline_default_partner);

        // Tab 0 is the meter tab, so paymentModel returns to the meter value through the tab
        // listener.
        tabHost_timelyBooking.setCurrentTab(0);
        tabHost_partnersComparison.setCurrentTab(0);

        linearLayout_mainBottom.setVisibility(View.GONE);
        linearLayout_mainSelectedDriverInfo.setVisibility(View.GONE);
        linearLayout_advancedPickupDateTime.setVisibility(View.GONE);
        textView_pickupTime.setVisibility(View.VISIBLE);
        linearLayout_generalPickupView.setClickable(true);
        linearLayout_generalDropoffView.setClickable(true);

        relativeLayout_mainAddressBar.setVisibility(View.VISIBLE);
        imageButton_setPickupDateTime.setImageResource(R.drawable.calendar_white);

        editText_noteToDriver.setText("");
        linearLayout_noteToDriver.setVisibility(View.GONE);

        editText_discountCode.setText("");
        linearLayout_applyDiscountCode.setVisibility(View.GONE);

        currentPassegerStatus = 0;
        // Clearing the advanced job lets polling resume on the next camera move over the pickup.
        isAdvancedJobSet = false;

        // Runs while pickupLocationLatLng is still set, so the camera first heads for the old
        // pickup; that field is cleared below, and the move to the device location follows.
        imageView_goToPickupAddress.callOnClick();
        imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);

        // lineOptions is cleared only when a polyline exists, so onResume has no route to redraw
        // afterwards.
        if (fromToPolyline != null) {
            fromToPolyline.remove();
            Log.i("MainActivity", "reset lineOptions 1");
            lineOptions = null;
        }

        // Pins are removed from the map, while their references are kept.
        if(pickupLocationMarker != null) { pickupLocationMarker.remove();}
        if(dropoffLocationMarker != null){dropoffLocationMarker.remove();}
        // Back to the unset dropoff, which later availability checks read as "no destination".
        dropoffLocationAddress = "Unknown";
        dropoffLocationPostcode = "Unknown";
        dropoffLocationLatLong = "Unknown";
        textView_dropoffLocationAddress.setText(getResources().getString(R.string.emptyDropoffAddress));
        textView_dropoffLocationPostCode.setText("");
        textView_dropoffLocationPostCode.setVisibility(View.GONE);
        pickupLocationLatLng = null;
        dropoffLocationLatLng = null;
        pickupLocationLatLngActual = null;
        dropoffLocationLatLngActual = null;

        // Lookup is off so the recentring move does not geocode the device position.
        fetchAddressFromCurrentCameraPosition = false;

       if(myCurrentLocationLatLng != null) {
           mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLocationLatLng, 16));
       }
        horizontalScrollView_mainHSV.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back leaves a shown quote for the address-picking screen instead of closing the
        // activity; otherwise default handling applies.
        if (linearLayout_mainBottom.getVisibility() == View.VISIBLE) {
            restoreScreen();
            fetchAddressFromCurrentCameraPosition = false;
            if (myCurrentLocationLatLng != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLocationLatLng, 16));
            }
         } else {
            super.onBackPressed();
        }
    }

    public void mapstarted() {}

    /**
     * Slides the toolbar and address bar up by the toolbar height, pushes the timely panel down
     * 630 px and shrinks the big pin. A small pin coloured for the side being placed remains:
     * green for the pickup, red for the dropoff.
     */
    public void mapTouched() {

        toolbar.animate().translationY(-toolbar.getHeight());
        linearLayout_pickupDropoffLocation.animate().translationY(-toolbar.getHeight());
        linearLayout_timelyBooking.animate().translationY(630);
        relativeLayout_fullLosenge.animate().scaleX(0f);
        relativeLayout_fullLosenge.animate().scaleY(0f);

        if (pickupOrdropoffLocation==0)  {
            imageView_lozenge_mini.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.losenge_mini_green));

        } else {
            imageView_lozenge_mini.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.losenge_mini_red));
        }
    }

    /**
     * Reverses mapTouched. The timely panel returns to a 430 px offset rather than 0, and the
     * comparison panel collapses again.
     */
    public void mapUntouched() {

        linearLayout_partnersComparison.animate().translationY(linearLayout_partnersComparisonMoreOptions.getHeight()).setDuration(300);
        imageView_partnersComparisonUp.setVisibility(View.VISIBLE);
        imageView_partnersComparisonDown.setVisibility(View.GONE);

        toolbar.animate().translationY(0);
        linearLayout_pickupDropoffLocation.animate().translationY(0);
        linearLayout_timelyBooking.animate().translationY(430);
        relativeLayout_fullLosenge.animate().scaleX(1.0f);
        relativeLayout_fullLosenge.animate().scaleY(1.0f);
    }

    /**
     * First step of push registration: reads the Firebase token, persists it, mirrors it in Utils
     * and FCM_token, then asks GetNewRegistrationIDService for an id. The reply continues in
     * GetNewRegistrationIDResultReceiver.
     */
    private void getGetNewRegistrationID() {

        // getToken can return null before a token exists; the value is stored as it is.
        FCM_token = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences.Editor editor = getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit();
        editor.putString("FCM_token", FCM_token);
        editor.apply();

        Utils.setFCM_token(FCM_token);

        Intent intent = new Intent(this, GetNewRegistrationIDService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getNewRegistrationIDResultReceiver);
        intent.putExtra("token", FCM_token);
        startService(intent);
    }

    /**
     * Final step: persists registrationId, mirrors it in Utils, then registers the token, the id
     * and the client id with RegisterPushNotificationClient. FCM_token must already have been set
     * by getGetNewRegistrationID.
     */
    private void registerPushNotificationClient() {

        SharedPreferences.Editor editor = getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit();
        editor.putString("pushNotificationRegistrationId", registrationId);
        editor.apply();

        Utils.setPushNotificationRegistrationId(registrationId);

        Intent intent = new Intent(this, RegisterPushNotificationClient.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", registerPushNotificationClientResultReceiver);
        intent.putExtra("token", FCM_token);
        intent.putExtra("registrationId", registrationId);
        intent.putExtra("username", Utils.getClientId());
        startService(intent);
    }

    /**
     * Asks CheckOutstandingStripePayments for unpaid amounts; a positive total opens
     * OutstandingPaymentsActivity.
     */
    private void checkForOutstandingOnHub() {

        Intent intent = new Intent(this, CheckOutstandingStripePayments.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", checkOutstandingStripePaymentsResultReceiver);
        startService(intent);
    }

    /**
     * The connection callbacks are empty; the client is only read on demand in
     * getLastKnownLocation.
     */
    @Override
    public void onConnected(Bundle connectionHint) {}
    /**
     * Empty hook, called once for each parsed vehicle price.
     */
    public void updateVehicleSelector() {}
    @Override
    public void onConnectionSuspended(int cause) {}
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * Formats with at least two decimals and a dot separator. 12.5 gives "12.50", and in a comma
     * locale "12,50" also ends up as "12.50".
     */
    private String getFormattedValue(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(2);
        return df.format(value).replace(",", ".");
    }

    /**
     * Shows the default Stripe card in the payment row, or falls back to Cash when the card list
     * is empty or unreadable.
     */
    class GetStripeCardsResultReceiver extends ResultReceiver {
        public GetStripeCardsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            org.json.JSONArray paymentMethodArray = null;
            if(dlg != null) {
                dlg.dismiss();
            }

            String result = resultData.getString("result");

            if(!result.equals("")) {

            // Only an escaped reply is processed; an unescaped non-empty reply changes nothing.
            if (result.contains("\\")) {
                    try {

                        // Strip outer double quotes and remove all backslashes
                        String unescapedResult = result.replaceFirst("\"","");
                        int i = unescapedResult.lastIndexOf("\"");
                        unescapedResult = new StringBuilder(unescapedResult).replace(i,i+1,"").toString();
                        unescapedResult = unescapedResult.replace("\\","");

                        JSONObject object = new JSONObject(unescapedResult);
                        JSONObject payload = object.getJSONObject("Payload");
                        paymentMethodArray = payload.getJSONArray("CardArray");

                    } catch (JSONException j) {
                        // A parse failure gives an empty list, which leads to the Cash fallback
                        // below.
                        paymentMethodArray = new org.json.JSONArray();
                    }

                linearLayout_paymentMethod.setVisibility(View.VISIBLE);

                // The first card with IsDefault true sets the icon and text, then the loop ends.
                // With no default card, the row keeps its previous content.
                if (paymentMethodArray != null && paymentMethodArray.length() != 0) {
                    for (int j = 0; j < paymentMethodArray.length(); j++) {
                        try {
                            // Show the default payment method
                            if (paymentMethodArray.getJSONObject(j).getBoolean("IsDefault")) {
                                if (paymentMethodArray.getJSONObject(j).getString("brand").equalsIgnoreCase("VISA")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_visa);
                                } else if (paymentMethodArray.getJSONObject(j).getString("brand").equalsIgnoreCase("MasterCard")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_mastercard);
                                } else if (paymentMethodArray.getJSONObject(j).getString("brand").equalsIgnoreCase("American Express")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_amex_american_express);
                                } else if (paymentMethodArray.getJSONObject(j).getString("brand").equalsIgnoreCase("Discover")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_discover);
                                } else if (paymentMethodArray.getJSONObject(j).getString("brand").equalsIgnoreCase("JCB")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_jcb);
                                } else if (paymentMethodArray.getJSONObject(j).getString("brand").equalsIgnoreCase("Maestro")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_maestro);
                                }

                                if (paymentMethodArray.getJSONObject(j).getBoolean("IsExpired")) {
                                    textView_paymentMethodText.setText("**** " + paymentMethodArray.getJSONObject(j).getString("last4") + " [Expired]");
                                    textView_paymentMethodText.setTextColor(Color.RED);
                                } else {
                                    textView_paymentMethodText.setText("**** " + paymentMethodArray.getJSONObject(j).getString("last4"));
                                    textView_paymentMethodText.setTextColor(Color.BLACK);
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // No cards: Cash is stored as the default and the row is redrawn through
                    // showSelectedPaymentMethod.
                    Utils.defaultPaymentMethod = "Cash";
                    showSelectedPaymentMethod();
                }
            }
        }
    }
    }

    /**
     * Braintree counterpart of GetStripeCardsResultReceiver. It reads
     * Payload.Customer.PaymentMethods and picks the brand icon from the ImageUrl file name.
     */
    class GetBraintreeCustomerResultReceiver extends ResultReceiver {
        public GetBraintreeCustomerResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if(dlg != null) {
                dlg.dismiss();
            }

            String result = resultData.getString("result");

            if(!result.equals("")) {

                if (result.contains("\\")) {
                    // Strip outer double quotes and remove all backslashes
                    String unescapedResult = result.replaceFirst("\"","");
                    int i = unescapedResult.lastIndexOf("\"");
                    unescapedResult = new StringBuilder(unescapedResult).replace(i,i+1,"").toString();
                    unescapedResult = unescapedResult.replace("\\","");

                    org.json.JSONArray paymentMethodArray = null;
                    try {
                        JSONObject object = new JSONObject(unescapedResult);
                        JSONObject payload = object.getJSONObject("Payload"); JSONObject customer = payload.getJSONObject("Customer");
                        paymentMethodArray = customer.getJSONArray("PaymentMethods");
                    } catch (JSONException j) {
                        // A parse failure gives an empty list, which leads to the Cash fallback.
                        paymentMethodArray = new org.json.JSONArray();
                    }

                linearLayout_paymentMethod.setVisibility(View.VISIBLE);

                if (paymentMethodArray != null && paymentMethodArray.length() != 0) {
                    for (int j = 0; j < paymentMethodArray.length(); j++) {
                        try {
                            // Show the default payment method
                            if (paymentMethodArray.getJSONObject(j).getBoolean("IsDefault")) {
                                // Brands are detected by file name; for example, an ImageUrl
                                // ending in "visa.png" selects the Visa icon. Unknown names keep
                                // the previous icon.
                                if (paymentMethodArray.getJSONObject(j).getString("ImageUrl").contains("visa.png")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_visa);
                                } else if (paymentMethodArray.getJSONObject(j).getString("ImageUrl").contains("mastercard.png")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_mastercard);
                                } else if (paymentMethodArray.getJSONObject(j).getString("ImageUrl").contains("maestro.png")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_maestro);
                                } else if (paymentMethodArray.getJSONObject(j).getString("ImageUrl").contains("jcb.png")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_jcb);
                                } else if (paymentMethodArray.getJSONObject(j).getString("ImageUrl").contains("discover.png")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_discover);
                                } else if (paymentMethodArray.getJSONObject(j).getString("ImageUrl").contains("american_express.png")) {
                                    imageView_paymentMethodIcon.setImageResource(R.drawable.if_amex_american_express);
                                }

                                if (paymentMethodArray.getJSONObject(j).getBoolean("IsExpired")) {
                                    textView_paymentMethodText.setText("**** " + paymentMethodArray.getJSONObject(j).getString("LastFour") + " [Expired]");
                                    textView_paymentMethodText.setTextColor(Color.RED);
                                } else {
                                    textView_paymentMethodText.setText("**** " + paymentMethodArray.getJSONObject(j).getString("LastFour"));
                                    textView_paymentMethodText.setTextColor(Color.BLACK);
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Utils.defaultPaymentMethod = "Cash";
                    showSelectedPaymentMethod();
                }
            }
        }
    }
    }

    // results receivers

    class GetRecentOrdersResultReceiver extends ResultReceiver{
        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public GetRecentOrdersResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Finds the order matching currentOrderId in the recent-orders list. A complete order
         * shows the arrival dialog with its total; any other state opens OrderActivity as an
         * ongoing trip.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                Log.i("PJ", "MainActivity - GetRecentOrdersResultReceiver");

                String response = resultData.getString("result");

                // Only escaped replies are handled; other replies are ignored.
                if (!response.equals("") && response.contains("\\")) {
                    String editedResponse = response.replaceFirst("\"", "");
                    int lastIndex = editedResponse.lastIndexOf("\"");
                    editedResponse = new StringBuilder(editedResponse).replace(lastIndex, lastIndex + 1, "").toString();
                    editedResponse = editedResponse.replace("\\", "");

                    JSONObject res = new JSONObject(editedResponse);
                    JSONArray orderDetail = res.getJSONObject("Payload").getJSONArray("OrderDetail");
                    // An empty order list shows a toast and stops.
                    if (orderDetail.equals("null") || orderDetail.length() == 0) {
                        Toast.makeText(MainActivity.this, "No recent order available yet.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    for(int i = 0; i < orderDetail.length(); i++){
                        // Ids are compared as strings, so currentOrderId 42 matches "42".
                        if(orderDetail.getJSONObject(i).getString("Id").equals(Integer.toString(currentOrderId))) {
                            RecentOrdersItem recentOrdersItem = new RecentOrdersItem();
                            recentOrdersItem.setOrderId(orderDetail.getJSONObject(i).getString("Id"));
                            recentOrdersItem.setFromLocation(orderDetail.getJSONObject(i).getString("FromLocation"));
                            recentOrdersItem.setFromLocationPostcode(orderDetail.getJSONObject(i).getString("FromLocationPostcode"));
                            recentOrdersItem.setFromLocationLatLong(orderDetail.getJSONObject(i).getString("FromLocationLatLong"));
                            recentOrdersItem.setToLocation(orderDetail.getJSONObject(i).getString("ToLocation"));
                            recentOrdersItem.setToLocationPostcode(orderDetail.getJSONObject(i).getString("ToLocationPostcode"));
                            recentOrdersItem.setToLocationLatLong(orderDetail.getJSONObject(i).getString("ToLocationLatLong"));
                            recentOrdersItem.setDateTime(orderDetail.getJSONObject(i).getString("PickupTime"));
                            recentOrdersItem.setTotalPrice(orderDetail.getJSONObject(i).getString("TotalPrice"));
                            recentOrdersItem.setState(orderDetail.getJSONObject(i).getString("State"));
                            recentOrdersItem.setRating(orderDetail.getJSONObject(i).getString("Rating"));
                            recentOrdersItem.setPaymentType(orderDetail.getJSONObject(i).getString("PaymentType"));
                            recentOrdersItem.setRecurringId(orderDetail.getJSONObject(i).getString("RecurringId"));
                            recentOrdersItem.setPartnerId(orderDetail.getJSONObject(i).getString("PartnerId"));
                            recentOrdersItem.setPartnerName(orderDetail.getJSONObject(i).getString("PartnerName"));

                            // Server states map to display names. NotAllocated, NoDrivers and Hold
                            // all read "Allocating", and unknown states leave the display name
                            // unset.
                            switch (recentOrdersItem.getState()) {
                                case "NotAllocated":
                                    recentOrdersItem.setStateDisplayName("Allocating");
                                    break;
                                case "Allocated":
                                    recentOrdersItem.setStateDisplayName("Allocated");
                                    break;
                                case "NoDrivers":
                                    recentOrdersItem.setStateDisplayName("Allocating");
                                    break;
                                case "Hold":
                                    recentOrdersItem.setStateDisplayName("Allocating");
                                    break;
                                case "InProgress":
                                    recentOrdersItem.setStateDisplayName("Enroute");
                                    break;
                                case "Later":
                                    recentOrdersItem.setStateDisplayName("Advanced");
                                    break;
                                case "Complete":
                                    recentOrdersItem.setStateDisplayName("Completed");
                                    break;
                                case "Cancelled":
                                    recentOrdersItem.setStateDisplayName("Cancelled");
                                    break;
                                case "Missed":
                                    recentOrdersItem.setStateDisplayName("No Drivers");
                                    break;
                                case "NoShow":
                                    recentOrdersItem.setStateDisplayName("No Show");
                                    break;
                                default:
                                    break;
                            }

                            // the order is complete: show the final fare and ask for the rating
                            if (recentOrdersItem.getState().equals("Complete")) {
                                // orderId is set first because showArrivalInfoDialogFragment
                                // passes it to the dialog.
                                orderId = recentOrdersItem.getOrderId();
                                showArrivalInfoDialogFragment(recentOrdersItem.getTotalPrice());
                                return;
                            }

                            // navigate to order screen

                            Intent intent = new Intent();
                            intent.putExtra("orderId", recentOrdersItem.getOrderId());
                            intent.putExtra("fromLocation", recentOrdersItem.getFromLocation());
                            intent.putExtra("fromLocationPostcode", recentOrdersItem.getFromLocationPostcode());
                            intent.putExtra("fromLocationLatLong", recentOrdersItem.getFromLocationLatLong());
                            intent.putExtra("toLocation", recentOrdersItem.getToLocation());
                            intent.putExtra("toLocationPostcode", recentOrdersItem.getToLocationPostcode());
                            intent.putExtra("toLocationLatLong", recentOrdersItem.getToLocationLatLong());
                            intent.putExtra("orderState", recentOrdersItem.getState());
                            intent.putExtra("rating", recentOrdersItem.getRating());
                            intent.putExtra("totalPrice", recentOrdersItem.getTotalPrice());
                            intent.putExtra("paymentType", recentOrdersItem.getPaymentType());
                            intent.putExtra("recurringId", recentOrdersItem.getRecurringId());
                            intent.putExtra("partnerId", recentOrdersItem.getPartnerId());
                            intent.putExtra("partnerName", recentOrdersItem.getPartnerName());
                            intent.putExtra("isCurrentlyOngoing", true);
                            // goToOrderActivity copies these extras into the intent that opens the
                            // order screen.
                            goToOrderActivity(intent);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ConfirmBookingResultReceiver extends ResultReceiver {
        public ConfirmBookingResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Shows the server's reply text. On "Booking received" it opens OrderActivity with the
         * booked addresses and then resets the screen.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("PJ", "MainActivity - ConfirmBookingResultReceiver");

            if (dlg != null)
                dlg.dismiss();

            String res = resultData.getString("result");
            String orderId = resultData.getString("orderId");

            // All double quotes are removed, so a quoted reply such as "Booking received" compares
            // equal below.
            res = res.replace("\"", "");
            Toast.makeText(MainActivity.this, res, Toast.LENGTH_SHORT).show();

            // Only this exact text counts as success; any other reply is only shown as a toast.
            if(res.equals("Booking received")) {
                // navigate to order information screen

                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.putExtra("fromLocation", pickupLocationAddress);
                intent.putExtra("fromLocationPostcode", pickupLocationPostcode);
                intent.putExtra("fromLocationLatLong", pickupLocationLatLong);
                intent.putExtra("toLocation", dropoffLocationAddress);
                intent.putExtra("toLocationPostcode", dropoffLocationPostcode);
                intent.putExtra("toLocationLatLong", dropoffLocationLatLong);
                intent.putExtra("paymentType", paymentMethod);
                if (selectedPartner != null) {
                    intent.putExtra("partnerId", Integer.toString(selectedPartner.getPartnerId()));
                    intent.putExtra("partnerName", selectedPartner.getPartnerName());
                }
                intent.putExtra("isCurrentlyOngoing", true);

                // The intent copied the addresses before restoreScreen resets them, so this order
                // keeps the booked values.
                goToOrderActivity(intent);
                restoreScreen();
            }
        }
    }

    /**
     * Parses Google Directions JSON into routes off the UI thread, then draws the last route and
     * fits the camera to it.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>> > {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String,String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // null tells onPostExecute that parsing failed.
            List<List<HashMap<String, String>>> routes = null;

            try{
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            Log.i("MainActivity", "reset lineOptions 2");
            // Cleared before the null check, so a failed parse also drops the route that onResume
            // would redraw.
            lineOptions = null;
            ArrayList<LatLng> points = null;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if(result == null) {
                return;
            }

            // Traversing through all the routes
            for(int i=0;i<result.size();i++){
                // Options and points are rebuilt for each route, so only the last route survives
                // the loop.
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for(int j=0;j<path.size();j++){
                    HashMap<String,String> point = path.get(j);

                    // Each point is a map with "lat" and "lng" text values produced by
                    // DirectionsJSONParser.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(15);
                lineOptions.color(ContextCompat.getColor(MainActivity.this, R.color.blue));
            }

            // Drawing polyline in the Google Map for the last route
            if(fromToPolyline != null) {
                fromToPolyline.remove();
            }

            try {
                // A NullPointerException, for example from a map that is not ready, is swallowed.
                fromToPolyline = mMap.addPolyline(lineOptions);

                for (LatLng point : points) {
                    builder.include(point);
                }

                LatLngBounds bounds = builder.build();
                // 150 px padding keeps the ends of the route away from the map edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);
                mMap.animateCamera(cu);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Keeps a five-second loop on GetLastKnownLocationService running while the screen is visible;
     * the reported coordinates are only logged.
     */
    class GetLastKnownLocationResultReceiver extends ResultReceiver {
        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public GetLastKnownLocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String currentLocLat = resultData.getString("lat");
            String currentLocLon = resultData.getString("lon");
            Log.d("LastKnownLocation", currentLocLat + "," + currentLocLon);
            // Once the screen is paused, no further alarm is set, which ends the loop.
            if (!isActivityVisible()) { return; }

            Intent alarmIntent = new Intent(MainActivity.this, GetLastKnownLocationService.class);
            alarmIntent.putExtra("com.galsalin.passengerapp.RECEIVER", getLastKnownLocationResultReceiver);
            // Request code 7 keeps this alarm apart from the driver poll's code 3.
            final PendingIntent pIntent = PendingIntent.getService(MainActivity.this, 7, alarmIntent, PendingIntent.FLAG_MUTABLE);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Same exact-alarm handling as the driver poll: an exact alarm when allowed, a
                // one-time warning when not.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12
                    if (alarm.canScheduleExactAlarms()) {
                        alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pIntent);
                    } else {
                        if (shownAlarmWarning == false) {
                            shownAlarmWarning = true;

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("Please grant alarms and reminders permission for this app in settings")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pIntent);
                }
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pIntent);
            }
        }
    }

    /**
     * Parses the operator's timely settings into Utils.getTimelyBookingSettingsPayload, shows the
     * default price, and replaces the spinner with the panel.
     */
    class GetTimelyBookingSettingsResultReceiver extends ResultReceiver {
        public GetTimelyBookingSettingsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (dlg != null)
                dlg.dismiss();

            try {
                String response = resultData.getString("result");

                String editedResponse = response.replaceFirst("\"", "");
                int lastIndex = editedResponse.lastIndexOf("\"");
                editedResponse = new StringBuilder(editedResponse).replace(lastIndex, lastIndex+1, "").toString();
                editedResponse = editedResponse.replace("\\", "");

                JSONObject jsonObject = new JSONObject(editedResponse).getJSONObject("Payload");
                // The Payload is round-tripped through its JSON text so Gson can map it onto
                // GetTimelyBookingSettingsPayload.
                Utils.getTimelyBookingSettingsPayload = new Gson().fromJson(jsonObject.toString(), GetTimelyBookingSettingsPayload.class);
                // 0 minutes means the operator minimum, which calculateTimelyPrice stores in
                // timelyMinutesBooked.
                calculateTimelyPrice(0);
                // On a JSONException these lines are skipped, and the spinner stays in place.
                progressBar_timelyBooking.setVisibility(View.GONE);
                linearLayout_timelyBookingInner.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Checks for unpaid amounts and opens OutstandingPaymentsActivity when the total is positive.
     */
    class CheckOutstandingStripePaymentsResultReceiver extends ResultReceiver {
        public CheckOutstandingStripePaymentsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (dlg != null)
                dlg.dismiss();

            String res = resultData.getString("result");

            if(res == null || res.equals("")) {
            }
            else {
                try {
                    // Unlike most replies here, this one is parsed as plain JSON without
                    // unwrapping.
                    Double totalOutstanding =  new JSONObject(res).getJSONObject("Payload").getDouble("totalCustomerPrice");
                    Log.i("MainActivity", "CheckOutstandingStripePaymentsResultReceiver " + totalOutstanding);
                    if (totalOutstanding != null && totalOutstanding > 0) {
                        Log.i("MainActivity", "CheckOutstandingStripePaymentsResultReceiver " + "Amount Found " );
                        Intent intent = new Intent(MainActivity.this, OutstandingPaymentsActivity.class);
                        intent.putExtra("totalOutstanding", totalOutstanding);
                        // That screen reports back through
                        // GetOutstandingPaymentsScreenResultReceiver.
                        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getOutstandingPaymentsScreenResultReceiver);
                        MainActivity.this.startActivity(intent);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    class CheckOrderAvailabilityResultReceiver extends ResultReceiver {

        CheckOrderAvailabilityResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Turns an availability reply into a quote. An escaped reply carries Payload and OrderId
         * and fills prices, tiles, pins and the booking panel. An unescaped reply carries an error
         * Message, shown in a dialog. An empty reply shows a toast.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {


            // Both callers create dlg just before sending the request, and this call relies on
            // that.
            dlg.dismiss();
            try {
                Log.d("CheckOrderAvailability","Result:"+resultData);

                String result = resultData.getString("result");

                if (!result.equals("")) {
                    if (result.contains("\\")) {
                        //Escaped payload: strip the outer quotes and the backslashes
                        String newTextString = result.replaceFirst("\"", "");
                        int pos = newTextString.lastIndexOf("\"");
                        StringBuilder unquoted = new StringBuilder(newTextString);
                        unquoted.replace(pos, pos + 1, "");
                        String finalUnescapedString = unquoted.toString();
                        finalUnescapedString = finalUnescapedString.replace("\\", "");


                        JSONObject jObjectFinalResult = new JSONObject(finalUnescapedString);
                        JSONObject jObjectPayload = jObjectFinalResult.getJSONObject("Payload");
                        // OrderId sits at the top level of the reply, next to Payload.
                        orderId = jObjectFinalResult.getString("OrderId");
                        // Snapshot of the coordinates this quote belongs to; the markers and
                        // onResume use these copies.
                        pickupLocationLatLngActual = pickupLocationLatLng;
                        dropoffLocationLatLngActual = dropoffLocationLatLng;

                        boolean accountActive;
                        // The account flag is persisted and mirrored in Utils. For an active
                        // account, a default of "Account" becomes "Cash".
                        // Utils.defaultPaymentMethod must be non-null here, which
                        // showSelectedPaymentMethod ensures from onCreate onwards.
                        accountActive = jObjectPayload.getBoolean("AccountActive");
                        if (!accountActive) {
                            SharedPreferences userAccountSP = getSharedPreferences("com.galsalin.passengerapp.usercreds", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spEditor = userAccountSP.edit();
                            spEditor.putBoolean("isAccountUser", false);
                            spEditor.apply();
                            Utils.isAccountUser = false;
                        } else {
                            SharedPreferences userAccountSP = getSharedPreferences("com.galsalin.passengerapp.usercreds", Context.MODE_PRIVATE);
                            SharedPreferences.Editor spEditor = userAccountSP.edit();
                            spEditor.putBoolean("isAccountUser", true);
                            spEditor.apply();
                            Utils.isAccountUser = true;
                            if (Utils.defaultPaymentMethod.equals("Account")) {
                                Utils.defaultPaymentMethod = "Cash";
                            }
                        }
                        paymentMethod = Utils.defaultPaymentMethod;

                        linearLayout_partnersComparison.setVisibility(View.GONE);

                        JSONArray vehiclePricesArray;
                        Boolean laterJob;

                        Log.d("CheckOrderA","check Later job");
                        // A missing LaterJob counts as false.
                        try {
                            laterJob = jObjectPayload.getBoolean("LaterJob");
                        } catch (Exception e) {
                            laterJob = false;
                        }
                        Log.d("CheckOrderA","vehicle prices json");
                        vehiclePricesArray = jObjectPayload.getJSONArray("VehiclePrices");

                            // Builds one VehiclePrice per entry. Missing optional values fall back
                            // to defaults instead of failing the whole quote.
                            for (int i = 0; i < vehiclePricesArray.length(); i++) {
                            VehiclePrice vp = new VehiclePrice();
                            vp.setSeats(vehiclePricesArray.getJSONObject(i).getInt("Seats"));
                            vp.setVehicleId(vehiclePricesArray.getJSONObject(i).getInt("VehicleId"));
                            vp.setVehicleName(vehiclePricesArray.getJSONObject(i).getString("VehicleName"));
                            vp.setOperatorUserId(vehiclePricesArray.getJSONObject(i).getString("OperatorUserId"));
                            vp.setLaterJob(laterJob);

                            // A missing or "null" TypeOfETA becomes "Estimate", which the tile
                            // shows as N/A.
                            try {
                                vp.setTypeOfETA(vehiclePricesArray.getJSONObject(i).getString("TypeOfETA"));
                                if("null".equals(vp.getTypeOfETA())){
                                    vp.setTypeOfETA("Estimate");
                                }
                            } catch (Exception e) {
                                vp.setTypeOfETA("Estimate");
                            }

                            // Missing prices become 0.00.
                            try {
                                vp.setPrice(vehiclePricesArray.getJSONObject(i).getDouble("Price"));
                            } catch (Exception e) {
                                vp.setPrice(0.00);
                            }

                            try {
                                vp.setCustomerPrice(vehiclePricesArray.getJSONObject(i).getDouble("CustomerPrice"));
                            } catch (Exception e) {
                                vp.setCustomerPrice(0.00);
                            }

                            try {

                                // ETA arrives in seconds. It is raised to at least 60 and
                                // converted with integer division: 45 s gives 1 min, 150 s gives 2
                                // min. A missing ETA gives 0.
                                int etaInSeconds = vehiclePricesArray.getJSONObject(i).getInt("ETA");
                                if(etaInSeconds < 60){
                                    etaInSeconds = 60;
                                }
                                vp.setETA(etaInSeconds / 60);

                            } catch (Exception e) {
                                vp.setETA(0);

                            }

                            // Appended to the field list that carTypeClickListener reads.
                            VehiclePricesArray.add(vp);
                            updateVehicleSelector();

                        }
                        // Fills each tile whose vehicle name has a block below; names without a
                        // block leave their tiles unchanged.
                        String currencySign = getResources().getString(R.string.currency_sign);
                            Log.d("CheckOrderA","loopstart");
                        for (VehiclePrice element : VehiclePricesArray) {

                            String vehicleName = element.getVehicleName();


                            String simpleSeatsText;
                            String simplePriceText;
                            String simpleETAText;

                            //MOTORCYCLE
                            if (vehicleName.equals("MotorCycle")) {

                                // MotorCycle tile. Tiles show Price, not CustomerPrice. In the
                                // Timely model the price is replaced by calculateTimelyPrice for
                                // the same type key, which also rewrites timelyMinutesBooked.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MotorCycle");
                                }

                                // Example: price 12.5, 4 seats and ETA 3 give "Approx" with
                                // currency_sign and 12.50 on the next line, "1 - 4", and "ETA 3
                                // Min". String.format uses the default locale, so a comma locale
                                // shows 12,50.
                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_motorcyclesize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_motorcycleprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_motorcycleETA);
                                String etaType = element.getTypeOfETA();
                                // ETA text: "Later" for a later job, "N/A" when the ETA is only an
                                // estimate, and the minutes otherwise.
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else{
                                    if(etaType.equals("Estimate")){
                                        tempETATextView.setText("N/A");
                                    }else{
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }
                            //TUK TUK
                            if (vehicleName.equals("TukTuk")) {

                                // TukTuk tile: fills the textView_tuktuk size, price and ETA
                                // views; the timely uplift key is "TukTuk", the same as the
                                // vehicle name.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"TukTuk");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_tuktuksize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_tuktukprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_tuktukETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //NANO CAR
                            if (vehicleName.equals("NanoCar")) {

                                // NanoCar tile: textView_nanocar size, price and ETA views; timely
                                // uplift key "NanoCar". New driver markers for this type use the
                                // car_group icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"NanoCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_nanocarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_nanocarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_nanocarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //MINI CAR
                            if (vehicleName.equals("MiniCar")) {

                                // MiniCar tile: textView_minicar size, price and ETA views; timely
                                // uplift key "MiniCar", matched exactly against the uplift vehicle
                                // types.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MiniCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_minicarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_minicarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_minicarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //CAR
                            if (vehicleName.equals("Car")) {

                                // Car tile: textView_car size, price and ETA views. "Car" is also
                                // the default carType and the default tile clicked after parsing.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Car");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_carsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_carprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_carETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //ESTATE
                            if (vehicleName.equals("EstateCar")) {

                                // EstateCar tile: textView_estate size, price and ETA views;
                                // timely uplift key "EstateCar".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"EstateCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_estatesize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_estateprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_estateETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //CLASSIC CAR
                            if (vehicleName.equals("ClassicCar")) {

                                // ClassicCar tile: textView_classiccar size, price and ETA views;
                                // timely uplift key "ClassicCar".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"ClassicCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_classiccarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_classiccarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_classiccarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //BLACK CAB
                            if (vehicleName.equals("BlackCab")) {

                                // BlackCab tile: textView_blackCab size, price and ETA views;
                                // timely uplift key "BlackCab". New driver markers for it use the
                                // car_group icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"BlackCab");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_blackCabsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_blackCabprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_blackCabETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //EXEC CAR
                            if (vehicleName.equals("ExecutiveCar")) {

                                // ExecutiveCar tile: textView_execCar size, price and ETA views.
                                // The same name selects the executive_group marker icon in
                                // showCarsOfSelectedType.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"ExecutiveCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_execCarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_execCarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_execCarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //LUX CAR
                            if (vehicleName.equals("LuxuryCar")) {

                                // LuxuryCar tile: textView_luxCar size, price and ETA views;
                                // shares the executive_group marker icon with ExecutiveCar and
                                // PrestigeCar.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"LuxuryCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_luxCarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_luxCarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_luxCarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //MPV CAR
                            if (vehicleName.equals("MPV")) {

                                // MPV tile: textView_mpv size, price and ETA views; the same name
                                // selects the mpv_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MPV");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_mpvsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_mpvprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_mpvETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //EXEC MPV CAR
                            if (vehicleName.equals("ExecutiveMPV")) {

                                // ExecutiveMPV tile: textView_execMPV size, price and ETA views;
                                // it also uses the mpv_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"ExecutiveMPV");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_execMPVsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_execMPVprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_execMPVETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //MINIBUS CAR
                            if (vehicleName.equals("MiniBus")) {

                                // MiniBus tile: textView_minibus size, price and ETA views; the
                                // same name selects the van_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MiniBus");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_minibussize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_minibusprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_minibusETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //EXEC MINI BUS CAR
                            if (vehicleName.equals("ExecutiveMiniBus")) {

                                // ExecutiveMiniBus tile: textView_execminibus size, price and ETA
                                // views; timely uplift key "ExecutiveMiniBus". Its markers use
                                // car_group, because the van list does not include this name.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"ExecutiveMiniBus");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_execminibussize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_execminibusprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_execminibusETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //MPV 7 CAR
                            if (vehicleName.equals("MPV7")) {

                                // MPV7 tile: textView_mpv7 size, price and ETA views; shares the
                                // mpv_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MPV7");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_mpv7size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_mpv7price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_mpv7ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //COACH CAR
                            if (vehicleName.equals("Coach")) {

                                // Coach tile: textView_coach size, price and ETA views; the same
                                // name selects the van_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Coach");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_coachsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_coachprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_coachETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //SMALL VAN CAR
                            if (vehicleName.equals("SmallVan")) {

                                // SmallVan tile: textView_smallVan size, price and ETA views;
                                // van_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"SmallVan");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_smallVansize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_smallVanprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_smallVanETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //MED VAN CAR
                            if (vehicleName.equals("MediumVan")) {

                                // MediumVan tile: textView_mediumVan size, price and ETA views;
                                // van_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MediumVan");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_mediumVansize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_mediumVanprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_mediumVanETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //LARG VAN CAR
                            if (vehicleName.equals("LargeVan")) {

                                // LargeVan tile: textView_largeVan size, price and ETA views;
                                // van_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"LargeVan");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_largeVansize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_largeVanprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_largeVanETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //GIANT VAN CAR
                            if (vehicleName.equals("GiantVan")) {

                                // GiantVan tile: textView_giantVan size, price and ETA views;
                                // van_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"GiantVan");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_giantVansize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_giantVanprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_giantVanETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //PRESTIGE CAR
                            if (vehicleName.equals("PrestigeCar")) {

                                // PrestigeCar tile: textView_prestigeCar size, price and ETA
                                // views; executive_group marker icon.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"PrestigeCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_prestigeCarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_prestigeCarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_prestigeCarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //GO MINI CAR
                            if (vehicleName.equals("Go Mini")) {

                                // Go Mini tile. The server name contains a space, but the timely
                                // uplift lookup uses "GoMini", so an uplift entry has to carry
                                // that key to apply here.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"GoMini");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_gominisize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_gominiprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_gominiETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //GO  CAR
                            if (vehicleName.equals("Go")) {

                                // Go tile: textView_go size, price and ETA views; timely uplift
                                // key "Go".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Go");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_gosize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_goprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_goETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //GO PLUS CAR
                            if (vehicleName.equals("Go +")) {

                                // Go + tile. As with Go Mini, the name shown by the server differs
                                // from the uplift key "GoPlus" used for the timely price.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"GoPlus");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_goplussize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_goplusprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_goplusETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //BUSINESS CAR
                            if (vehicleName.equals("Business")) {

                                // Business tile: textView_business size, price and ETA views;
                                // timely uplift key "Business".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Business");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_businesssize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_businessprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_businessETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //PETFRIENDLY CAR
                            if (vehicleName.equals("PetFriendly")) {

                                // PetFriendly tile: textView_petfriendly size, price and ETA
                                // views; timely uplift key "PetFriendly".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"PetFriendly");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_petfriendlysize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_petfriendlyprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_petfriendlyETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                           //1passenger CAR
                            if (vehicleName.equals("Passenger1")) {

                                // Passenger1 tile: textView_1passenger size, price and ETA views;
                                // timely uplift key "Passenger1". The seat text still reads "1 - "
                                // followed by the reported seat count.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger1");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_1passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_1passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_1passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //2passenger CAR
                            if (vehicleName.equals("Passenger2")) {

                                // Passenger2 tile: textView_2passenger size, price and ETA views;
                                // timely uplift key "Passenger2".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger2");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_2passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_2passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_2passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //3passenger CAR
                            if (vehicleName.equals("Passenger3")) {

                                // Passenger3 tile: textView_3passenger size, price and ETA views;
                                // timely uplift key "Passenger3".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger3");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_3passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_3passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_3passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //4passenger CAR
                            if (vehicleName.equals("Passenger4")) {

                                // Passenger4 tile: textView_4passenger size, price and ETA views;
                                // timely uplift key "Passenger4".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger4");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_4passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_4passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_4passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //5passenger CAR
                            if (vehicleName.equals("Passenger5")) {

                                // Passenger5 tile: textView_5passenger size, price and ETA views;
                                // timely uplift key "Passenger5".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger5");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_5passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_5passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_5passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //6passenger CAR
                            if (vehicleName.equals("Passenger6")) {

                                // Passenger6 tile: textView_6passenger size, price and ETA views;
                                // timely uplift key "Passenger6".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger6");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_6passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_6passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_6passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //7passenger CAR
                            if (vehicleName.equals("Passenger7")) {

                                // Passenger7 tile: textView_7passenger size, price and ETA views;
                                // timely uplift key "Passenger7".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger7");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_7passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_7passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_7passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //8passenger CAR
                            if (vehicleName.equals("Passenger8")) {

                                // Passenger8 tile: textView_8passenger size, price and ETA views;
                                // timely uplift key "Passenger8".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Passenger8");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_8passengersize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_8passengerprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_8passengerETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //Wheelchair 1 CAR
                            if (vehicleName.equals("Wheelchair+1")) {

                                // Wheelchair+1 tile: textView_wheelchair1 size, price and ETA
                                // views; the "+" is part of both the vehicle name and the uplift
                                // key.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Wheelchair+1");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_wheelchair1size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_wheelchair1price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_wheelchair1ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //Wheelchair 2 CAR
                            if (vehicleName.equals("Wheelchair+2")) {

                                // Wheelchair+2 tile: textView_wheelchair2 size, price and ETA
                                // views; uplift key "Wheelchair+2".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Wheelchair+2");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_wheelchair2size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_wheelchair2price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_wheelchair2ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //Wheelchair 3 CAR
                            if (vehicleName.equals("Wheelchair+3")) {

                                // Wheelchair+3 tile: textView_wheelchair3 size, price and ETA
                                // views; uplift key "Wheelchair+3".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Wheelchair+3");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_wheelchair3size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_wheelchair3price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_wheelchair3ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //Wheelchair 4 CAR
                            if (vehicleName.equals("Wheelchair+4")) {

                                // Wheelchair+4 tile: textView_wheelchair4 size, price and ETA
                                // views; uplift key "Wheelchair+4".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Wheelchair+4");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_wheelchair4size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_wheelchair4price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_wheelchair4ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //Wheelchair 5 CAR
                            if (vehicleName.equals("Wheelchair+5")) {

                                // Wheelchair+5 tile: textView_wheelchair5 size, price and ETA
                                // views; uplift key "Wheelchair+5".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"Wheelchair+5");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_wheelchair5size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_wheelchair5price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_wheelchair5ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }





                            //BLACKCAB5 CAR
                            if (vehicleName.equals("BlackCab5")) {

                                // BlackCab5 tile: textView_blackcab5 size, price and ETA views,
                                // with lower-case "cab" in the view ids unlike BlackCab; uplift
                                // key "BlackCab5".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"BlackCab5");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_blackcab5size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_blackcab5price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_blackcab5ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //BLACKCAB6 CAR
                            if (vehicleName.equals("BlackCab6")) {

                                // BlackCab6 tile: textView_blackcab6 size, price and ETA views;
                                // uplift key "BlackCab6".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"BlackCab6");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_blackcab6size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_blackcab6price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_blackcab6ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //BLACKCAB7 CAR
                            if (vehicleName.equals("BlackCab7")) {

                                // BlackCab7 tile: textView_blackcab7 size, price and ETA views;
                                // uplift key "BlackCab7".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"BlackCab7");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_blackcab7size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_blackcab7price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_blackcab7ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //BLACKCAB8 CAR
                            if (vehicleName.equals("BlackCab8")) {

                                // BlackCab8 tile: textView_blackcab8 size, price and ETA views;
                                // uplift key "BlackCab8".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"BlackCab8");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_blackcab8size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_blackcab8price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_blackcab8ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                            //PRESTIGECARS CAR
                            if (vehicleName.equals("PrestigeCar3")) {

                                // PrestigeCar3 tile: textView_prestigeCar3 size, price and ETA
                                // views. Its markers use car_group, since only PrestigeCar is in
                                // the executive list.
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"PrestigeCar3");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_prestigeCar3size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_prestigeCar3price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_prestigeCar3ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //EXECCARS3 CAR
                            if (vehicleName.equals("ExecutiveCar3")) {

                                // ExecutiveCar3 tile: textView_executiveCar3 size, price and ETA
                                // views; uplift key "ExecutiveCar3".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"ExecutiveCar3");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_executiveCar3size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_executiveCar3price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_executiveCar3ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }

                            //LUXCARS3 CAR
                            if (vehicleName.equals("LuxuryCar3")) {

                                // LuxuryCar3 tile: textView_luxuryCar3 size, price and ETA views;
                                // uplift key "LuxuryCar3".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"LuxuryCar3");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_luxuryCar3size);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_luxuryCar3price);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_luxuryCar3ETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }



                            //EVCAR CAR
                            if (vehicleName.equals("EVCar")) {

                                // EVCar tile: textView_evcar size, price and ETA views; uplift key
                                // "EVCar".
                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"EVCar");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_evcarsize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_evcarprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_evcarETA);
                                String etaType = element.getTypeOfETA();
                                if(element.getLaterJob() == true){
                                    tempETATextView.setText("Later");
                                }else {
                                    if (etaType.equals("Estimate")) {
                                        tempETATextView.setText("N/A");

                                    } else {
                                        tempETATextView.setText(simpleETAText);
                                    }
                                }



                            }


                        }
                        Log.d("CheckOrderA","set callonclick");
                        // Simulates a tap on the flavour's default vehicle tile. Its click
                        // listener sets carType and the fare text from the prices just parsed.
                        // Values not listed select the Car tile.
                        switch (FlavourConstants.defaultCarType) {
                            case Constants.MPV: // MPVs
                                linearLayout_mpv.callOnClick();
                                break;
                            case Constants.MINIBUS: // MiniBus
                                linearLayout_minibus.callOnClick();
                                break;
                            case Constants.COACH: // Coach
                                linearLayout_coach.callOnClick();
                                break;
                            case Constants.EXEC: // ExecutiveCar
                                linearLayout_execCar.callOnClick();
                                break;
                            case Constants.LUX: //LuxuryCar
                                linearLayout_luxCar.callOnClick();
                                break;
                            case Constants.EXECMPV: //ExecutiveMPV
                                linearLayout_execMPV.callOnClick();
                                break;
                            case Constants.ESTATE: // EstateCar
                                linearLayout_estate.callOnClick();
                                break;
                            case Constants.MPV7: // MPV7
                                linearLayout_mpv7.callOnClick();
                                break;
                            case Constants.BLACKCAB: // BlackCab
                                linearLayout_blackCab.callOnClick();
                                break;
                            case Constants.SMALLVAN: // SmallVan
                                linearLayout_smallVan.callOnClick();
                                break;
                            case Constants.MEDIUMVAN: // MedVan
                                linearLayout_mediumVan.callOnClick();
                                break;
                            case Constants.LARGEVAN: // LargeVan
                                linearLayout_largeVan.callOnClick();
                                break;
                            case Constants.GIANTVAN: // GiantVan
                                linearLayout_giantVan.callOnClick();
                                break;
                            case Constants.MOTORCYCLE: // Motorcycle
                                linearLayout_motorcycle.callOnClick();
                                break;
                            case Constants.PRESTIGECAR: // PrestigeCar
                                linearLayout_prestigeCar.callOnClick();
                                break;

                            case Constants.TUKTUK: // tuktuk
                                linearLayout_tuktuk.callOnClick();
                                break;
                            case Constants.NANOCAR: // nanocar
                                linearLayout_nanocar.callOnClick();
                                break;
                            case Constants.MINICAR: // minicar
                                linearLayout_minicar.callOnClick();
                                break;
                            case Constants.CLASSICCAR: // classiccar
                                linearLayout_classiccar.callOnClick();
                                break;
                            case Constants.EXECMINIBUS: // execminibus
                                linearLayout_execminibus.callOnClick();
                                break;
                            case Constants.GOMINI: // GoMini
                                linearLayout_gomini.callOnClick();
                                break;
                            case Constants.GO: // Go
                                linearLayout_go.callOnClick();
                                break;
                            case Constants.GOPLUS: // GoPlus
                                linearLayout_goplus.callOnClick();
                                break;

                            case Constants.BUSINESS: // Business
                                linearLayout_business.callOnClick();
                                break;

                            case Constants.WHEELCHAIR2: // wheelchair
                                linearLayout_wheelchair2.callOnClick();
                                break;

                            case Constants.WHEELCHAIR3: // wheelchair
                                linearLayout_wheelchair3.callOnClick();
                                break;

                            case Constants.WHEELCHAIR4: // wheelchair
                                linearLayout_wheelchair4.callOnClick();
                                break;

                            case Constants.WHEELCHAIR5: // wheelchair
                                linearLayout_wheelchair5.callOnClick();
                                break;

                            case Constants.BLACKCAB5: // blackcab
                                linearLayout_blackcab5.callOnClick();
                                break;

                            case Constants.BLACKCAB6: // blackcab
                                linearLayout_blackcab6.callOnClick();
                                break;

                            case Constants.BLACKCAB7: // blackcab
                                linearLayout_blackcab7.callOnClick();
                                break;

                            case Constants.BLACKCAB8: // blackcab
                                linearLayout_blackcab8.callOnClick();
                                break;
                            case Constants.PRESTIGECAR3: // prestigecar
                                linearLayout_prestigecar3.callOnClick();
                                break;
                            case Constants.EXECUTIVECAR3: // execcar
                                linearLayout_executivecar3.callOnClick();
                                break;
                            case Constants.LUXURYCAR3: // luxurycar
                                linearLayout_luxurycar3.callOnClick();
                                break;
                            case Constants.EVCAR: //ev
                                linearLayout_evcar.callOnClick();
                                break;
                            case Constants.PASSENGER1: //1passenger
                                linearLayout_1passenger.callOnClick();
                                break;
                            case Constants.PASSENGER2: //2passenger
                                linearLayout_2passenger.callOnClick();
                                break;
                            case Constants.PASSENGER3: //3passenger
                                linearLayout_3passenger.callOnClick();
                                break;
                            case Constants.PASSENGER4: //4passenger
                                linearLayout_4passenger.callOnClick();
                                break;
                            case Constants.PASSENGER5: //5passenger
                                linearLayout_5passenger.callOnClick();
                                break;
                            case Constants.PASSENGER6: //6passenger
                                linearLayout_6passenger.callOnClick();
                                break;
                            case Constants.PASSENGER7: //7passenger
                                linearLayout_7passenger.callOnClick();
                                break;
                            case Constants.PASSENGER8: //8passenger
                                linearLayout_8passenger.callOnClick();
                                break;
                            case Constants.PETFRIENDLY: //petfriendly
                                linearLayout_petfriendly.callOnClick();
                                break;
                            case Constants.WHEELCHAIR1: //wheelchair1
                                linearLayout_wheelchair1.callOnClick();
                                break;

                            default: // Car
                                linearLayout_car.callOnClick();
                                break;
                        }

                        Log.d("CheckOrderA","AvailableDrivers: "+VehiclePricesArray);
                        // Drivers available now gives an immediate quote with a live ETA;
                        // otherwise the else branch shows the quote as a later pickup.
                        if(!jObjectPayload.getString("AvailableDrivers").equals("null") && jObjectPayload.getJSONArray("AvailableDrivers").length() != 0){


                            // A known dropoff gets a straight route line and both pins; otherwise
                            // only the pickup pin is drawn.
                            if (!dropoffLocationLatLong.equals("Unknown")) {
                                //DRAW THE DROPOFF LOCATION
                                drawLineBetweenStartAndEnd();

                                if (pickupLocationLatLngActual != null) {
                                    //Draw the pickup point
                                    if (pickupLocationMarker != null) {
                                        pickupLocationMarker.remove();
                                    }
                                    pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
                                }

                                if (dropoffLocationLatLngActual != null) {
                                    //Draw the dropoff point
                                    if (dropoffLocationMarker != null) {
                                        dropoffLocationMarker.remove();
                                    }
                                    dropoffLocationMarker = mMap.addMarker(new MarkerOptions().position(dropoffLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin)));
                                }
                            } else {
                                if (pickupLocationLatLngActual != null) {
                                    //Draw the pickup point
                                    if (pickupLocationMarker != null) {
                                        pickupLocationMarker.remove();
                                    }
                                    pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
                                }
                            }

                            int ETAInMinutes;
                            // Example: an ETA of 125 seconds rounds up to 3 minutes.
                            ETAInMinutes = (int)  Math.ceil(Double.valueOf(jObjectPayload.getString("ETA"))/60.0);
                            textView_pickupTime.setText(String.valueOf(ETAInMinutes) + " Min");
                            textView_ETA.setText("Estimated time: " + ETAInMinutes + " Min");


                            // Quote layout: vehicle strip shown, timely panel hidden, booking
                            // panel shown, and the address bar and payment row made invisible.
                            horizontalScrollView_mainHSV.setVisibility(View.VISIBLE);
                            horizontalScrollView_mainHSV.animate().translationY(0);
                            linearLayout_timelyBooking.setVisibility(View.GONE);
                            Log.i("MainActivity","timelyBooking.setVisibiliy GONE9");
                            linearLayout_mainBottom.setVisibility(View.VISIBLE);
                            relativeLayout_mainAddressBar.setVisibility(View.INVISIBLE);
                            linearLayout_paymentMethod.setVisibility(View.INVISIBLE);


                            //CLICKING FALSE ON THE PICKUP AND DROPOFF TEXT BOXES...
                            linearLayout_generalPickupView.setClickable(false);
                            // The address rows stop taking taps while the quote is shown.
                            linearLayout_generalDropoffView.setClickable(false);

                            String parsedEstimatedFare = "0.00";
                            // Without a dropoff the fare is a minimum: PromotedPrice when present,
                            // with Price in brackets, otherwise MinimumPrice. Example: promoted 8
                            // and price 10 show minimum_price followed by "8.00 (", currency_sign
                            // and "10.00)".
                            if (dropoffLocationAddress.equals("Unknown")) {
                                try {
                                    String promoedPriceStr = jObjectPayload.getString("PromotedPrice");
                                    if (promoedPriceStr != null && !promoedPriceStr.equals("null")) {

                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("Price")));
                                        String parsedPromotedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("PromotedPrice")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.minimum_price) + parsedPromotedFare + " (" + getResources().getString(R.string.currency_sign) + parsedEstimatedFare + ")");
                                    } else {
                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("MinimumPrice")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.minimum_price) + parsedEstimatedFare);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // With a dropoff the estimated fare uses Price, or PromotedPrice
                                // with Price in brackets.
                                try {
                                    String promoedPriceStr = jObjectPayload.getString("PromotedPrice");
                                    if (promoedPriceStr != null && !promoedPriceStr.equals("null")) {

                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("Price")));
                                        String parsedPromotedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("PromotedPrice")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.estimated_fare) + parsedPromotedFare + " (" + getResources().getString(R.string.currency_sign) + parsedEstimatedFare + ")");
                                    } else {
                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("Price")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.estimated_fare) + parsedEstimatedFare);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            //Discount Code
                            editText_discountCode.setText("");
                            textView_applyDiscountCodeError.setText("");
                            textView_applyDiscountCodeError.setVisibility(View.GONE);
                            linearLayout_applyDiscountCode.setVisibility(View.GONE);
                            // The fare line is hidden for a zero fare and in the Timely model,
                            // whose price shows in the timely panel instead.
                            if ((!parsedEstimatedFare.equals("0.00") && !paymentModel.equals("Timely"))) {
                                textView_estimatedFare.setVisibility(View.VISIBLE);

                            } else {
                                textView_estimatedFare.setVisibility(View.GONE);
                            }
                            // Refreshes the payment row; this also sets paymentMethod to the
                            // settled default.
                            showSelectedPaymentMethod();

                        }else{
                            // No drivers right now: the same quote layout, but the ETA line shows
                            // the chosen pickup date and time.
                            Utils.getDateDiff(currentTimeDate, pickupTimeDate, TimeUnit.MINUTES);

                            if (!dropoffLocationLatLong.equals("Unknown")) {
                                //DRAW THE DROPOFF LOCATION
                                drawLineBetweenStartAndEnd();

                                if (pickupLocationLatLngActual != null) {
                                    //Draw the pickup point
                                    if (pickupLocationMarker != null) {
                                        pickupLocationMarker.remove();
                                    }
                                    pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
                                }

                                if (dropoffLocationLatLngActual != null) {
                                    //Draw the dropoff point
                                    if (dropoffLocationMarker != null) {
                                        dropoffLocationMarker.remove();
                                    }
                                    dropoffLocationMarker = mMap.addMarker(new MarkerOptions().position(dropoffLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin)));
                                }
                            } else {
                                if (pickupLocationLatLngActual != null) {
                                    //Draw the pickup point
                                    if (pickupLocationMarker != null) {
                                        pickupLocationMarker.remove();
                                    }
                                    pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
                                }
                            }


                            horizontalScrollView_mainHSV.setVisibility(View.VISIBLE);
                            horizontalScrollView_mainHSV.animate().translationY(0);
                            linearLayout_timelyBooking.setVisibility(View.GONE);
                            Log.i("MainActivity","timelyBooking.setVisibiliy GONE8");
                            linearLayout_mainBottom.setVisibility(View.VISIBLE);
                            relativeLayout_mainAddressBar.setVisibility(View.INVISIBLE);
                            linearLayout_paymentMethod.setVisibility(View.INVISIBLE);


                            //CLICKING FALSE ON THE PICKUP AND DROPOFF TEXT BOXES...
                            linearLayout_generalPickupView.setClickable(false);
                            linearLayout_generalDropoffView.setClickable(false);

                            // Reads the advanced date and time views, which hold text only after a
                            // pickup time was chosen.
                            textView_ETA.setText("Pickup: " + " " + textView_advancedPickupDate.getText() + "  " + textView_advancedPickupTime.getText());
                            String parsedEstimatedFare = "0.00";

                            float temp_gety = linearLayout_mainBottom.getY();
                            int temp_height = horizontalScrollView_mainHSV.getHeight();
                            Log.i("windowheight", "gety" + temp_gety + "height" + temp_height);

                            if (dropoffLocationAddress.equals("Unknown")) {
                                try {
                                    String promoedPriceStr = jObjectPayload.getString("PromotedPrice");
                                    if (promoedPriceStr != null && !promoedPriceStr.equals("null")) {

                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("Price")));
                                        String parsedPromotedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("PromotedPrice")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.minimum_price) + parsedPromotedFare + " (" + getResources().getString(R.string.currency_sign) + parsedEstimatedFare + ")");
                                    } else {
                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("MinimumPrice")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.minimum_price) + parsedEstimatedFare);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    String promoedPriceStr = jObjectPayload.getString("PromotedPrice");
                                    if (promoedPriceStr != null && !promoedPriceStr.equals("null")) {

                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("Price")));
                                        String parsedPromotedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("PromotedPrice")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.estimated_fare) + parsedPromotedFare + " (" + getResources().getString(R.string.currency_sign) + parsedEstimatedFare + ")");
                                    } else {
                                        parsedEstimatedFare = getFormattedValue(Double.valueOf(jObjectPayload.getString("Price")));
                                        textView_estimatedFare.setText(getResources().getString(R.string.estimated_fare) + parsedEstimatedFare);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            //Discount Code
                            editText_discountCode.setText("");
                            textView_applyDiscountCodeError.setText("");
                            textView_applyDiscountCodeError.setVisibility(View.GONE);
                            linearLayout_applyDiscountCode.setVisibility(View.GONE);
                            if ((!parsedEstimatedFare.equals("0.00") && !paymentModel.equals("Timely"))) {
                                textView_estimatedFare.setVisibility(View.VISIBLE);

                            } else {
                                textView_estimatedFare.setVisibility(View.GONE);
                            }
                            showSelectedPaymentMethod();

                    }

                    }else {
                        // Error reply: Message is mapped to friendlier text. Example: "Operator
                        // Inactive" becomes code 3 and "Sorry, Operator unavailable. Please try
                        // again later." Unknown messages keep code -1 and are shown as received.
                        String resultResponseObject = new JSONObject(result).getString("Message");
                        if (resultResponseObject != null) {
                            int errorCode = -1;
                            switch (resultResponseObject) {
                                case "Job not within radius":
                                    errorCode = 0;
                                    break;
                                case "No details found":
                                    errorCode = 1;
                                    break;
                                case "Please check your email to validate your account":
                                    errorCode = 2;
                                    break;
                                case "Operator Inactive":
                                    errorCode = 3;
                                    break;
                                case "Please check your account":
                                    errorCode = 4;
                                    break;
                                case "Account not active":
                                    errorCode = 5;
                                    break;
                                case "Promo code: The code given was invalid. Please check the code and try again":
                                    errorCode = 6;
                                    break;
                                case "Promo code: The code given has already been used by you. Promotional codes can only be used once by each user":
                                    errorCode = 7;
                                    break;
                                case "Promo code: The code given is out of date and is no longer valid":
                                    errorCode = 8;
                                    break;
                                case "Promo code: The code given is not active":
                                    errorCode = 9;
                                    break;
                                case "Not accepting jobs":
                                    errorCode = 10;
                                    break;
                            }

                            // Codes 1 and 4 share the technical-issues text.
                            switch (errorCode) {
                                case 0:
                                    resultResponseObject = "Sorry, either the pickup or dropoff address should be within the operator's service radius.";
                                    break;
                                case 1:
                                    resultResponseObject = "Sorry, there are technical issues. Please try again later.";
                                    break;
                                case 2:
                                    resultResponseObject = "Sorry, there are account issues. Please try again later.";
                                    break;
                                case 3:
                                    resultResponseObject = "Sorry, Operator unavailable. Please try again later.";
                                    break;
                                case 4:
                                    resultResponseObject = "Sorry, there are technical issues. Please try again later.";
                                    break;
                                case 5:
                                    resultResponseObject = "Sorry, but your account has been locked.";
                                    break;
                                case 6:
                                    resultResponseObject = "The discount code is invalid! Please check the code and try again.";
                                    break;
                                case 7:
                                    resultResponseObject = "The discount code has already been used and cannot be used again.";
                                    break;
                                case 8:
                                    resultResponseObject = "The discount code has expired.";
                                    break;
                                case 9:
                                    resultResponseObject = "The discount code is not active.";
                                    break;
                                case 10:
                                    resultResponseObject = "Sorry. Not accepting app bookings at this time";
                                    break;
                            }

                            // Not cancelable, so the user must press OK to close it.
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                            builder1.setMessage(resultResponseObject)
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog alert = builder1.create();
                            alert.show();
                        }
                    }

                } else {
                    // An empty reply means the request failed.
                    Toast.makeText(MainActivity.this, "Sorry, something went wrong!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each nearest-drivers reply and keeps the poll going: it hides the spinner, draws the
     * drivers, then arms the next request ten seconds later.
     */
    public class GetNearestDriversResultReceiver extends ResultReceiver {
        public GetNearestDriversResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("GetNearestDrv", "GetNearest on receive result");

            // Hiding the spinner first ends the "pending" state that showCarsOfSelectedType
            // checks.
            progressBar_circle.setVisibility(View.GONE);
            imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);

            String result = resultData.getString("result");
            if (result == null || result.equals("")) {
                // While the offline banner shows, the failure is already explained, so no toast
                // appears.
                if(textView_noInternetConnection.getVisibility() == View.GONE)
                    Toast.makeText(MainActivity.this, "Error with getting drivers", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // unwrap an escaped JSON string: drop the surrounding quotes and the backslashes
                    if (result.contains("\\")) {
                        // Only escaped replies are drawn; an unescaped reply leaves the markers as
                        // they are.
                        result = result.replaceFirst("\"", "");
                        int trailingQuoteIndex = result.lastIndexOf("\"");
                        result = new StringBuilder(result).replace(trailingQuoteIndex, trailingQuoteIndex+1, "").toString();

                        result = result.replace("\\", "");

                        JSONObject userDriverInfoJsonObject = new JSONObject(result);
                        lastGetNearestDriversPayloadJsonObject = userDriverInfoJsonObject.getJSONObject("Payload");
                        showCarsOfSelectedType(lastGetNearestDriversPayloadJsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The pickup-time text is restored unless an advanced pickup is shown there instead.
            if(isAdvancedJobSet == false)
                textView_pickupTime.setVisibility(View.VISIBLE);

            Log.e("GetNearestDrv", "ResultCount "+resultData.getInt("count")+": "+resultData.getDouble("latitude", 0)+", "+resultData.getDouble("longitude", 0));

            // The loop ends for advanced jobs or when the screen is not in front.
            if (isAdvancedJobSet || !isActivityVisible()) { return; }
            Intent getNearestDriversIntent = new Intent(MainActivity.this, GetNearestDriversService.class);
            // The next poll uses the latitude and longitude from the reply bundle, 0 when absent,
            // rather than the current camera position.
            getNearestDriversIntent.putExtra("latitude", resultData.getDouble("latitude", 0));
            getNearestDriversIntent.putExtra("longitude", resultData.getDouble("longitude", 0));
            // Same request code 3 as startGetNearestDriversAlarmManager, so onPause's cancel and
            // new camera moves replace this alarm.
            PendingIntent pendingGetNearestDriversIntent = PendingIntent.getService(MainActivity.this, 3, getNearestDriversIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // schedule the next nearest drivers call
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

                    // Exact alarm when allowed on Android 12 and later; otherwise a one-time
                    // warning and no further poll.
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, 10000 + System.currentTimeMillis(), pendingGetNearestDriversIntent);
                    } else {
                        if(!shownAlarmWarning) {
                            shownAlarmWarning = true;

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("Please grant alarms and reminders permission for this app in settings")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, 10000 + System.currentTimeMillis(), pendingGetNearestDriversIntent);
                }
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, 10000 + System.currentTimeMillis(), pendingGetNearestDriversIntent);
            }
        }
    }

    /**
     * Receiver for address lookup results.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         *  Receives the looked-up address and updates the UI in MainActivity.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            mAddressOutput = resultData.getString("com.galsalin.passengerapp.RESULT_DATA_KEY");
            Address address = null;
            if(mAddressOutput == null) {
                // the result was sent as an Address rather than a string
                address = resultData.getParcelable("com.galsalin.passengerapp.RESULT_DATA_KEY");
            }

            if(button_confirmAddress.getVisibility() == View.VISIBLE) {
                fetchAddressFromCurrentCameraPosition = true;
            } else {
                if(address != null) {
                    String addressString = address.getAddressLine(0);
                    if(!getString(R.string.no_address_found).equals(addressString))
                        fetchAddressFromCurrentCameraPosition = false; // showing the associated address entry, so do not search address from camera position
                }

                if(pressedLocateMe) {
                    fetchAddressFromCurrentCameraPosition = false;
                    pressedLocateMe = false;
                }
            }

            displayAddressOutput(address);

            // Reset.
            mAddressRequested = false;
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }


}
