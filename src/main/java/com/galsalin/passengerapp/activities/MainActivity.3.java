package com.galsalin.passengerapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.utils.PermissionUtils;
import com.galsalin.passengerapp.utils.Utils;

public class MainActivity extends AppCompatActivity
        implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        FindAddressFragment.OnResultAddressSelectedListener, DatePickerFragment.OnDateSelectedListener, TimePickerFragment.OnTimeSelectedListener,
        DateTimePickerFragment.OnDateTimeSelectedListener, TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener,
        FindAddressFragment.OnResultAddressSelected_usingAddress {

    private GoogleMap mMap; // Might be null if Google Play services APK is not available.

    private ActionBarDrawerToggle mDrawerToggle;

    public static MainActivity mainActivity;

    ImageView imageView_lozenge;

    LinearLayout linearLayout_mainBottom,
            linearLayout_generalPickupView, linearLayout_generalDropoffView;
    TextView textView_pickupLocationAddress, textView_pickupLocationPostCode, textView_dropoffLocationAddress, textView_dropoffLocationPostCode,
            textView_dropoffLocation, textView_paymentMethodText;

    boolean showMyLocation;

    String orderId;

    private LatLng myCurrentLocationLatLng;
    LatLng pickupLocationLatLng, dropoffLocationLatLng;

    Address currentCameraAddress;
    CameraPosition currentCameraPosition;
    private boolean mShowPermissionDeniedDialog = false;

    private ProgressDialog dlg_initialAddressFetch;

    ImageView imageView_paymentMethodIcon;

    // ******************************** ADDRESS UPDATE ******************************** //
    protected String mAddressOutput;
    protected boolean mAddressRequested;
    private String pickupLocationAddress, pickupLocationPostcode, pickupLocationLatLong, dropoffLocationAddress,
            dropoffLocationPostcode, dropoffLocationLatLong;
    String paymentMethod;

    // After the dropoff address is resolved, move the camera back to the pickup location
    boolean goToPickupAddress;

    // ******************************** ADDRESS UPDATE ******************************** //
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener;

    private GoogleMap.OnCameraChangeListener cameraChangeListener;

    // Whether a camera move should resolve the address at the new camera position
    boolean fetchAddressFromCurrentCameraPosition;
    boolean pressedLocateMe;

    int pickupOrdropoffLocation; // 0 = pickup; 1 = dropoff

    Button button_confirmAddress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("PJ", "MainActivity - onActivityResult " + requestCode);
        switch(requestCode) {
            case 1:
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
            case 7:
                if (resultCode == RESULT_OK) {

                    goToOrderActivity(intent);

                }
                break;
            case 888:
                if (resultCode == RESULT_OK) {

                    Utils.defaultPaymentMethod = null;
                    showSelectedPaymentMethod();

                    button_confirmAddress.setVisibility(View.GONE);

                }
                break;
            case 777:
                if (resultCode == RESULT_OK) {

                    double pickLatitude = intent.getDoubleExtra("fromLat", 0);
                    double pickLongitude = intent.getDoubleExtra("fromLng", 0);
                    pickupLocationLatLng = new LatLng(pickLatitude,pickLongitude);

                    double dropLatitude = intent.getDoubleExtra("toLat", 0);
                    double dropLongitude = intent.getDoubleExtra("toLng", 0);

                    if(dropLatitude != 0 && dropLongitude != 0){
                        goToPickupAddress = true;
                        dropoffLocationLatLng = new LatLng(dropLatitude,dropLongitude);
                        linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#ffffff"));
                        linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#cccccc"));
                        pickupOrdropoffLocation = 1;
                        fetchAddressFromCurrentCameraPosition = false;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dropoffLocationLatLng, 16));
                    }
                    else{
                        dropoffLocationLatLng = null;
                        textView_dropoffLocation.callOnClick();
                        linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#cccccc"));
                        linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#ffffff"));
                        pickupOrdropoffLocation = 0;
                        fetchAddressFromCurrentCameraPosition = false;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
                    }
                }
                break;
            case 77:
                if (resultCode == RESULT_OK) {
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
            case 999:
                if (resultCode == RESULT_OK) {


                    if (Utils.getClientId() == null){
                        restoreScreen();
                    }

                    button_confirmAddress.setVisibility(View.GONE);

                }
                break;
        }
    }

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
        startActivityForResult(intent_orderActivity, 777);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the Home/Up button first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the map padding and listeners once the map is available, then enables the
     * my-location layer.
     */
    @SuppressWarnings({"MissingPermission"})
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        int top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                150, getResources().getDisplayMetrics());

        int bottom_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                130, getResources().getDisplayMetrics());

        int lozenge_height = imageView_lozenge.getHeight();

        int lozenge_width = imageView_lozenge.getWidth();

        mMap.setPadding(0, top_margin, 0, bottom_margin);

        mMap.setOnMyLocationChangeListener(myLocationChangeListener);
        mMap.setOnCameraChangeListener(cameraChangeListener);

        // Pressing the my-location button resolves the address at the new camera position
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                fetchAddressFromCurrentCameraPosition = true;
                pressedLocateMe = true;
                return false;
            }
        });

        updateMyLocation();

    }

    private void updateMyLocation() {
        if (!checkReady()) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        } else {
            PermissionUtils.requestPermission(this, 1,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, false);
        }
    }

    /**
     * Checks if the map is ready (which depends on whether the Google Play services APK is
     * available. This should be called prior to calling any methods on GoogleMap.
     */
    private boolean checkReady() {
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
        if (requestCode != 1) {
            return;
        }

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

    private void moveToMyCurrentLocation() {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLocationLatLng, 16));
            showMyLocation = false;
            orderId = PreferenceManager.getDefaultSharedPreferences(this).getString("orderId", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("address-request-pending", mAddressRequested);
        savedInstanceState.putString("location-address", mAddressOutput);
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void displayAddressOutput(Address address) {
        dlg_initialAddressFetch.dismiss();
        if (linearLayout_mainBottom.getVisibility() == View.VISIBLE) {
            return;
        }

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
            if (pickupOrdropoffLocation == 0) {
                currentCameraAddress = address;
                pickupLocationAddress = "Unknown";
                pickupLocationAddress = currentCameraAddress.getAddressLine(0) + ", " + currentCameraAddress.getLocality();
                pickupLocationPostcode = currentCameraAddress.getPostalCode();
                if (pickupLocationPostcode != null && !pickupLocationPostcode.equals("")) {
                    pickupLocationAddress = pickupLocationAddress.replace(pickupLocationPostcode, "");
                }
                else {
                    pickupLocationPostcode = "Unknown";
                }
                pickupLocationLatLong = currentCameraPosition.target.latitude + ", " + currentCameraPosition.target.longitude;
                pickupLocationLatLng = new LatLng(currentCameraPosition.target.latitude, currentCameraPosition.target.longitude);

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
                    textView_pickupLocationPostCode.setText("");
                }
                textView_pickupLocationAddress.setText(addressLine);
            }
            else if (pickupOrdropoffLocation == 1) {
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
                    linearLayout_generalPickupView.setBackgroundColor(Color.parseColor("#cccccc"));
                    linearLayout_generalDropoffView.setBackgroundColor(Color.parseColor("#ffffff"));
                    pickupOrdropoffLocation = 0;
                    fetchAddressFromCurrentCameraPosition = false;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLocationLatLng, 16));
                    goToPickupAddress = false;
                }
            }
        }
    }

    public static MainActivity getInstance(){
        return mainActivity;
    }

}
