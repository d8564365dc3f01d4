package com.galsalin.passengerapp.activities;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.GetLastKnownLocationService;
import com.galsalin.passengerapp.utils.DirectionsJSONParser;
import com.galsalin.passengerapp.utils.GetTimelyBookingSettingsPayload;
import com.galsalin.passengerapp.utils.Partner;
import com.galsalin.passengerapp.utils.RecentOrdersItem;
import com.galsalin.passengerapp.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        FindAddressFragment.OnResultAddressSelectedListener,
        DatePickerFragment.OnDateSelectedListener,
        TimePickerFragment.OnTimeSelectedListener,
        DateTimePickerFragment.OnDateTimeSelectedListener,
        TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener,
        FindAddressFragment.OnResultAddressSelected_usingAddress
{
    public static Boolean shownAlarmWarning = false;

    private ProgressDialog dlg;

    private GoogleMap mMap;

    Partner selectedPartner;

    private String pickupLocationAddress;
    private String pickupLocationPostcode;
    private String pickupLocationLatLong;
    private String dropoffLocationAddress;
    private String dropoffLocationPostcode;
    private String dropoffLocationLatLong;

    Polyline fromToPolyline;
    PolylineOptions lineOptions;

    LinearLayout linearLayout_timelyBookingInner;
    ProgressBar progressBar_timelyBooking;

    private GetLastKnownLocationResultReceiver getLastKnownLocationResultReceiver;

    private GetOutstandingPaymentsScreenResultReceiver getOutstandingPaymentsScreenResultReceiver;

    String paymentMethod;

    int currentOrderId;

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

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                Log.i("PJ", "MainActivity - GetRecentOrdersResultReceiver");

                String response = resultData.getString("result");

                if (!response.equals("") && response.contains("\\")) {
                    String editedResponse = response.replaceFirst("\"", "");
                    int lastIndex = editedResponse.lastIndexOf("\"");
                    editedResponse = new StringBuilder(editedResponse).replace(lastIndex, lastIndex + 1, "").toString();
                    editedResponse = editedResponse.replace("\\", "");

                    JSONObject res = new JSONObject(editedResponse);
                    JSONArray orderDetail = res.getJSONObject("Payload").getJSONArray("OrderDetail");
                    if (orderDetail.equals("null") || orderDetail.length() == 0) {
                        Toast.makeText(MainActivity.this, "No recent order available yet.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    for(int i = 0; i < orderDetail.length(); i++){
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

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("PJ", "MainActivity - ConfirmBookingResultReceiver");

            if (dlg != null)
                dlg.dismiss();

            String res = resultData.getString("result");
            String orderId = resultData.getString("orderId");

            res = res.replace("\"", "");
            Toast.makeText(MainActivity.this, res, Toast.LENGTH_SHORT).show();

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

                goToOrderActivity(intent);
                restoreScreen();
            }
        }
    }

    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>> > {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String,String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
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
            lineOptions = null;
            ArrayList<LatLng> points = null;
            MarkerOptions markerOptions = new MarkerOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if(result == null) {
                return;
            }

            // Traversing through all the routes
            for(int i=0;i<result.size();i++){
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for(int j=0;j<path.size();j++){
                    HashMap<String,String> point = path.get(j);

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
                fromToPolyline = mMap.addPolyline(lineOptions);

                for (LatLng point : points) {
                    builder.include(point);
                }

                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);
                mMap.animateCamera(cu);
            } catch (NullPointerException e) {
            }
        }
    }

    class GetGoogleDirectionsResultReceiver extends ResultReceiver {
        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public GetGoogleDirectionsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String res = resultData.getString("result");

            // Invokes the thread for parsing the JSON data
            new ParserTask().execute(res);
        }
    }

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

            Intent alarmIntent = new Intent(MainActivity.this, GetLastKnownLocationService.class);
            alarmIntent.putExtra("com.galsalin.passengerapp.RECEIVER", getLastKnownLocationResultReceiver);
            final PendingIntent pIntent = PendingIntent.getService(MainActivity.this, 7, alarmIntent, PendingIntent.FLAG_MUTABLE);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pIntent);
                }
            } else {
                alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, pIntent);
            }
        }
    }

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
                Utils.getTimelyBookingSettingsPayload = new Gson().fromJson(jsonObject.toString(), GetTimelyBookingSettingsPayload.class);
                calculateTimelyPrice(0);
                progressBar_timelyBooking.setVisibility(View.GONE);
                linearLayout_timelyBookingInner.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
            }
        }
    }

    class GetOutstandingPaymentsScreenResultReceiver extends ResultReceiver {
        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         *
         * @param handler
         */
        public GetOutstandingPaymentsScreenResultReceiver(Handler handler) {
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
                editedResponse = new StringBuilder(editedResponse).replace(lastIndex, lastIndex + 1, "").toString();
                editedResponse = editedResponse.replace("\\", "");

                JSONObject jsonObject = new JSONObject(editedResponse).getJSONObject("Payload");

            } catch (JSONException e) {
            }
        }
    }

    class CheckOrderAvailabilityResultReceiver extends ResultReceiver {
        public CheckOrderAvailabilityResultReceiver(Handler handler) {
            super(handler);
        }
    }

    class CheckOutstandingStripePaymentsResultReceiver extends ResultReceiver {
        public CheckOutstandingStripePaymentsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (dlg != null)
                dlg.dismiss();

            String res = resultData.getString("result");

            if(res.equals("") || res == null) {
            }
            else {
                try {
                    Double totalOutstanding =  new JSONObject(res).getJSONObject("Payload").getDouble("totalCustomerPrice");
                    Log.i("MainActivity", "CheckOutstandingStripePaymentsResultReceiver " + totalOutstanding);
                    if (totalOutstanding != null && totalOutstanding > 0) {
                        Log.i("MainActivity", "CheckOutstandingStripePaymentsResultReceiver " + "Amount Found " );
                        Intent intent = new Intent(MainActivity.this, OutstandingPaymentsActivity.class);
                        intent.putExtra("totalOutstanding", totalOutstanding);
                        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getOutstandingPaymentsScreenResultReceiver);
                        MainActivity.this.startActivity(intent);
                    }
                } catch (JSONException e) {
                    JSONArray ja = new JSONArray();
                }
            }
        }
    }
}
