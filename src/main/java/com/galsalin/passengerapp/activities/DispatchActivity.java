/*
 * Activity that only calls the superclass onCreate, setting no layout and doing nothing else.
 */
package com.galsalin.passengerapp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DispatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
