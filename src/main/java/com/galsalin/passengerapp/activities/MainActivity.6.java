package com.galsalin.passengerapp.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.DatePickerFragment;
import com.galsalin.passengerapp.fragments.DateTimePickerFragment;
import com.galsalin.passengerapp.fragments.FindAddressFragment;
import com.galsalin.passengerapp.fragments.TimePickerFragment;
import com.galsalin.passengerapp.fragments.TimelyBookingDurationDialogFragment;
import com.galsalin.passengerapp.services.GetBraintreeCustomerService;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.utils.LatLngInterpolator;
import com.galsalin.passengerapp.utils.Utils;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        FindAddressFragment.OnResultAddressSelectedListener,
        DatePickerFragment.OnDateSelectedListener,
        TimePickerFragment.OnTimeSelectedListener,
        DateTimePickerFragment.OnDateTimeSelectedListener,
        TimelyBookingDurationDialogFragment.OnTimelyBookingDurationDialogFragmentInteractionListener,
        FindAddressFragment.OnResultAddressSelected_usingAddress {

  public static GoogleApiClient mGoogleApiClient;

  TextView textView_paymentMethodText;
  ImageView imageView_paymentMethodIcon;
  LinearLayout linearLayout_paymentMethod;

  TextView textView_timelyBookingDuration;
  TextView textView_timelyBookingPrice;
  int timelyMinutesBooked;

  private GoogleMap mMap;
  boolean updateDriverData;
  private String pickupLocationLatLong;
  private String dropoffLocationLatLong;
  private String carType;
  PolylineOptions lineOptions;

  Address currentCameraAddress;

  String paymentMethod;
  String paymentReference;

  private GetBraintreeCustomerResultReceiver getBraintreeCustomerResultReceiver;
  private GetStripeCardsResultReceiver getStripeCardsResultReceiver;

  LatLng dropoffLocationLatLng;
  Polyline fromToPolyline;

  public void drawLineBetweenStartAndEnd(){
    if(dropoffLocationLatLng != null) {
      Log.i("OrderActivity", "reset lineOptions 3");
      lineOptions = null;

      MarkerOptions optionsFrom = new MarkerOptions();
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

        int padding = 150; // offset from edges of the map in pixels
        LatLngBounds bounds = builder.build();
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.animateCamera(cu);
      } catch (NullPointerException e) {
      }
    }

  }

  public void drawLineBetweenStartAndEnd2(){
    if(dropoffLocationLatLng != null) {
      Log.i("OrderActivity", "reset lineOptions 3");
      lineOptions = null;

      MarkerOptions optionsFrom = new MarkerOptions();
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
        Utils.defaultPaymentMethod = "Cash";
      }
      else if (Utils.defaultPaymentMethod.equals("Cash")) {
        if (Utils.getClientId() != null) {
          if ("Cash".equals("Braintree")) {
            Intent intent = new Intent(this, GetBraintreeCustomerService.class);
            intent.putExtra("com.galsalin.passengerapp.RECEIVER", getBraintreeCustomerResultReceiver);
            startService(intent);
          }
          else if ("Cash".equals("Stripe")) {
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
    paymentMethod = Utils.defaultPaymentMethod;
  }

  public void onArrivalInfoCompleteButtonClicked(float rating) {
    restoreScreen();
    Log.i("MainActivity", "call4 startGetNearestDriversAlarmManager");
    startGetNearestDriversAlarmManager(currentCameraAddress.getLatitude(), currentCameraAddress.getLongitude());
    rateDriver(rating);
    updateDriverData = true;
    finish();
  }

  public Location getLastKnownLocation() {
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }
    else {
      return null;
    }
  }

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
    double lat1 = markerLatLng.latitude, long1 = markerLatLng.longitude, lat2 = transitionEndPoint.latitude, long2 = transitionEndPoint.longitude;

    //bearing/angle between the two points
    double theta = (double) (Math.atan2(Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(long2 - long1),
        Math.cos(lat1) * Math.sin(long2 - long1)));

    return Math.toDegrees(theta) - 90;
  }

  public void showTimelyBookingDurationDialog(){
    // Create an instance of the dialog fragment and show it
    DialogFragment dialog = TimelyBookingDurationDialogFragment.newInstance();
    dialog.show(getSupportFragmentManager(), "timelyBookingDuration");
  }

  public void calculateTimelyPrice(int minutes) {
    if (Utils.getTimelyBookingSettingsPayload != null) {
      double timelyFareChargedToCustomer = 0;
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

      textView_timelyBookingDuration.setText(duration + " " + distance);

      textView_timelyBookingPrice.setText(getResources().getString(R.string.currency_sign) + Utils.getFormattedValue(timelyFareChargedToCustomer));
    }
  }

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
    return timelyFareChargedToCustomer;
  }


  // Stores the Braintree nonce as payment reference and confirms the booking.
  public void postNonceToServer(String nonce) {
    // Update reference to nonce in calling Activity.
    this.paymentReference = nonce;
    confirmBooking();
  }



  public void postStripeCardIdToServer(String cardId) {
    this.paymentReference = cardId;
    confirmBooking();
  }
}
