/*
 * Shows the outstanding balance that the caller passes in the "totalOutstanding" extra, and hands
 * payment to BraintreeActivity. The amount is read once in onCreate, shown with the currency sign
 * through getFormattedValue, and forwarded in the pay intent. The toolbar's Up button acts as
 * back.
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingPaymentsActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button button_passengerPay;
    private ProgressDialog dlg;
    double amountOutstanding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("TAG", "OutstandingPaymentsActivity onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outstanding_payments);
        // If the extra is absent, the amount falls back to 0.
        amountOutstanding = getIntent().getExtras().getDouble("totalOutstanding", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView imageView_toolbarLogo = (ImageView) toolbar.findViewById(R.id.imageView_toolbarLogo);
        TextView textView_amountOutstanding = (TextView) findViewById(R.id.textView_amountOutstanding);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        textView_amountOutstanding.setText(getString(R.string.currency_sign) + getFormattedValue(amountOutstanding));

        button_passengerPay = (Button) findViewById(R.id.button_passengerPay);
        button_passengerPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("button", "Pay Press");

                Intent intent = new Intent(OutstandingPaymentsActivity.this, BraintreeActivity.class);
                intent.putExtra("isActivityOpenedFromNavigationMenu", true);
                intent.putExtra("isActivityOpenedFromOutstandingPayments", true);
                // BraintreeActivity gets the raw double, not the rounded two-decimal text shown on
                // screen.
                intent.putExtra("totalOutstanding", amountOutstanding);
                startActivityForResult(intent, 77); // we will process result on onActivityResult()
            }
        });

    }



    /**
     * Helping method to retrieve a formatted string for display for a decimal value
     */
    public static String getFormattedValue(double value) {
        // The pattern allows at most two fraction digits and the minimum is two, so output always
        // has exactly two. For example, 12.5 gives "12.50" and 2.125 rounds half-even to "2.12".
        // The "#" integer part drops a leading zero, so 0.5 gives ".50".
        DecimalFormat df = new DecimalFormat ( "#.##" );
        df.setMinimumFractionDigits(2);
        String str = df.format(value);
        // The decimal separator follows the default locale, so a comma from such a locale becomes
        // a dot. The pattern has no grouping, so no other comma can appear.
        return str.replace( ',', '.' );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is routed to onBackPressed so that it behaves exactly like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Strips quotes and backslashes from the reply the same way the login receivers do, but also
     * checks the result for null first. A reply without a Payload throws JSONException, which is
     * only printed.
     */
    class GetOutstandingPaymentsResultReceiver extends ResultReceiver {

        public GetOutstandingPaymentsResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The dialog is dismissed before parsing, so it closes even when the reply is empty or
            // malformed.
            if (dlg != null)
                dlg.dismiss();

            try {
                String resultJSONString = resultData.getString("result");
                if (resultJSONString != null && !resultJSONString.equals("")) {
                    // get rid of all redundant characters that we do not need
                    resultJSONString = resultJSONString.replaceFirst("\"","");
                    int i = resultJSONString.lastIndexOf("\"");
                    StringBuilder sb = new StringBuilder(resultJSONString);
                    sb.replace(i, i+1, "");
                    resultJSONString = sb.toString();

                    resultJSONString = resultJSONString.replace("\\", "");

                    JSONObject j = new JSONObject(resultJSONString);
                    JSONObject payload = j.getJSONObject("Payload");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
