package com.galsalin.passengerapp.activities;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.CheckOutstandingStripePayments;
import com.galsalin.passengerapp.services.GetNewRegistrationIDService;
import com.galsalin.passengerapp.services.RegisterPushNotificationClient;
import com.galsalin.passengerapp.utils.Partner;
import com.galsalin.passengerapp.utils.Utils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        FindAddressFragment.OnResultAddressSelectedListener,
        DatePickerFragment.OnDateSelectedListener,
        TimePickerFragment.OnTimeSelectedListener,
        DateTimePickerFragment.OnDateTimeSelectedListener,
        TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener,
        FindAddressFragment.OnResultAddressSelected_usingAddress {

    LinearLayout linearLayout_mainBottom;

    LinearLayout linearLayout_pickupDropoffLocation;

    LinearLayout linearLayout_generalPickupView;

    LinearLayout linearLayout_generalDropoffView;

    LinearLayout linearLayout_partnersComparison;

    LinearLayout linearLayout_partnersComparisonMoreOptions;

    TabHost tabHost_partnersComparison;

    ImageView imageView_partnersComparisonUp;

    ImageView imageView_partnersComparisonDown;

    Button button_mainBookNow;

    EditText editText_noteToDriver;

    ImageButton imageButton_setPickupDateTime;

    LinearLayout linearLayout_advancedPickupDateTime;

    TextView textView_pickupTime;

    View horizontalScrollView_mainHSV;

    LinearLayout linearLayout_timelyBooking;

    LinearLayout linearLayout_noteToDriver;

    ImageView imageView_paymentMethodIcon;
    TextView textView_paymentMethodText;

    LinearLayout linearLayout_paymentMethod;

    EditText editText_discountCode;

    LinearLayout linearLayout_applyDiscountCode;

    private ProgressDialog dlg;
    ImageButton imageButton_checkOrderAvailability;
    ImageView imageView_goToPickupAddress;
    ImageView imageView_lozenge_mini;
    LinearLayout linearLayout_defaultCheapest;
    LinearLayout linearLayout_defaultClosest;
    LinearLayout linearLayout_mainSelectedDriverInfo;
    private GoogleMap mMap;
    private LatLng myCurrentLocationLatLng;
    RelativeLayout relativeLayout_fullLosenge;
    RelativeLayout relativeLayout_mainAddressBar;
    Partner selectedPartner;
    TabHost tabHost_timelyBooking;
    TextView textView_dropoffLocationAddress;
    TextView textView_dropoffLocationPostCode;
    Toolbar toolbar;
    private int currentPassegerStatus;
    boolean isAdvancedJobSet;
    boolean fetchAddressFromCurrentCameraPosition;
    private GetNewRegistrationIDResultReceiver getNewRegistrationIDResultReceiver;
    private RegisterPushNotificationClientResultReceiver registerPushNotificationClientResultReceiver;

    private String dropoffLocationLatLong;
    private String dropoffLocationAddress;
    private String dropoffLocationPostcode;

    int pickupOrdropoffLocation;

    LatLng dropoffLocationLatLngActual;
    LatLng pickupLocationLatLngActual;

    LatLng dropoffLocationLatLng;
    LatLng pickupLocationLatLng;
    Marker dropoffLocationMarker;
    Marker pickupLocationMarker;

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
        toolbar.animate().translationY(0);
        linearLayout_pickupDropoffLocation.animate().translationY(0);
        linearLayout_partnersComparison.animate().translationY(linearLayout_partnersComparisonMoreOptions.getHeight()).setDuration(300);
        linearLayout_defaultCheapest.setBackgroundResource(R.drawable.underline_white_default_partner);
        linearLayout_defaultClosest.setBackgroundResource(R.drawable.underline_default_partner);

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
        isAdvancedJobSet = false;

        imageView_goToPickupAddress.callOnClick();
        imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);

        if (fromToPolyline != null) {
            fromToPolyline.remove();
            Log.i("MainActivity", "reset lineOptions 1");
            lineOptions = null;
        }

        if(pickupLocationMarker != null) { pickupLocationMarker.remove();}
        if(dropoffLocationMarker != null){dropoffLocationMarker.remove();}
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

        fetchAddressFromCurrentCameraPosition = false;

       if(myCurrentLocationLatLng != null) {
           mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLocationLatLng, 16));
       }
        horizontalScrollView_mainHSV.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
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

    private void getGetNewRegistrationID() {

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

    private CheckOutstandingStripePaymentsResultReceiver checkOutstandingStripePaymentsResultReceiver;

    private void checkForOutstandingOnHub() {

        Intent intent = new Intent(this, CheckOutstandingStripePayments.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", checkOutstandingStripePaymentsResultReceiver);
        startService(intent);
    }

    @Override
    public void onConnected(Bundle connectionHint) {}
    public void updateVehicleSelector() {}
    @Override
    public void onConnectionSuspended(int cause) {}
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    private String getFormattedValue(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(2);
        String strValue = df.format(value).replace(",", ".");
        return strValue;
    }

    Polyline fromToPolyline;
    PolylineOptions lineOptions;

    String FCM_token;
    String registrationId;

    class RegisterPushNotificationClientResultReceiver extends ResultReceiver {
        public RegisterPushNotificationClientResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if(dlg != null) {
                dlg.dismiss();
            }
        }
    }

    class GetNewRegistrationIDResultReceiver extends ResultReceiver {
        public GetNewRegistrationIDResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            String result = resultData.getString("result");

            if(!result.equals("")) {
                try {
                    // Strip the outer double quotes and remove all backslashes
                    String tempRegistrationId = result.replaceFirst("\"","");
                    int i = tempRegistrationId.lastIndexOf("\"");
                    tempRegistrationId = new StringBuilder(tempRegistrationId).replace(i,i+1,"").toString();
                    registrationId = tempRegistrationId.replace("\\","");
                    registerPushNotificationClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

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

            if (result.contains("\\")) {
                    try {

                        // Strip outer double quotes and remove all backslashes
                        String tempRegistrationId = result.replaceFirst("\"","");
                        int i = tempRegistrationId.lastIndexOf("\"");
                        tempRegistrationId = new StringBuilder(tempRegistrationId).replace(i,i+1,"").toString();
                        tempRegistrationId = tempRegistrationId.replace("\\","");

                        JSONObject object = new JSONObject(tempRegistrationId);
                        JSONObject rider = object.getJSONObject("Payload");
                        paymentMethodArray = rider.getJSONArray("CardArray");

                    } catch (JSONException j) {
                        paymentMethodArray = new org.json.JSONArray();
                    }

                linearLayout_paymentMethod.setVisibility(View.VISIBLE);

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
                    Utils.defaultPaymentMethod = "Cash";
                    showSelectedPaymentMethod();
                }
            }
        }
    }
    }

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
                    String tempRegistrationId = result.replaceFirst("\"","");
                    int i = tempRegistrationId.lastIndexOf("\"");
                    tempRegistrationId = new StringBuilder(tempRegistrationId).replace(i,i+1,"").toString();
                    tempRegistrationId = tempRegistrationId.replace("\\","");

                    org.json.JSONArray paymentMethodArray = null;
                    try {
                        JSONObject object = new JSONObject(tempRegistrationId);
                        JSONObject rider = object.getJSONObject("Payload"); JSONObject customer = rider.getJSONObject("Customer");
                        paymentMethodArray = customer.getJSONArray("PaymentMethods");
                    } catch (JSONException j) {
                        paymentMethodArray = new org.json.JSONArray();
                    }

                linearLayout_paymentMethod.setVisibility(View.VISIBLE);

                if (paymentMethodArray != null && paymentMethodArray.length() != 0) {
                    for (int j = 0; j < paymentMethodArray.length(); j++) {
                        try {
                            // Show the default payment method
                            if (paymentMethodArray.getJSONObject(j).getBoolean("IsDefault")) {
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

}
