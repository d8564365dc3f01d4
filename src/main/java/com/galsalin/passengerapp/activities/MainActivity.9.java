package com.galsalin.passengerapp.activities;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.utils.Utils;
import com.galsalin.passengerapp.utils.VehiclePrice;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FindAddressFragment.OnResultAddressSelectedListener, 
        DatePickerFragment.OnDateSelectedListener, TimePickerFragment.OnTimeSelectedListener, DateTimePickerFragment.OnDateTimeSelectedListener, TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener, FindAddressFragment.OnResultAddressSelected_usingAddress {

    private GoogleMap mMap;
    RelativeLayout relativeLayout_mainAddressBar;
    LinearLayout linearLayout_mainBottom;
    TextView textView_estimatedFare;
    LinearLayout linearLayout_timelyBooking;
    View horizontalScrollView_mainHSV;
    TextView textView_ETA;
    TextView textView_pickupTime;
    EditText editText_discountCode;
    TextView textView_applyDiscountCodeError;
    LinearLayout linearLayout_applyDiscountCode;
    LinearLayout linearLayout_paymentMethod;
    LinearLayout linearLayout_partnersComparison;
    TextView textView_advancedPickupDate;
    TextView textView_advancedPickupTime;
    LinearLayout linearLayout_generalDropoffView;
    LinearLayout linearLayout_generalPickupView;

    LinearLayout linearLayout_1passenger;
    LinearLayout linearLayout_2passenger;
    LinearLayout linearLayout_3passenger;
    LinearLayout linearLayout_4passenger;
    LinearLayout linearLayout_5passenger;
    LinearLayout linearLayout_6passenger;
    LinearLayout linearLayout_7passenger;
    LinearLayout linearLayout_8passenger;
    LinearLayout linearLayout_blackCab;
    LinearLayout linearLayout_blackcab5;
    LinearLayout linearLayout_blackcab6;
    LinearLayout linearLayout_blackcab7;
    LinearLayout linearLayout_blackcab8;
    LinearLayout linearLayout_business;
    LinearLayout linearLayout_car;
    LinearLayout linearLayout_classiccar;
    LinearLayout linearLayout_coach;
    LinearLayout linearLayout_estate;
    LinearLayout linearLayout_evcar;
    LinearLayout linearLayout_execCar;
    LinearLayout linearLayout_execMPV;
    LinearLayout linearLayout_execminibus;
    LinearLayout linearLayout_executivecar3;
    LinearLayout linearLayout_giantVan;
    LinearLayout linearLayout_go;
    LinearLayout linearLayout_gomini;
    LinearLayout linearLayout_goplus;
    LinearLayout linearLayout_largeVan;
    LinearLayout linearLayout_luxCar;
    LinearLayout linearLayout_luxurycar3;
    LinearLayout linearLayout_mediumVan;
    LinearLayout linearLayout_minibus;
    LinearLayout linearLayout_minicar;
    LinearLayout linearLayout_motorcycle;
    LinearLayout linearLayout_mpv;
    LinearLayout linearLayout_mpv7;
    LinearLayout linearLayout_nanocar;
    LinearLayout linearLayout_petfriendly;
    LinearLayout linearLayout_prestigeCar;
    LinearLayout linearLayout_prestigecar3;
    LinearLayout linearLayout_smallVan;
    LinearLayout linearLayout_tuktuk;
    LinearLayout linearLayout_wheelchair1;
    LinearLayout linearLayout_wheelchair2;
    LinearLayout linearLayout_wheelchair3;
    LinearLayout linearLayout_wheelchair4;
    LinearLayout linearLayout_wheelchair5;

    Marker dropoffLocationMarker;
    LatLng pickupLocationLatLng;
    LatLng dropoffLocationLatLng;
    Marker pickupLocationMarker;
    LatLng pickupLocationLatLngActual;
    LatLng dropoffLocationLatLngActual;
    ArrayList<VehiclePrice> VehiclePricesArray;
    Date currentTimeDate;
    Date pickupTimeDate;
    private ProgressDialog dlg;
    private String dropoffLocationLatLong;
    private String dropoffLocationAddress;
    String paymentModel;
    int timelyMinutesBooked;
    String paymentMethod;
    String orderId;

    class CheckOrderAvailabilityResultReceiver extends ResultReceiver {

        CheckOrderAvailabilityResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {


            dlg.dismiss();
            try {
                Log.d("CheckOrderAvailability","Result:"+resultData);

                String resultsIntent = resultData.getString("result");

                if (!resultsIntent.equals("")) {
                    if (resultsIntent.contains("\\")) {
                        //Escaped payload: strip the outer quotes and the backslashes
                        String textStringToParse = resultsIntent;
                        String newTextString = textStringToParse.replaceFirst("\"", "");
                        String reverseStringToBeParsed = newTextString;
                        int pos = reverseStringToBeParsed.lastIndexOf("" + "\"");
                        StringBuilder myNum = new StringBuilder(reverseStringToBeParsed);
                        myNum.replace(pos, pos + 1, "");
                        String finalUnescapedString = myNum.toString();
                        finalUnescapedString = finalUnescapedString.replace("\\", "");


                        JSONObject jObjectFinalResult = new JSONObject(finalUnescapedString);
                        JSONObject jObjectPayload = jObjectFinalResult.getJSONObject("Payload");
                        orderId = jObjectFinalResult.getString("OrderId");
                        pickupLocationLatLngActual = pickupLocationLatLng;
                        dropoffLocationLatLngActual = dropoffLocationLatLng;

                        boolean accountActive;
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
                        try {
                            laterJob = jObjectPayload.getBoolean("LaterJob");
                        } catch (Exception e) {
                            laterJob = false;
                        }
                        Log.d("CheckOrderA","vehicle prices json");
                        vehiclePricesArray = jObjectPayload.getJSONArray("VehiclePrices");

                            for (int i = 0; i < vehiclePricesArray.length(); i++) {
                            VehiclePrice vp = new VehiclePrice();
                            vp.setSeats(vehiclePricesArray.getJSONObject(i).getInt("Seats"));
                            vp.setVehicleId(vehiclePricesArray.getJSONObject(i).getInt("VehicleId"));
                            vp.setVehicleName(vehiclePricesArray.getJSONObject(i).getString("VehicleName"));
                            vp.setOperatorUserId(vehiclePricesArray.getJSONObject(i).getString("OperatorUserId"));
                            vp.setLaterJob(laterJob);

                            try {
                                vp.setTypeOfETA(vehiclePricesArray.getJSONObject(i).getString("TypeOfETA"));
                                if("null".equals(vp.getTypeOfETA())){
                                    vp.setTypeOfETA("Estimate");
                                }
                            } catch (Exception e) {
                                vp.setTypeOfETA("Estimate");
                            }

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

                                int etaInSeconds = vehiclePricesArray.getJSONObject(i).getInt("ETA");
                                if(etaInSeconds < 60){
                                    etaInSeconds = 60;
                                }
                                vp.setETA(etaInSeconds / 60);

                            } catch (Exception e) {
                                vp.setETA(0);

                            }

                            VehiclePricesArray.add(vp);
                            updateVehicleSelector();

                        }
                        String currencySign = getResources().getString(R.string.currency_sign);
                            Log.d("CheckOrderA","loopstart");
                        paymentModel.equals("Timely");
                        for (VehiclePrice element : VehiclePricesArray) {

                            String vehicleName = element.getVehicleName();


                            String simpleSeatsText;
                            String simplePriceText;
                            String simpleETAText;

                            //MOTORCYCLE
                            if (vehicleName.equals("MotorCycle")) {

                                Integer seatsCount = element.getSeats();
                                Double foundPrice = element.getPrice();
                                Integer foundETA = element.getETA();
                                if(paymentModel.equals("Timely")){
                                    foundPrice = calculateTimelyPrice(timelyMinutesBooked,"MotorCycle");
                                }

                                simplePriceText = String.format("Approx\n" + currencySign + "%1.2f", foundPrice);
                                simpleSeatsText = "1 - " + seatsCount;
                                simpleETAText = "ETA " + foundETA + " Min";

                                TextView tempSizeTextView = findViewById(R.id.textView_motorcyclesize);
                                tempSizeTextView.setText(simpleSeatsText);
                                TextView tempPriceTextView = findViewById(R.id.textView_motorcycleprice);
                                tempPriceTextView.setText(simplePriceText);
                                TextView tempETATextView = findViewById(R.id.textView_motorcycleETA);
                                String etaType = element.getTypeOfETA();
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
                        switch (1) {
                            case 2: // MPVs
                                linearLayout_mpv.callOnClick();
                                break;
                            case 3: // MiniBus
                                linearLayout_minibus.callOnClick();
                                break;
                            case 4: // Coach
                                linearLayout_coach.callOnClick();
                                break;
                            case 5: // ExecutiveCar
                                linearLayout_execCar.callOnClick();
                                break;
                            case 6: //LuxuryCar
                                linearLayout_luxCar.callOnClick();
                                break;
                            case 7: //ExecutiveMPV
                                linearLayout_execMPV.callOnClick();
                                break;
                            case 8: // EstateCar
                                linearLayout_estate.callOnClick();
                                break;
                            case 9: // MPV7
                                linearLayout_mpv7.callOnClick();
                                break;
                            case 10: // BlackCab
                                linearLayout_blackCab.callOnClick();
                                break;
                            case 11: // SmallVan
                                linearLayout_smallVan.callOnClick();
                                break;
                            case 12: // MedVan
                                linearLayout_mediumVan.callOnClick();
                                break;
                            case 13: // LargeVan
                                linearLayout_largeVan.callOnClick();
                                break;
                            case 14: // GiantVan
                                linearLayout_giantVan.callOnClick();
                                break;
                            case 15: // Motorcycle
                                linearLayout_motorcycle.callOnClick();
                                break;
                            case 16: // PrestigeCar
                                linearLayout_prestigeCar.callOnClick();
                                break;

                            case 17: // tuktuk
                                linearLayout_tuktuk.callOnClick();
                                break;
                            case 18: // nanocar
                                linearLayout_nanocar.callOnClick();
                                break;
                            case 19: // minicar
                                linearLayout_minicar.callOnClick();
                                break;
                            case 20: // classiccar
                                linearLayout_classiccar.callOnClick();
                                break;
                            case 21: // execminibus
                                linearLayout_execminibus.callOnClick();
                                break;
                            case 22: // GoMini
                                linearLayout_gomini.callOnClick();
                                break;
                            case 23: // Go
                                linearLayout_go.callOnClick();
                                break;
                            case 24: // GoPlus
                                linearLayout_goplus.callOnClick();
                                break;

                            case 25: // Business
                                linearLayout_business.callOnClick();
                                break;

                            case 26: // wheelchair
                                linearLayout_wheelchair2.callOnClick();
                                break;

                            case 27: // wheelchair
                                linearLayout_wheelchair3.callOnClick();
                                break;

                            case 28: // wheelchair
                                linearLayout_wheelchair4.callOnClick();
                                break;

                            case 29: // wheelchair
                                linearLayout_wheelchair5.callOnClick();
                                break;

                            case 30: // blackcab
                                linearLayout_blackcab5.callOnClick();
                                break;

                            case 31: // blackcab
                                linearLayout_blackcab6.callOnClick();
                                break;

                            case 32: // blackcab
                                linearLayout_blackcab7.callOnClick();
                                break;

                            case 33: // blackcab
                                linearLayout_blackcab8.callOnClick();
                                break;
                            case 34: // prestigecar
                                linearLayout_prestigecar3.callOnClick();
                                break;
                            case 35: // execcar
                                linearLayout_executivecar3.callOnClick();
                                break;
                            case 36: // luxurycar
                                linearLayout_luxurycar3.callOnClick();
                                break;
                            case 37: //ev
                                linearLayout_evcar.callOnClick();
                                break;
                            case 38: //1passenger
                                linearLayout_1passenger.callOnClick();
                                break;
                            case 39: //2passenger
                                linearLayout_2passenger.callOnClick();
                                break;
                            case 40: //3passenger
                                linearLayout_3passenger.callOnClick();
                                break;
                            case 41: //4passenger
                                linearLayout_4passenger.callOnClick();
                                break;
                            case 42: //5passenger
                                linearLayout_5passenger.callOnClick();
                                break;
                            case 43: //6passenger
                                linearLayout_6passenger.callOnClick();
                                break;
                            case 44: //7passenger
                                linearLayout_7passenger.callOnClick();
                                break;
                            case 45: //8passenger
                                linearLayout_8passenger.callOnClick();
                                break;
                            case 46: //petfriendly
                                linearLayout_petfriendly.callOnClick();
                                break;
                            case 47: //wheelchair1
                                linearLayout_wheelchair1.callOnClick();
                                break;

                            default: // Car
                                linearLayout_car.callOnClick();
                                break;
                        }

                        Log.d("CheckOrderA","AvailableDrivers: "+VehiclePricesArray);
                        if(!jObjectPayload.getString("AvailableDrivers").equals("null") && jObjectPayload.getJSONArray("AvailableDrivers").length() != 0){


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
                            ETAInMinutes = (int)  Math.ceil(Double.valueOf(jObjectPayload.getString("ETA"))/60.0);
                            textView_pickupTime.setText(String.valueOf(ETAInMinutes) + " Min");
                            textView_ETA.setText("Estimated time: " + ETAInMinutes + " Min");


                            horizontalScrollView_mainHSV.setVisibility(View.VISIBLE);
                            horizontalScrollView_mainHSV.animate().translationY(0);
                            linearLayout_timelyBooking.setVisibility(View.GONE);
                            Log.i("MainActivity","timelyBooking.setVisibiliy GONE9");
                            linearLayout_mainBottom.setVisibility(View.VISIBLE);
                            relativeLayout_mainAddressBar.setVisibility(View.INVISIBLE);
                            linearLayout_paymentMethod.setVisibility(View.INVISIBLE);


                            //CLICKING FALSE ON THE PICKUP AND DROPOFF TEXT BOXES...
                            linearLayout_generalPickupView.setClickable(false);
                            linearLayout_generalDropoffView.setClickable(false);

                            String parsedEstimatedFare = "0.00";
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

                        }else{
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

                    textView_estimatedFare.setVisibility(View.GONE);

                    }else {
                        String resultResponseObject = new JSONObject(resultsIntent).getString("Message");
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
                    Toast.makeText(MainActivity.this, "Sorry, something went wrong!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



}
