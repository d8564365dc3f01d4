/*
 * Lets a user confirm a phone number with a short code, ask for another code, or replace the
 * number first. Each action starts a service and passes it the client id from the launching intent
 * and a ResultReceiver. The matching inner receiver class handles the reply on the UI thread. One
 * shared ProgressDialog field is replaced by each request and dismissed by whichever receiver
 * answers. A successful number change chains into a new code request. A successful verification
 * hands the server message back to the caller with RESULT_OK and closes the screen.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.SendPhoneVerificationCodeService;
import com.galsalin.passengerapp.services.UpdateMobileNumberService;
import com.galsalin.passengerapp.services.VerifyPhoneNumberService;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends AppCompatActivity {

    EditText editText_changeMobileNumber;
    EditText editText_verificationCode;
    Button button_changeMobileNumber;
    Button button_cancelChangeMobileNumber;
    Button button_verifyNumber;
    Button button_verificationChangeMobileNumber;
    Button button_verificationRequestAnotherCode;
    RelativeLayout relativeLayout_verificationCode;
    TextView textView_verifyPhoneNumberErrorMessage;
    LinearLayout change_mobile_number_form;
    VerifyPhoneNumberResultReceiver verifyPhoneNumberResultReceiver;
    SendPhoneVerificationCodeResultReceiver sendPhoneVerificationCodeResultReceiver;
    UpdateMobileNumberResultReceiver updateMobileNumberResultReceiver;
    /**
     * Shared by every request: each click or chained call overwrites it, and each receiver
     * dismisses whichever dialog it holds at that moment.
     */
    ProgressDialog dlg;
    /**
     * Number sent by the last change request, kept so the update receiver can store it once the
     * server accepts it.
     */
    String phone_number;
    /**
     * Read once from the launching intent's clientId extra and sent with every service call.
     */
    String clientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);

        clientId = getIntent().getStringExtra("clientId");

        // Handlers created here bind to the main thread's looper, so each onReceiveResult runs on
        // the UI thread and may touch views.
        verifyPhoneNumberResultReceiver = new VerifyPhoneNumberResultReceiver(new Handler());
        updateMobileNumberResultReceiver = new UpdateMobileNumberResultReceiver(new Handler());
        sendPhoneVerificationCodeResultReceiver = new VerificationCodeActivity.SendPhoneVerificationCodeResultReceiver(new Handler());
        relativeLayout_verificationCode = (RelativeLayout) findViewById(R.id.relativeLayout_verificationCode);
        textView_verifyPhoneNumberErrorMessage = (TextView) findViewById(R.id.textView_verifyPhoneNumberErrorMessage);
        change_mobile_number_form = (LinearLayout) findViewById(R.id.change_mobile_number_form);
        editText_verificationCode = (EditText) findViewById(R.id.editText_verificationCode);
        button_verifyNumber = (Button) findViewById(R.id.button_verifyNumber);
        button_verificationRequestAnotherCode = (Button) findViewById(R.id.button_verificationRequestAnotherCode);
        button_verificationChangeMobileNumber = (Button) findViewById(R.id.button_verificationChangeMobileNumber);
        editText_changeMobileNumber = (EditText) findViewById(R.id.editText_changeMobileNumber);
        button_changeMobileNumber = (Button) findViewById(R.id.button_changeMobileNumber);
        button_cancelChangeMobileNumber = (Button) findViewById(R.id.button_cancelChangeMobileNumber);


        // Tapping the code field hides any earlier error shown by VerifyPhoneNumberResultReceiver.
        editText_verificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_verifyPhoneNumberErrorMessage.setVisibility(View.GONE);
            }
        });

        button_verifyNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean cancel = false;
                StringBuilder message = new StringBuilder("");

                // Blank or whitespace-only input is caught by isEmpty, and shorter input is
                // rejected next: "12" has length 2 and shows the toast, while codes of five or
                // more characters still pass.
                if (isEmpty(editText_verificationCode)) {
                    message.append("Please, enter the 4 digit verification code!");
                    cancel = true;
                } else {
                    String verificationCode = editText_verificationCode.getText().toString();

                    if (verificationCode.length() < 4) {
                        message.append("Please, enter the 4 digit verification code!");
                        cancel = true;
                    } else {
                        // The dialog goes up before the service starts, so
                        // VerifyPhoneNumberResultReceiver has this dialog to dismiss.
                        dlg = new ProgressDialog(VerificationCodeActivity.this);
                        dlg.setTitle("Please wait.");
                        dlg.setMessage("Verifying phone number...");
                        dlg.show();

                        Intent verifyPhoneNumber = new Intent(VerificationCodeActivity.this, VerifyPhoneNumberService.class);
                        // The receiver travels as a parcelable extra under this key, along with
                        // the client id and the typed code.
                        verifyPhoneNumber.putExtra("com.galsalin.passengerapp.RECEIVER", verifyPhoneNumberResultReceiver);
                        verifyPhoneNumber.putExtra("clientId", clientId);
                        verifyPhoneNumber.putExtra("verificationCode", verificationCode);
                        startService(verifyPhoneNumber);
                    }
                }

                if (cancel) {
                    Toast.makeText(VerificationCodeActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Requests a fresh code for the same client; the reply goes to
        // SendPhoneVerificationCodeResultReceiver.
        button_verificationRequestAnotherCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg = new ProgressDialog(VerificationCodeActivity.this);
                dlg.setTitle("Please wait.");
                dlg.setMessage("Sending another verification code...");
                dlg.show();

                Intent getSendPhoneVerificationCode = new Intent(VerificationCodeActivity.this, SendPhoneVerificationCodeService.class);
                getSendPhoneVerificationCode.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiver);
                getSendPhoneVerificationCode.putExtra("clientId", clientId);
                startService(getSendPhoneVerificationCode);
            }
        });

        button_verificationChangeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefills the form with the number Utils currently holds.
                editText_changeMobileNumber.setText(Utils.getMobile());
                change_mobile_number_form.setVisibility(View.VISIBLE);
            }
        });

        button_changeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = editText_changeMobileNumber.getText().toString();

                // Strip a leading zero from the entered number
                if (!phoneNumber.isEmpty() && String.valueOf(phoneNumber.charAt(0)).equals("0")) {
                    // Only one leading zero is removed: "0712" becomes "712" and "00" becomes "0".
                    // An empty entry is sent as empty.
                    phoneNumber = phoneNumber.substring(1);
                }

                dlg = new ProgressDialog(VerificationCodeActivity.this);
                dlg.setTitle("Please wait.");
                dlg.setMessage("Verifying phone number...");
                dlg.show();

                Intent updateMobileNumber = new Intent(VerificationCodeActivity.this, UpdateMobileNumberService.class);
                updateMobileNumber.putExtra("com.galsalin.passengerapp.RECEIVER", updateMobileNumberResultReceiver);
                updateMobileNumber.putExtra("clientId", clientId);
                updateMobileNumber.putExtra("mobile", phoneNumber);
                // Saved before the call so the receiver can persist exactly the number that was
                // sent.
                phone_number = phoneNumber;
                startService(updateMobileNumber);
            }
        });

        button_cancelChangeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change_mobile_number_form.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Trims first, so an entry made only of spaces counts as empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    //Service UpdateMobileNumberResultReceiver
    class UpdateMobileNumberResultReceiver extends ResultReceiver {
        public UpdateMobileNumberResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Dismisses the change-request dialog before any parsing, so it closes even when
            // parsing fails.
            dlg.dismiss();
            try {
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    // The reply is a quoted JSON string with escaped inner quotes. Removing the
                    // first quote, the last quote and every backslash turns "{\"Message\":\"x\"}"
                    // wrapped in quotes into {"Message":"x"}. An empty reply is skipped.
                    result = result.replaceFirst("\"", "");
                    int i = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(i, i + 1, "").toString();
                    result = result.replace("\\", "");
                    JSONObject jUpdateMobileNumberResponse = new JSONObject(result);
                    JSONObject jpayload = jUpdateMobileNumberResponse.optJSONObject("Payload");
                    // A missing Payload object counts as not updated and falls through to showing
                    // the top-level Message.
                    Boolean isMobileUpdated = jpayload != null && jpayload.getBoolean("isMobileUpdated");
                    if (isMobileUpdated) {
                        // A new dialog replaces the dismissed one, so
                        // SendPhoneVerificationCodeResultReceiver has one to dismiss when the
                        // chained code request answers.
                        dlg = new ProgressDialog(VerificationCodeActivity.this);
                        dlg.setTitle("Please wait.");
                        dlg.setMessage("Sending a verification code...");
                        dlg.show();

                        Intent getSendPhoneVerificationCode = new Intent(VerificationCodeActivity.this, SendPhoneVerificationCodeService.class);
                        getSendPhoneVerificationCode.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiver);
                        getSendPhoneVerificationCode.putExtra("clientId", clientId);
                        startService(getSendPhoneVerificationCode);

                        change_mobile_number_form.setVisibility(View.GONE);

                        // The accepted number goes into Utils and then into the usercreds
                        // preferences under the mobile key, so it persists past this screen.
                        Utils.setMobile(phone_number);

                        SharedPreferences prefs = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("mobile", Utils.getMobile());
                        editor.apply();
                    } else {
                        // On refusal the server's Message is shown as a toast, and the form stays
                        // open for another try.
                        result = jUpdateMobileNumberResponse.getString("Message");
                        Toast.makeText(VerificationCodeActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the dialog is already dismissed, so the screen
                // stays usable.
                e.printStackTrace();
            }
        }
    }

    //Service VerifyPhoneNumberResultReceiver
    class VerifyPhoneNumberResultReceiver extends ResultReceiver {
        public VerifyPhoneNumberResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            dlg.dismiss();
            try {
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    result = result.replaceFirst("\"", "");
                    int i = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(i, i + 1, "").toString();
                    result = result.replace("\\", "");

                    JSONObject jphoneStatusResponse = new JSONObject(result);
                    String message = jphoneStatusResponse.getString("Message");

                    // Any Message containing the lowercase word success counts as verified. It is
                    // returned to the caller with RESULT_OK, and this screen finishes.
                    if (message.contains("success")) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("message", message);
                        setResult(Activity.RESULT_OK, returnIntent);
                        VerificationCodeActivity.this.finish();
                    } else {
                        // Otherwise the server's text is shown inline until the user taps the code
                        // field again.
                        textView_verifyPhoneNumberErrorMessage.setText(message);
                        textView_verifyPhoneNumberErrorMessage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Service SendPhoneVerificationCodeResultReceiver
    class SendPhoneVerificationCodeResultReceiver extends ResultReceiver {
        public SendPhoneVerificationCodeResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Closes the dialog from either a manual resend or the request chained by
            // UpdateMobileNumberResultReceiver; the reply is unwrapped the same way as in the
            // other receivers.
            dlg.dismiss();
            try {
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    result = result.replaceFirst("\"", "");
                    int i = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(i, i + 1, "").toString();
                    result = result.replace("\\", "");

                    JSONObject jphoneStatusResponse = new JSONObject(result);
                    String message = jphoneStatusResponse.getString("Message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
