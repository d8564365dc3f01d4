package com.galsalin.passengerapp.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.galsalin.passengerapp.fragments.NoOpWebViewFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.utils.LatLngInterpolator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FindAddressFragment.OnResultAddressSelectedListener, DatePickerFragment.OnDateSelectedListener, TimePickerFragment.OnTimeSelectedListener, DateTimePickerFragment.OnDateTimeSelectedListener, TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener, com.galsalin.passengerapp.fragments.FindAddressFragment.OnResultAddressSelected_usingAddress {

    int timelyMinutesBooked;

    View horizontalScrollView_mainHSV;

    private String carType;

    boolean isAdvancedJobSet;

    TextView textView_pickupTime;
    ImageButton imageButton_checkOrderAvailability;

    ProgressBar progressBar_circle;

    HashMap<Integer, Marker> driverMarkers;

    String paymentModel;

    private GoogleMap mMap;

    LatLngInterpolator interpolator;

    LatLng pickupLocationLatLng;

    LatLng holdCordsLastOpenedforCabsCom;

    /**
     * Shows the nearby drivers of the selected car type on the map, moves or removes their
     * markers, and updates the pickup time text and the order button.
     */
    public void showCarsOfSelectedType(JSONObject jsonObject) {
        Log.i("showCarsOfS", "showCarsOfSelected Type 1");

        if(paymentModel.equals("Timely")){
            calculateTimelyPrice(timelyMinutesBooked);
        }

        try {
            Log.i("showCarsOfS", "showCarsOfSelected Type 2");
            if (jsonObject != null && !jsonObject.getString("NearestDrivers").equals("null")) {
                Log.i("showCarsOfS", "showCarsOfSelected Type 3");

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
                if(horizontalScrollView_mainHSV.getVisibility() != View.VISIBLE){
                    showAllTypes = true;
                }

                else{
                    showAllTypes = false;
                }

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    if(jsonObject1.getString("VehicleTypeText").equalsIgnoreCase(carType) || showAllTypes){
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("nearestDriverList");
                        for (int j=0;j<jsonArray1.length();j++){
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(j);

                            String[] strings = jsonObject2.getString("LastKnownLatLon").split(",");
                            LatLng latLng = new LatLng(Double.valueOf(strings[0]), Double.valueOf(strings[1]));
                            Marker tmp = driverMarkers.get(jsonObject2.getInt("DriverId"));

                            if (tmp != null) {
                                if (tmp.getPosition().latitude == latLng.latitude && tmp.getPosition().longitude == latLng.longitude) {
                                    // marker wasn't moved
                                }
                                else {
                                    tmp.setRotation((float) calculateBearing(tmp.getPosition(), latLng));
                                    animateMarker(tmp, latLng, interpolator);
                                }
                            } else {
                                Marker addedMarker;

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

                                driverMarkers.put(jsonObject2.getInt("DriverId"), addedMarker);
                            }
                        }

                        //remove unused markers
                        List<Integer> toBeRemoved = new ArrayList<Integer>();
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

                        for (int m = 0; m < toBeRemoved.size(); m++) {
                            driverMarkers.get(toBeRemoved.get(m)).remove();
                            driverMarkers.remove(toBeRemoved.get(m));
                        }

                        areThereCars = true;
                    }
                }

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
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Marker> entry = iterator.next();
                        entry.getValue().remove();
                        iterator.remove();
                    }

                    switch (carType) {
                        case "Car":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "MPV":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "MiniBus":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Coach":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "ExecutiveCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "LuxuryCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "ExecutiveMPV":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "EstateCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "MPV7":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "BlackCab":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "SmallVan":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "MediumVan":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "LargeVan":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "GiantVan":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "MotorCycle":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "PrestigeCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "TukTuk":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "NanoCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "MiniCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "ClassicCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Go Mini":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Go":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Go +":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Business":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "PetFriendly":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger1":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger2":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger3":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger4":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger5":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger6":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger7":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Passenger8":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Wheelchair+1":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Wheelchair+2":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Wheelchair+3":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Wheelchair+4":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "Wheelchair+5":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "BlackCab5":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "BlackCab6":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "BlackCab7":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "BlackCab8":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "PrestigeCar3":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "ExecutiveCar3":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "LuxuryCar3":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        case "EVCar":
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                        default:
                            textView_pickupTime.setText(String.valueOf("Now"));
                            break;
                    }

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
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Marker> entry = iterator.next();
                    entry.getValue().remove();
                    iterator.remove();
                }

                textView_pickupTime.setText(String.valueOf("Now"));

                if(isAdvancedJobSet){
                    imageButton_checkOrderAvailability.setVisibility(View.VISIBLE);
                }

                else if(progressBar_circle.getVisibility() == View.VISIBLE){
                    imageButton_checkOrderAvailability.setVisibility(View.GONE);
                }

                else{
                    imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);
                }

                if("fleetalpha".equals("fleetbeta")){
                    if(pickupLocationLatLng != null && holdCordsLastOpenedforCabsCom != pickupLocationLatLng){
                        holdCordsLastOpenedforCabsCom = pickupLocationLatLng;

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        String startPickupLat = String.valueOf(pickupLocationLatLng.latitude);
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
}
