package com.galsalin.passengerapp.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.GetNearestDriversService;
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
        FindAddressFragment.OnResultAddressSelected_usingAddress{

    //region member fields
    protected boolean mAddressRequested;
    protected String mAddressOutput;

    public static Boolean shownAlarmWarning = false;
    //endregion

    boolean isAdvancedJobSet = false;

    boolean fetchAddressFromCurrentCameraPosition = false;
    boolean pressedLocateMe = false;

    ImageButton imageButton_checkOrderAvailability;
    Button button_confirmAddress;

    JSONObject lastGetNearestDriversPayloadJsonObject;

    TextView textView_noInternetConnection;
    TextView textView_pickupTime;

    ProgressBar progressBar_circle;

    public class GetNearestDriversResultReceiver extends ResultReceiver {
        public GetNearestDriversResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("GetNearestDrv", "GetNearest on receive result");

            progressBar_circle.setVisibility(View.GONE);
            imageButton_checkOrderAvailability.setVisibility(View.INVISIBLE);

            String result = resultData.getString("result");
            if (result == null || result.equals("")) {
                if(textView_noInternetConnection.getVisibility() == View.GONE)
                    Toast.makeText(MainActivity.this, "Error with getting drivers", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // unwrap an escaped JSON string: drop the surrounding quotes and the backslashes
                    if (result.contains("\\")) {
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

            if(isAdvancedJobSet == false)
                textView_pickupTime.setVisibility(View.VISIBLE);

            Log.e("GetNearestDrv", "ResultCount "+resultData.getInt("count")+": "+resultData.getDouble("latitude", 0)+", "+resultData.getDouble("longitude", 0));

            Intent getNearestDriversIntent = new Intent(MainActivity.this, GetNearestDriversService.class);
            getNearestDriversIntent.putExtra("latitude", resultData.getDouble("latitude", 0));
            getNearestDriversIntent.putExtra("longitude", resultData.getDouble("longitude", 0));
            PendingIntent pendingGetNearestDriversIntent = PendingIntent.getService(MainActivity.this, 3, getNearestDriversIntent, PendingIntent.FLAG_MUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // schedule the next nearest drivers call
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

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
                    alarmManager.set(AlarmManager.RTC_WAKEUP, 1 + System.currentTimeMillis(), pendingGetNearestDriversIntent);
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
