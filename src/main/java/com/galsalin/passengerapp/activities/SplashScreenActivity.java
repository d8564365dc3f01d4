/*
 * Shows a splash layout for a fixed delay, then replaces itself with MainActivity. The second logo
 * image stays only for one operator flavour. A main-thread Handler posts the switch after
 * SPLASH_TIME_OUT milliseconds.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.FlavourConstants;

public class SplashScreenActivity extends Activity {

    RelativeLayout relativeLayout_splashScreen;
    ImageView imgLogo;
    ImageView imgPoweredByMatriks;

    /**
     * Delay in milliseconds, so 2000 keeps the splash up for two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        relativeLayout_splashScreen = findViewById(R.id.relativeLayout_splashScreen);
        imgLogo = findViewById(R.id.imgLogo);
        imgPoweredByMatriks = findViewById(R.id.imgPoweredByMatriks);

        // GONE rather than INVISIBLE, so the layout closes the gap whenever the operator id
        // differs from Constants.ZOOM.
        if (!FlavourConstants.taxiOperatorId.equals(Constants.ZOOM)) {
            imgPoweredByMatriks.setVisibility(View.GONE);
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                // Finishing right after starting MainActivity takes the splash off the back stack,
                // so back does not return to it.
                startActivity(i);
                // close this activity
                SplashScreenActivity.this.finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
