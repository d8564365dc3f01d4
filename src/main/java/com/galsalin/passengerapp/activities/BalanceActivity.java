/*
 * Shows the passenger's available credit. onCreate hides the credit views and starts
 * GetProfileBalanceService, passing a result receiver under an intent extra. The receiver is built
 * with a Handler created in onCreate, so its callback is posted to that thread's looper. It
 * unwraps the returned string, parses the JSON Payload's CreditAmount and shows it after the
 * currency sign using getFormattedValue. A button opens the balance history screen, and the
 * toolbar's home item acts as back.
 */
package com.galsalin.passengerapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.GetProfileBalanceService;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button button_passengerBalance;
    TextView textView_availableCredit, textView_availableCreditLabel;

    private ProgressDialog dlg;

    private GetProfileBalanceResultReceiver getProfileBalanceResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_menu);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView toolbarLogo = (ImageView) toolbar.findViewById(R.id.imageView_toolbarLogo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getProfileBalanceResultReceiver = new GetProfileBalanceResultReceiver(
                new Handler());

        textView_availableCreditLabel = (TextView) findViewById(R.id.textView_availableCreditLabel);
        textView_availableCredit = (TextView) findViewById(R.id.textView_availableCredit);
        // The label and value stay hidden until a successful parse makes both visible. On an empty
        // result or a parse error only the value text changes, so both views stay hidden.
        textView_availableCredit.setText("");
        textView_availableCreditLabel.setVisibility(View.GONE);
        textView_availableCredit.setVisibility(View.GONE);

        button_passengerBalance = (Button) findViewById(R.id.button_passengerbalance);
        button_passengerBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceActivity.this, PassengerBalanceActivity.class);
                BalanceActivity.this.startActivityForResult(intent, 7);
                Log.v("button", "Balance History Press");
            }
        });

        Intent intent = new Intent(BalanceActivity.this, GetProfileBalanceService.class);
        // The service needs the receiver under this exact extra key to send its result back to
        // this screen.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getProfileBalanceResultReceiver);
        startService(intent);
    }

    /**
     * Receives the profile balance result and shows the available credit
     */
    class GetProfileBalanceResultReceiver extends ResultReceiver {

        public GetProfileBalanceResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (dlg != null) {
                dlg.dismiss();
            }

            try {
                String result = resultData.getString("result");

                // A null or empty result sets the placeholder text only.
                if (result != null && !result.equals("")) {
                    // The result arrives as a JSON object wrapped in quotes with escaped inner
                    // quotes. For example, "{\"Payload\":{\"CreditAmount\":\"12.5\"}}" loses its
                    // first quote here and its last quote on the next line. Dropping every
                    // backslash after that leaves {"Payload":{"CreditAmount":"12.5"}}.
                    String cleanResponse = result.replaceFirst("\"", "");
                    cleanResponse = new StringBuilder(cleanResponse).replace(cleanResponse.lastIndexOf("\""), cleanResponse.lastIndexOf("\"") + 1, "").toString();
                    cleanResponse = cleanResponse.replace("\\", "");

                    JSONObject rootObject = new JSONObject(cleanResponse);

                    JSONObject payloadOject = rootObject.getJSONObject("Payload");
                    // CreditAmount is read as text and then parsed as a double.
                    double availableCredit = Double.parseDouble(payloadOject.getString("CreditAmount"));

                    String currencySign = getResources().getString(R.string.currency_sign);


                    textView_availableCredit.setText(currencySign+getFormattedValue(availableCredit));
                    textView_availableCreditLabel.setVisibility(View.VISIBLE);
                    textView_availableCredit.setVisibility(View.VISIBLE);

                } else {
                    textView_availableCredit.setText("--.--");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body or a missing Payload or CreditAmount key also shows the
                // placeholder.
                textView_availableCredit.setText("--.--");
            }

        }

    }

    /**
     * "#.##" allows at most two fraction digits, and the minimum of two pads shorter ones. So 12.5
     * gives "12.50" and 7.456 rounds to "7.46". The decimal separator follows the default locale,
     * so a comma such as "12,50" is turned into a point.
     */
    public static String getFormattedValue(double value){
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(2);
        String availableAmmount = df.format(value);

        //Change coma for point
        availableAmmount = availableAmmount.replace(",",".");

        return availableAmmount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the back key. Any other item goes to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
