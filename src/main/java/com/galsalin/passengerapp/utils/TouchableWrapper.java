/*
 * Wraps a view in a FrameLayout that reports to MainActivity when a touch starts (mapTouched on
 * ACTION_DOWN) and when it ends (mapUntouched on ACTION_UP).
 */
package com.galsalin.passengerapp.utils;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galsalin.passengerapp.activities.MainActivity;

public class TouchableWrapper extends FrameLayout {

    MainActivity mActivity;
    public TouchableWrapper(MainActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("loglog", "DOWN");
                mActivity.mapTouched();
                break;
            case MotionEvent.ACTION_UP:
                Log.e("loglog", "UP");
                mActivity.mapUntouched();
                break;
            default:
                break;
        }

        // Every event is still passed on to the children, so the wrapped view gets all gestures
        // and the wrapper only observes them.
        return super.dispatchTouchEvent(event);
    }

}
