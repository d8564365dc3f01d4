package com.galsalin.passengerapp.activities;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.ArrivedInfoDialogFragment;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.CheckOrderAvailabilityService;
import com.galsalin.passengerapp.services.ConfirmBookingService;
import com.galsalin.passengerapp.services.GetNearestDriversService;
import com.galsalin.passengerapp.services.GetRecentOrdersService;
import com.galsalin.passengerapp.services.RateDriverService;
import com.galsalin.passengerapp.services.RegistrationIntentService;
import com.galsalin.passengerapp.utils.Partner;
import com.galsalin.passengerapp.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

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
    public static Boolean isVisible = false;
    public static Boolean shownAlarmWarning = false;
    private CheckOrderAvailabilityResultReceiver checkOrderAvailabilityReceiver;
    private ConfirmBookingResultReceiver confirmBookingResultReceiver;
    CameraPosition currentCameraPosition;
    Date currentTimeDate;
    Marker destinationMarker;
    private ProgressDialog dlg;
    Marker driverMarker;
    LatLng dropoffLocationLatLngActual;
    Marker dropoffLocationMarker;
    EditText editText_discountCode;
    EditText editText_noteToDriver;
    Polyline fromToPolyline;
    private GetRecentOrdersResultReceiver getRecentOrdersResultReceiver;
    ImageButton imageButton_checkOrderAvailability;
    PolylineOptions lineOptions;
    LinearLayout linearLayout_applyDiscountCode;
    LinearLayout linearLayout_mainBottom;
    LinearLayout linearLayout_noteToDriver;
    LinearLayout linearLayout_partnersComparison;
    private ListView mDrawerList;
    private GoogleMap mMap;
    private String[] mPageTitles;
    String orderId;
    Marker passengerMarker;
    LatLng pickupLocationLatLngActual;
    Marker pickupLocationMarker;
    Date pickupTimeDate;
    ProgressBar progressBar_circle;
    Partner selectedPartner;
    TextView textView_pickupTime;
    private String carType;
    boolean isArrivalInfoDialogPending;
    String pendingPrice;
    boolean isAdvancedJobSet;
    String paymentMethod;
    String paymentModel;
    String paymentReference;
    int timelyMinutesBooked;
    int currentOrderId;
    HashMap<Integer, Marker> driverMarkers;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void confirmBooking()
    {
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
        if (selectedPartner != null)
        {
            intent.putExtra("partnerId", selectedPartner.getPartnerId());
        }
        intent.putExtra("paymentReference", "pmDefault");
        intent.putExtra("noteToDriver", editText_noteToDriver.getText().toString());
        intent.putExtra("carType", carType);
        intent.putExtra("timelyMinutesBooked", timelyMinutesBooked);
        startService(intent);

        linearLayout_mainBottom.setVisibility(View.GONE);
        editText_noteToDriver.setText("");
        linearLayout_noteToDriver.setVisibility(View.GONE);
        editText_discountCode.setText("");
        linearLayout_applyDiscountCode.setVisibility(View.GONE);
        linearLayout_partnersComparison.setVisibility(View.GONE);
        paymentReference = "";
    }

    private void showArrivalInfoDialogFragment(String info)
    {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment previousFragment = getFragmentManager().findFragmentByTag("arrival_info_dialog");
        if (previousFragment != null) { fragmentTransaction.remove(previousFragment); }
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("finalFare", info);
        ArrivedInfoDialogFragment.newInstance(info,orderId).show(fragmentTransaction, "arrival_info_dialog");
    }

    private void checkOrderAvailability(String pickupLocation, String pickupLocationPostcode, String pickupLocationLatLng, String dropoffLocation, String dropoffLocationPostcode, String dropoffLocationLatLng, String initialPickupTime, boolean showPreviousFragment, String orderId, String discountCode)
    {
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(timezone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(timezone);
        currentTimeDate = calendar.getTime();
        //need to deal with when currentTime > pickupTime

        // Immediate jobs are picked up now
        if (!isAdvancedJobSet)
        {
            pickupTimeDate = calendar.getTime();
            initialPickupTime = sdf.format(calendar.getTime());
        }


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

    private void rateDriver(float rating){
        Intent intent = new Intent(this, RateDriverService.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("rating", rating);
        startService(intent);
    }

    private void startGetNearestDriversAlarmManager(double latitude, double longitude)
    {
        Log.i("MainActivity","psj startGetNearestDriversAlarmManager");
        if (isAdvancedJobSet) { return; }
        textView_pickupTime.setVisibility(View.INVISIBLE);
        imageButton_checkOrderAvailability.setVisibility(View.GONE);
        progressBar_circle.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, GetNearestDriversService.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        Log.i("MainActivity","startGetNearestDriversAlarmManager"+latitude+","+longitude);
        PendingIntent pendingIntent = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Check if the permissions to use setExact are granted
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, pendingIntent);
                } else {
                    // Handle scenario when permissions are not granted
                    progressBar_circle.setVisibility(View.GONE);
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
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingIntent);
            }
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, pendingIntent);
        }
    }

    private boolean checkPlayServices()
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported by Google Play Services.");
                finish();
            }
            return false;
        }
        return true;
    }

    public void registerWithNotificationHubs()
    {
        if (checkPlayServices())
        {
            // Start IntentService to register this application.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private void stopGetNearestDriversAlarmManager()
    {
        PendingIntent pendingIntent = PendingIntent.getService(this, 3, new Intent(this, GetNearestDriversService.class), PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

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
                if (getIntent().getExtras().getInt("pushOrderId") != 0)
                {
                    currentOrderId = getIntent().getExtras().getInt("pushOrderId");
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
        setIntent(intent);
        processExtraData();
    }
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MainActivity.activityResumed();
        isVisible = true;
        Log.i("MainActivity","call2 onResume");
        if (currentCameraPosition != null) {
            Log.i("MainActivity","call2 startGetNearestDriversAlarmManager");
            startGetNearestDriversAlarmManager(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude);
        }

        if (isArrivalInfoDialogPending)
        {
            showArrivalInfoDialogFragment(pendingPrice);
            isArrivalInfoDialogPending = false;
        }

        if (lineOptions != null)
        {
            fromToPolyline = mMap.addPolyline(lineOptions);
        }

        if (pickupLocationLatLngActual != null)
        {
            pickupLocationMarker = mMap.addMarker(new MarkerOptions().position(pickupLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin)));
        }
        if (dropoffLocationLatLngActual != null)
        {
            dropoffLocationMarker = mMap.addMarker(new MarkerOptions().position(dropoffLocationLatLngActual).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropoff_pin)));
        }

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
        checkForOutstandingOnHub();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MainActivity.activityPaused();
        isVisible = false;
        stopGetNearestDriversAlarmManager(); // this is to stop retrieving nearest cars repeatedly
        if (mMap != null)
        {
            mMap.clear();
        }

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
}
