/*
 * Dialog that shows a date picker and a time picker together and, when its button is tapped, hands
 * the chosen values to the host activity in one call and closes. onAttach captures the host as the
 * listener and throws at once if the activity does not implement OnDateTimeSelectedListener;
 * onDetach releases it.
 */
package com.galsalin.passengerapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.galsalin.passengerapp.R;

/**
 * A dialog to pick the pickup date and time at once.
 * Activities that contain this fragment must implement the
 * {@link DateTimePickerFragment.OnDateTimeSelectedListener} interface.
 */
public class DateTimePickerFragment extends DialogFragment {

    DatePicker datePicker;
    TimePicker timePicker;
    Button button_dateTimeSelected;

    private OnDateTimeSelectedListener mListener;

    public DateTimePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_date_time_picker, container, false);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        button_dateTimeSelected = (Button) view.findViewById(R.id.button_dateTimeSelected);

        // Past days cannot be picked; the minimum is set one second before now so it sits just
        // before the moment the picker starts at.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // Follows the device 12/24-hour setting for display only; the hour read back is still 0 to
        // 23.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        button_dateTimeSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months are zero-based, so a pick of 5 March arrives as year, 2, 5; a
                // listener that needs a calendar month must add one.
                mListener.onDateTimeSelected(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDateTimeSelectedListener) {
            mListener = (OnDateTimeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDateTimeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    // The container Activity must implement this interface so the frag can deliver the date and time
    public interface OnDateTimeSelectedListener {
        public void onDateTimeSelected(int year, int month, int dayOfMonth, int hour, int minute);
    }
}
