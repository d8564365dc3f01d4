/*
 * Lists booking durations built from the operator's timely booking settings held in Utils. There
 * is one row for each whole number of blocks, from a minimum block count up to 24, and each row
 * shows the duration and the allowed distance. Display strings and TimelyBookingDuration objects
 * are built in the same loop, so list position i matches index i in both. Tapping a row passes its
 * duration object to the host activity and closes the dialog. With no settings loaded, the list is
 * empty.
 */
package com.galsalin.passengerapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.TimelyBookingDuration;
import com.galsalin.passengerapp.utils.Utils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TimelyBookingDurationDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimelyBookingDurationDialogFragment extends DialogFragment {
    int mNum;
    ListView listView_bookingDurations;
    private OnTimelyBookingDurationDialogFragmentInteractionListener mListener;

    public TimelyBookingDurationDialogFragment() {
        // Required empty public constructor
    }

    public static TimelyBookingDurationDialogFragment newInstance() {
        TimelyBookingDurationDialogFragment fragment = new TimelyBookingDurationDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The style is applied only when arguments exist, and newInstance always sets them.
            this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle("Booking Duration");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timely_booking_duration_dialog, container, false);

        final ArrayList<TimelyBookingDuration> timelyBookingDurations = new ArrayList<TimelyBookingDuration>();
        // Minimum block count, 1 by default. When the block duration is positive, it is the
        // minimum booking time divided by the block duration, truncated. Example: 120 / 60 gives
        // 2, so the rows cover 2 to 24 blocks, and 90 / 60 gives 1.
        int minimumBookingTimeFromOffice = 1;
        if (Utils.getTimelyBookingSettingsPayload != null && Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() > 0)
            minimumBookingTimeFromOffice = Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getMinBookingTime() / Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration();

        // The array size matches the loop count, 24 - minimum + 1; for a minimum of 2 that is 23
        // rows. The size is zero when the settings are missing.
        String[] bookingDurations = new String[Utils.getTimelyBookingSettingsPayload != null ? 24 - minimumBookingTimeFromOffice + 1 : 0];

        // compile an array of time and distance options

        if (Utils.getTimelyBookingSettingsPayload != null) {
            for (int i = minimumBookingTimeFromOffice; i <= 24; i++) {
                TimelyBookingDuration timelyBookingDuration = new TimelyBookingDuration();
                // Duration and distance both scale with the block count i. Example: 60-minute
                // blocks and 10 miles per block give 180 minutes and 30 miles at i = 3.
                timelyBookingDuration.setDurationInMinutes(Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() * i);

                timelyBookingDuration.setDistanceInMiles(Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getPerBlockAllowedDistance() * i);
                timelyBookingDurations.add(timelyBookingDuration);

                String blockDurationString = "";
                // The unit comes from the block length, not from the total: whole-day blocks show
                // days, whole-hour blocks show hours, and other blocks show minutes. Example: a
                // 60-minute block at i = 3 shows "3 hours", and a 90-minute block shows "270
                // minutes".
                if ((Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() % 1440) == 0)
                    blockDurationString = timelyBookingDuration.getDurationInMinutes() / 1440 + " days";

                else if ((Utils.getTimelyBookingSettingsPayload.getOperatorTimelyBookingSetting().getBlockDuration() % 60) == 0)
                    blockDurationString = timelyBookingDuration.getDurationInMinutes() / 60 + " hours";

                else
                    blockDurationString = timelyBookingDuration.getDurationInMinutes() + " minutes";

                String blockDistanceString = "";
                // Distances are stored in miles and converted only for display when the operator
                // unit is "Km", in any letter case.
                if (Utils.getTimelyBookingSettingsPayload.getOperatorUnit().equalsIgnoreCase("Km")) {
                    double distanceInKm = Utils.convertDistanceFromMilesToKm(timelyBookingDuration.getDistanceInMiles()) ;
                    // A km value within 0.2 below the next whole number is rounded up. Example:
                    // 4.85 becomes 5, while 4.7 stays as it is.
                    if (Math.ceil(distanceInKm) - distanceInKm < 0.20)
                        distanceInKm = Math.ceil(distanceInKm);

                    // (int)(d * 100) / 100 is integer division, so intValue is the whole part.
                    // Example: 5.0 gives 500 / 100 = 5, equal to the value, so the row shows "(5
                    // km)"; 4.7 gives 4, so it uses the formatted decimal.
                    int intValue = (int)(distanceInKm * 100) / 100;
                    if (intValue == distanceInKm)
                        blockDistanceString = "(" + (int)(distanceInKm) + " km)";
                    else
                        blockDistanceString = "(" + Utils.getFormattedValue(distanceInKm) + " km)";
                } else {
                    // The same whole-number test, applied to miles.
                    int intValue = (int)(timelyBookingDuration.getDistanceInMiles() * 100) / 100;
                    if (intValue == timelyBookingDuration.getDistanceInMiles())
                        blockDistanceString = "(" + (int)(timelyBookingDuration.getDistanceInMiles()) + " miles)";
                    else
                        blockDistanceString = "(" + Utils.getFormattedValue(timelyBookingDuration.getDistanceInMiles())+ " miles)";
                }

                // Example row: "3 hours (30 miles)".
                String bookingDurationRow = blockDurationString + " " + blockDistanceString;

                // Subtracting the minimum puts the first row at index 0, the same position its
                // object has in timelyBookingDurations.
                bookingDurations[i - minimumBookingTimeFromOffice] = bookingDurationRow;
            }
        }

        listView_bookingDurations = (ListView) view.findViewById(R.id.listView_bookingDurations);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bookingDurations);
        listView_bookingDurations.setAdapter(arrayAdapter);
        listView_bookingDurations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes timelyBookingDurations directly, because that list holds the
                // objects in the same order as the rows.
                mListener.onTimelyBookingDurationDialogFragmentInteraction(timelyBookingDurations.get(i));
                dismiss();
            }
        });

        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener throws at attach time, so mListener is set before any row
        // can be clicked.
        if (context instanceof OnTimelyBookingDurationDialogFragmentInteractionListener) {
            mListener = (OnTimelyBookingDurationDialogFragmentInteractionListener)context;
        }
        else
            throw new RuntimeException(context.toString() + " must implement OnTimelyBookingDurationDialogFragmentInteractionListener");
    }



    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    public interface OnTimelyBookingDurationDialogFragmentInteractionListener {
        void onTimelyBookingDurationDialogFragmentInteraction(TimelyBookingDuration timelyBookingDuration);
    }
}
