package com.galsalin.passengerapp.activities;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.utils.TimelyBookingDuration;
import com.galsalin.passengerapp.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        FindAddressFragment.OnResultAddressSelectedListener,
        DatePickerFragment.OnDateSelectedListener,
        TimePickerFragment.OnTimeSelectedListener,
        DateTimePickerFragment.OnDateTimeSelectedListener,
        TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener,
        FindAddressFragment.OnResultAddressSelected_usingAddress {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private GoogleMap mMap;

    private RelativeLayout mainActivity_leftDrawer;

    public static GoogleApiClient mGoogleApiClient;

    private String pickupLocationAddress;
    private String pickupLocationPostcode;
    private String pickupLocationLatLong;

    private String dropoffLocationAddress;
    private String dropoffLocationPostcode;
    private String dropoffLocationLatLong;
    private String pickupTimeUTC;
    Date pickupTimeDate;
    LatLng pickupLocationLatLng;
    LatLng dropoffLocationLatLng;
    TextView textView_pickupLocationAddress;
    TextView textView_pickupLocationPostCode;
    TextView textView_dropoffLocationAddress;
    TextView textView_dropoffLocationPostCode;
    TextView textView_pickupTime;
    TextView textView_advancedPickupDate;
    TextView textView_advancedPickupTime;
    LinearLayout linearLayout_advancedPickupDateTime;
    ImageButton imageButton_setPickupDateTime;
    ImageView imageView_goToPickupAddress;
    ImageButton imageButton_checkOrderAvailability;

    boolean isAdvancedJobSet;
    boolean fetchAddressFromCurrentCameraPosition;
    int pickupDateTimeYear;
    int pickupDateTimeMonth;
    int pickupDateTimeDay;
    int pickupDateTimeHour;
    int pickupDateTimeMinute;
    int pickupOrdropoffLocation; // 0 - pickupLocation , 1 - dropoffLocation
    ProgressBar progressBar_circle;
    Button button_confirmAddress;
    View horizontalScrollView_mainHSV;
    LinearLayout linearLayout_mainBottom;
    RelativeLayout relativeLayout_mainAddressBar;

    LinearLayout linearLayout_noteToDriver;
    LinearLayout linearLayout_applyDiscountCode;

    EditText editText_noteToDriver;
    EditText editText_discountCode;

    LinearLayout linearLayout_timelyBooking;

    public void turnOnAddressLookup(){
        fetchAddressFromCurrentCameraPosition = true;
        button_confirmAddress.setVisibility(View.VISIBLE);
    }

    public void onFindAddressSelected(int addressType){
        // 0 - pickupLocationAddress
        // 1 - dropoffLocationAddress

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("find_address_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        FindAddressFragment.newInstance(this, addressType, mGoogleApiClient,
                mMap.getProjection().getVisibleRegion().latLngBounds)
            .show(ft, "find_address_dialog");
    }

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
            if(placeAddress.contains(placeName)) placeName = "";

            // Drop words that are already contained in an earlier word
            String[] placeAddressSplitTemp = placeAddress.split(" ");
            if(placeAddressSplitTemp.length>1){
                for (int i = 0; i < placeAddressSplitTemp.length - 1; i++){
                    for (int j = i + 1; j < placeAddressSplitTemp.length; j++){
                        if (placeAddressSplitTemp[i].equals("")){
                            continue;
                        } else {
                            if (placeAddressSplitTemp[i].contains(placeAddressSplitTemp[j])) placeAddressSplitTemp[j] = "";
                        }
                    }
                }

                placeAddress = "";
                for (int k = 0; k < placeAddressSplitTemp.length; k++){
                    placeAddress += placeAddressSplitTemp[k] + " ";
                }
            }


            if(!placeName.equals("")) placeAddress = placeName + ", " + placeAddress;
            addressGoogle.setAddressLine(0,placeAddress);
        }

        if(addressGoogle!=null) {

            if (addressType == 0) {
                pickupLocationAddress = addressGoogle.getAddressLine(0);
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

                imageButton_checkOrderAvailability.performClick();
            }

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
            if(addressType == 1){
                dropoffLocationLatLng = null;
                dropoffLocationAddress = "Unknown";
                dropoffLocationPostcode = "Unknown";
                dropoffLocationLatLong = "Unknown";
                textView_dropoffLocationAddress.setText("FREE DRIVE");
                textView_dropoffLocationPostCode.setVisibility(View.GONE);
                textView_dropoffLocationPostCode.setText("");
                imageView_goToPickupAddress.callOnClick();
            }
        }
    }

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

            imageButton_checkOrderAvailability.performClick();
        }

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

    @Override
    public void OnDateSelected(int year, int month, int day){
        pickupDateTimeYear = year;
        pickupDateTimeMonth = month;
        pickupDateTimeDay = day;

        TimePickerFragment tpf = TimePickerFragment.newInstance(pickupDateTimeYear,
                pickupDateTimeMonth, pickupDateTimeDay);
        tpf.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void OnTimeSelected(int hour, int minute){
        pickupDateTimeHour = hour;
        pickupDateTimeMinute = minute;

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

        imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);
    }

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

        stopGetNearestDriversAlarmManager();
    }

    @Override
    public void onTimelyBookingDurationDialogFragmentInteraction(TimelyBookingDuration timelyDuration) {
        calculateTimelyPrice(timelyDuration.getDurationInMinutes());
    }


    private void selectItem(int position) {
        Log.i("PJ", "MainActivity - selectItem");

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
        if(activityToStart!=null){
            Intent intent = new Intent(MainActivity.this, activityToStart);
            if(activityToStart.equals(RecentOrdersActivity.class)){
                startActivityForResult(intent, 7);
            } else if (activityToStart.equals(BraintreeActivity.class)){
                intent.putExtra("isActivityOpenedFromNavigationMenu", true);
                startActivityForResult(intent, 77);
            } else if (activityToStart.equals(ProfileActivity.class)){
                startActivityForResult(intent, 999);
            } else if (activityToStart.equals(LoginActivity.class)){
                startActivityForResult(intent, 888);
            } else {
                startActivity(intent);
            }
        }
    }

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

}
