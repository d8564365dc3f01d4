package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

/**
 * Date picker that opens on today and disallows earlier dates. The chosen date is forwarded to the
 * host.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static FragmentActivity mActivity;

    OnDateSelectedListener mCallback;

    // Container Activity must implement this interface
    public interface OnDateSelectedListener {
        public void OnDateSelected(int year, int monthOfYear, int dayOfMonth);
    }

    private DatePickerDialog.OnDateSetListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so January is 0.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog, this, year, month, day);
        // The transparent window background leaves only the Holo dialog frame visible.
        dateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The minimum is set one second before now so that today is still selectable.
        dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        return dateDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be an AppCompatActivity, or this cast throws. The field is static, so all
        // instances share it.
        mActivity = (AppCompatActivity) activity;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnDateSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month is passed on still zero-based, so January arrives as 0.
        mCallback.OnDateSelected(year, month, day);

    }
}
