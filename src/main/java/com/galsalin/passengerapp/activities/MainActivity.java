package com.galsalin.passengerapp.activities;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.FetchAddressIntentService;
import com.galsalin.passengerapp.services.RegisterClient;
import com.galsalin.passengerapp.utils.LatLngInterpolator;
import com.galsalin.passengerapp.utils.Partner;
import com.galsalin.passengerapp.utils.PartnersAdapter;
import com.galsalin.passengerapp.utils.VehiclePrice;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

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


    private static final String TAG = "MainActivity";

    private static final String BACKEND_ENDPOINT = "https://passenger-backend.example/api";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected static final String LOCATION_ADDRESS_KEY = "location-address";
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";

    private static GoogleCloudMessaging gcm;

    public  static GoogleApiClient mGoogleApiClient;
    public static MainActivity mainActivity;

    public static Boolean isVisible = false;
    public static Boolean shownAlarmWarning = false;
    private ConfirmBookingResultReceiver confirmBookingResultReceiver;
    public static GetNearestDriversResultReceiver getNearestDriversResultReceiver;

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

        class GetOutstandingPaymentsScreenResultReceiver extends ResultReceiver {

            public GetOutstandingPaymentsScreenResultReceiver(Handler handler) {
                super(handler);
            }

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                if (dlg != null) {
                    dlg.dismiss();
                }

                String result = resultData.getString("result");

                JSONObject jsonObject;
                try {

                    //remove leading and trailing quotes from the JSON message
                    result = result.replaceFirst("\"", "");
                    int lastIndex = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(lastIndex, lastIndex + 1, "").toString();
                    result = result.replace("\\", "");

                    jsonObject = new JSONObject(result);
                    jsonObject.getJSONObject("Payload");

                } catch (JSONException e) {
                }
            }
        }


    class GetGoogleDirectionsResultReceiver extends ResultReceiver{
        public GetGoogleDirectionsResultReceiver(Handler handler){
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData){

            String result = resultData.getString("result");

            ParserTask parserTask = new ParserTask();
            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    String FCM_token;

    class RegisterPushNotificationClientResultReceiver extends ResultReceiver{
        public RegisterPushNotificationClientResultReceiver(Handler handler){
            super(handler);
        }

        @Override
        protected void onReceiveResult (int resultCode, Bundle resultData){
            if (dlg != null){
                dlg.dismiss();
            }


        }
    }

    String registrationId;
    class GetNewRegistrationIDResultReceiver extends ResultReceiver{
        public GetNewRegistrationIDResultReceiver(Handler handler){
            super(handler);
        }

        @Override
        protected void onReceiveResult (int resultCode, Bundle resultData){

            String result = resultData.getString("result");

            if (result.equals("")) {
                //no result in return parameter
                return;
            }

            try {
                //remove leading and trailing quotes from the JSON message
                result = result.replaceFirst("\"", "");
                int lastIndex = result.lastIndexOf("\"");
                result = new StringBuilder(result).replace(lastIndex, lastIndex + 1, "").toString();
                result = result.replace("\\", "");

                registrationId = result;
                registerPushNotificationClient();

            } catch (Exception ex) {
                ex.printStackTrace();
            }





        }
    }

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

    private String[] mPageTitles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout mainActivity_leftDrawer;
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    private final int RECENT_ORDERS_ACTIVITY_CODE = 7;
    private final int BRAINTREE_REQUEST_CODE = 77;
    private final int ORDER_ACTIVITY_CODE = 777;
    private final int LOGIN_ACTIVITY_CODE = 888;
    private final int PROFILE_ACTIVITY_CODE = 999;

    Toolbar toolbar;
    RelativeLayout relativeLayout_fullLosenge;
    public TextView textView_mainTime;
    InputMethodManager imm;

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

    Button button_mainBookNow;
    LinearLayout linearLayout_mainBookCancel;
    LinearLayout linearLayout_mainBottom;
    LinearLayout linearLayout_mainSelectedDriverInfo;

    LinearLayout linearLayout_paymentMethod;
    ImageView imageView_paymentMethodIcon;

    Button button_confirmAddress;

    LinearLayout linearLayout_applyDiscountCode;
    LinearLayout linearLayout_noteToDriver;

    ProgressBar progressBar_circle;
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

    TextView textView_noInternetConnection;

    LinearLayout linearLayout_advancedPickupDateTime;
    TextView textView_advancedPickupDate;
    TextView textView_advancedPickupTime;
    LinearLayout linearLayout_generalPickupView;
    LinearLayout linearLayout_generalDropoffView;

    ImageView imageView_goToPickupAddress;
    ImageView imageView_goToDropoffAddress;

    Button button_deleteDropoffLocation;

    PolylineOptions lineOptions;
    SupportMapFragment mapFragment;

    ArrayList<Partner> cheapestPartners = new ArrayList<>();
    ArrayList<Partner> closestPartners = new ArrayList<>();
    ArrayList<VehiclePrice> VehiclePricesArray = new ArrayList<>();
    Partner selectedPartner;
    JSONObject lastGetNearestDriversPayloadJsonObject;

    private String carType = "Car";
    private String etaType = "";
    private int currentPassegerStatus = 0;

    LatLngInterpolator interpolator = new LatLngInterpolator.Linear();

    boolean isArrivalInfoDialogPending = false;

    String pendingPrice = "0.0";

    boolean isAdvancedJobSet = false;

    String orderId;
    int currentOrderId = 0;

    String paymentMethod = "Cash";
    String paymentModel = "Meter";
    String paymentReference = "";

    int timelyMinutesBooked = 0;

    LatLng holdCordsLastOpenedforCabsCom = null;

    boolean goToPickupAddress = false;

    boolean fetchAddressFromCurrentCameraPosition = true;

    boolean pressedLocateMe = false;

    private boolean mShowPermissionDeniedDialog = false;

    boolean updateDriverData = true;

    private LatLng myCurrentLocationLatLng;

    boolean showMyLocation = true;

    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

        @Override
        public void onMyLocationChange(Location location) {

            myCurrentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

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

    private ProgressDialog dlg;
    private ProgressDialog dlg_initialAddressFetch;

    private CheckOrderAvailabilityResultReceiver checkOrderAvailabilityReceiver;

    private AddressResultReceiver addressResultReceiver;

    protected String mAddressOutput;
    protected boolean mAddressRequested;

    protected static final int REQUEST_CHECK_SETTINGS = 1;

    CameraPosition currentCameraPosition;
    Address currentCameraAddress;

    private GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            if (fetchAddressFromCurrentCameraPosition) {

                currentCameraPosition = cameraPosition;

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

            if (pickupOrdropoffLocation == 0 && currentPassegerStatus == 0) {

                Log.i(TAG, "call3 startGetNearestDriversAlarmManager");

                startGetNearestDriversAlarmManager(cameraPosition.target.latitude, cameraPosition.target.longitude);

                currentCameraPosition = cameraPosition;

            }
        }
    };

    LatLng pickupLocationLatLng;
    LatLng pickupLocationLatLngActual;
    Marker pickupLocationMarker;

    private int finalFromOrTo;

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

    Marker driverMarker;
    Marker destinationMarker;

    LatLng dropoffLocationLatLng;
    LatLng dropoffLocationLatLngActual;
    Marker dropoffLocationMarker;
    Polyline fromToPolyline;
    private Address fromAddress = currentCameraAddress;
    private Address toAddress;
    private Address finalSelectedAddress;
    HashMap<Integer, Marker> driverMarkers = new HashMap<Integer, Marker>();

    int pickupOrdropoffLocation = 0;

    private String pickupTimeUTC;

    Date pickupTimeDate;
    Date currentTimeDate;

    int pickupDateTimeDay;
    int pickupDateTimeHour;
    int pickupDateTimeMinute;
    int pickupDateTimeMonth;
    int pickupDateTimeYear;


}
