/*
 * Shows a time picker whose default and minimum time is the current time plus 20 minutes, and
 * reports the chosen hour and minute to the host activity through OnTimeSelectedListener. The date
 * given to newInstance is stored in static fields and handed to CustomTimePickerDialog, so the
 * latest call sets it for every instance. onAttach must store the callback before onTimeSet uses
 * it.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galsalin.passengerapp.utils.CustomTimePickerDialog;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private static FragmentActivity mActivity;
    static int mYear;
    static int mMonth;
    static int mDay;
    OnTimeSelectedListener mCallback;

    public static TimePickerFragment newInstance(int year, int month, int day) {
        TimePickerFragment fragment = new TimePickerFragment();

        // supply year, month, day arguments
        mYear  = year;
        mMonth = month;
        mDay   = day;

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current time plus 20 minutes as the default and minimum values for the picker
        final Calendar c = Calendar.getInstance();
        // Calendar rolls an out-of-range minute over in its default lenient mode. Example: at
        // 10:50, minute 70 becomes 11:10, and at 23:50 the hour wraps to 0. The hour read next
        // includes that carry.
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) + 20);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        final CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, this, hour, minute,
                DateFormat.is24HourFormat(getActivity()), mYear, mMonth, mDay);
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The rolled-over hour and minute serve as both the start value and the minimum.
        timePickerDialog.setMin(hour, minute);
        return timePickerDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs an AppCompatActivity host and throws ClassCastException for any other
        // activity.
        mActivity = (AppCompatActivity)activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Rethrows with the host's name, so a host without the interface fails at attach time
            // instead of when a time is picked.
            mCallback = (OnTimeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnTimeSelectedListener {
        public void OnTimeSelected(int hour, int minute);
    }

    /**
     * Forwards the picked values unchanged; hourOfDay is in the range 0 to 23 whatever the display
     * format.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mCallback.OnTimeSelected(hourOfDay, minute);
    }
}
