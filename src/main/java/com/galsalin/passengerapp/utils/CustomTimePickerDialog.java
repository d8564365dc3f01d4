package com.galsalin.passengerapp.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;

/*
   A class representing a dialog box to pick time.
   This class extends TimePickerDialog class to provide a custom time picker dialog box.
   This class provides methods to set the min and max range for the time picker,
   displays the selected time as the title and sets a listener that checks the validity of the time picked and updates the time accordingly.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    /**
     * The defaults lie outside 0 to 23, so every time passes the range check until setMin or
     * setMax is called.
     */
    private int     minHour = -1,
                    minMinute = -1;
    private int     maxHour = 25,
                    maxMinute = 25;


    /**
     * Last time that passed the range check. An out-of-range pick is snapped back to this value.
     */
    private int     currentHour = 0,
                    currentMinute = 0;
    /**
     * Created once at construction. The "today" comparison in onTimeChanged uses this date, and
     * updateDialogTitle overwrites only its hour and minute.
     */
    private Calendar calendar = Calendar.getInstance();
    private DateFormat dateFormat;

    private int day, month, year;

    //Constructor
    public CustomTimePickerDialog(Context context, int theme,
                                  TimePickerDialog.OnTimeSetListener timeSetListener, int hourOfDay, int minute,
                                  boolean is24HourView, int thisYear, int thisMonth, int thisDay)
    {
        super(context, theme, timeSetListener, hourOfDay, minute, is24HourView);
        currentHour = hourOfDay;
        currentMinute = minute;
        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        day = thisDay;
        month = thisMonth;
        year = thisYear;


        // Registers this dialog on the TimePicker held in the superclass field "mTimePicker". If
        // that field cannot be read, the exceptions are ignored and onTimeChanged may never run,
        // so no range is enforced.
        try {
            Class<?> superclass = getClass().getSuperclass();
            Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
            mTimePickerField.setAccessible(true);
            TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
            mTimePicker.setOnTimeChangedListener(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    //Set min time
    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    //Set max time
    public void setMax(int hour, int minute) {
        maxHour = hour;
        maxMinute = minute;
    }

    //The listener for when the time changes, checks if the time is valid and sets the time accordingly
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // Both ends are inclusive. With min 9:30, 9:29 is rejected and 9:30 is accepted.
        boolean validTime = true;
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            validTime = false;
        }

        if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
            validTime = false;
        }

        if (validTime) {
            currentHour = hourOfDay;
            currentMinute = minute;
        }

        int nowY = calendar.get(Calendar.YEAR);
        int nowMo = calendar.get(Calendar.MONTH);
        int nowD = calendar.get(Calendar.DAY_OF_MONTH);

        // Snapping and the title update happen only when the chosen date is today or earlier. For
        // later dates the picker keeps any time, even one outside the range.
        if (year < nowY || year == nowY && (month < nowMo || month == nowMo && day <= nowD))
            updateTime(currentHour, currentMinute);

        if (year < nowY || year == nowY && (month < nowMo || month == nowMo && day <= nowD))
            updateDialogTitle(timePicker, currentHour, currentMinute);
    }

    //Title of the time picker
    private void updateDialogTitle(TimePicker timePicker, int hourOfDay,
                                   int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        String title = dateFormat.format(calendar.getTime());
        setTitle(title);
    }
}
