/*
 * Drives a phone-number verification screen: the user types a 4-digit code, which is sent with
 * profile fields from Utils to RegisterService, and a reply confirming verification closes the
 * screen with RESULT_OK. A separate form lets the user change the number through
 * UpdateMobileNumberService. When the server reports the update, a fresh code is requested from
 * SendPhoneVerificationCodeService and the new number is saved in Utils and SharedPreferences.
 * Every request shows a ProgressDialog held in the shared dlg field. Each of the three
 * ResultReceiver inner classes dismisses that dialog, then parses the quoted, backslash-escaped
 * JSON string the service returns under "result".
 */
package com.galsalin.passengerapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.RegisterService;
import com.galsalin.passengerapp.services.SendPhoneVerificationCodeService;
import com.galsalin.passengerapp.services.UpdateMobileNumberService;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes clientId from its launching Intent and returns RESULT_OK with a "message" extra only after
 * the server reports the mobile as verified.
 */
public class VerificationCodeActivityExistingMobile extends AppCompatActivity {

    RelativeLayout relativeLayout_verificationCode;

    EditText editText_verificationCode;
    Button button_verifyNumber;
    Button button_verificationRequestAnotherCode;
    Button button_verificationChangeMobileNumber;
    EditText editText_changeMobileNumber;
    Button button_changeMobileNumber;
    Button button_cancelChangeMobileNumber;

    TextView textView_verifyPhoneNumberErrorMessage;

    /**
     * Each receiver is built once in onCreate and reused for every request of its kind, always
     * passed under the extra key "com.galsalin.passengerapp.RECEIVER".
     */
    VerifyPhoneNumberResultReceiver verifyPhoneNumberResultReceiver;
    SendPhoneVerificationCodeResultReceiver sendPhoneVerificationCodeResultReceiver;
    UpdateMobileNumberResultReceiver updateMobileNumberResultReceiver;

    String clientId;
    /**
     * Number typed into the change form, with one leading zero removed; kept here so
     * UpdateMobileNumberResultReceiver can store it once the server confirms the update.
     */
    String phone_number;

    LinearLayout change_mobile_number_form;

    /**
     * Shared by all requests: each click handler assigns a new dialog before starting its service,
     * and each receiver dismisses whichever dialog is held when its reply arrives.
     */
    ProgressDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);

        clientId = getIntent().getStringExtra("clientId");
        // Handler() binds to the looper of the thread running onCreate, the main thread, so every
        // onReceiveResult below runs there and may update views directly.
        verifyPhoneNumberResultReceiver = new VerificationCodeActivityExistingMobile.VerifyPhoneNumberResultReceiver(new Handler());
        updateMobileNumberResultReceiver = new VerificationCodeActivityExistingMobile.UpdateMobileNumberResultReceiver(new Handler());
        sendPhoneVerificationCodeResultReceiver = new VerificationCodeActivityExistingMobile.SendPhoneVerificationCodeResultReceiver(new Handler());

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

        button_verificationRequestAnotherCode.setVisibility(View.GONE);
        button_verificationChangeMobileNumber.setVisibility(View.GONE);

        editText_verificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the code field hides any server message left by
                // VerifyPhoneNumberResultReceiver.
                textView_verifyPhoneNumberErrorMessage.setVisibility(View.GONE);
            }
        });

        // Set the Verify button onClickListener
        button_verifyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel and error_message gather validation failures so that a single Toast
                // reports them after the checks.
                boolean cancel = false;
                StringBuilder error_message = new StringBuilder("");

                // Validate the verification code first
                if (isEmpty(editText_verificationCode)) {
                    error_message.append("Please, enter the 4 digit verification code!");
                    cancel = true;
                } else {
                    // The length test uses the untrimmed text while isEmpty trims, so "  7" passes
                    // isEmpty but has length 3 and is rejected; "12345" is accepted because only a
                    // lower bound of 4 is checked.
                    String verification_code = editText_verificationCode.getText().toString();
                    if (verification_code.length() < 4) {
                        error_message.append("Please, enter the 4 digit verification code!");
                        cancel = true;
                    } else {
                        // Create a ProgressDialog and show the message
                        dlg = new ProgressDialog(VerificationCodeActivityExistingMobile.this);
                        dlg.setTitle("Please wait.");
                        dlg.setMessage("Verifying phone number...");
                        dlg.show();

                        // VERIFY PHONE NUMBER USING API
                        final Intent verifyPhoneNumberIntent = new Intent(VerificationCodeActivityExistingMobile.this, RegisterService.class);
                        verifyPhoneNumberIntent.putExtra("com.galsalin.passengerapp.RECEIVER", verifyPhoneNumberResultReceiver);
                        verifyPhoneNumberIntent.putExtra("firstName", Utils.getFirstName());
                        verifyPhoneNumberIntent.putExtra("lastName", Utils.getLastName());
                        verifyPhoneNumberIntent.putExtra("email", Utils.getEmail());
                        verifyPhoneNumberIntent.putExtra("password", Utils.getPassword());
                        // A "+" is added only here; the change form sends and stores the number
                        // without it, so input "0712345678" leaves Utils holding "712345678" and
                        // this extra becomes "+712345678".
                        verifyPhoneNumberIntent.putExtra("mobile", "+"+Utils.getMobile());
                        verifyPhoneNumberIntent.putExtra("verificationCode", verification_code);

                        startService(verifyPhoneNumberIntent);

                    }
                }

                if (cancel) {
                    Toast.makeText(VerificationCodeActivityExistingMobile.this, error_message.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set the Request Another Code button onClickListener
        button_verificationRequestAnotherCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Create a ProgressDialog and show the message
                dlg = new ProgressDialog(VerificationCodeActivityExistingMobile.this);
                dlg.setTitle("Please wait.");
                dlg.setMessage("Sending another verification code...");
                dlg.show();

                final Intent sendPhoneVerificationCodeIntent = new Intent(VerificationCodeActivityExistingMobile.this, SendPhoneVerificationCodeService.class);
                sendPhoneVerificationCodeIntent.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiver);
                // Only clientId goes into this request; no phone number is included.
                sendPhoneVerificationCodeIntent.putExtra("clientId", clientId);

                startService(sendPhoneVerificationCodeIntent);

            }
        });

        // Set the Change Phone Number button onClickListener
        button_verificationChangeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefills the form with the number currently held in Utils.
                editText_changeMobileNumber.setText(Utils.getMobile());
                change_mobile_number_form.setVisibility(View.VISIBLE);
            }
        });

        // Set the Update Phone Number button onClickListener
        button_changeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String new_phone_number = editText_changeMobileNumber.getText().toString();

                // Drop a leading zero from the number
                if (!new_phone_number.isEmpty()) {
                    // Only one leading zero is dropped: "0712345678" becomes "712345678", while
                    // "00712" becomes "0712". An empty field skips this check and is still sent as
                    // an empty string.
                    String first_digit = String.valueOf(new_phone_number.charAt(0));
                    if (first_digit.equals("0"))
                        new_phone_number = new_phone_number.substring(1);
                }

                // Create a ProgressDialog and show the message
                dlg = new ProgressDialog(VerificationCodeActivityExistingMobile.this);
                dlg.setTitle("Please wait.");
                dlg.setMessage("Verifying phone number...");
                dlg.show();

                // API CALL
                final Intent updateMobileNumberServiceIntent = new Intent(VerificationCodeActivityExistingMobile.this, UpdateMobileNumberService.class);
                updateMobileNumberServiceIntent.putExtra("com.galsalin.passengerapp.RECEIVER", updateMobileNumberResultReceiver);
                updateMobileNumberServiceIntent.putExtra("clientId", clientId);
                updateMobileNumberServiceIntent.putExtra("mobile", new_phone_number);
                // Stored before the request starts so the update receiver persists exactly the
                // number that was sent.
                phone_number = new_phone_number;

                startService(updateMobileNumberServiceIntent);
            }
        });

        // Set the Cancel button onClickListener
        button_cancelChangeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the form; the typed text stays in the field and phone_number
                // keeps its last value.
                change_mobile_number_form.setVisibility(View.GONE);
            }
        });
    }

    private boolean isEmpty(EditText editText) {
        // Whitespace-only input counts as empty because of the trim.
        return editText.getText().toString().trim().length() <= 0;
    }

    // RECEIVERS
    class VerifyPhoneNumberResultReceiver extends ResultReceiver {
        public VerifyPhoneNumberResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // dismiss the dialog first
            dlg.dismiss(); // dismiss the dialog
            try {
                // The reply is read from the "result" key; an empty string skips all parsing,
                // leaving only the dismissed dialog.
                String result = resultData.getString("result");
                Log.i("VerifyPhoneNoReceiver1", "onReceiveResult "+result);
                if (!result.equals("")) {
                    // Strip the surrounding quotes and escape characters from the response
                    String result_1 = result.replaceFirst("\"", "");
                    // Unwrapping trace: a reply of "{\"Message\":\"ok\"}" including its outer
                    // quotes loses the first quote through replaceFirst, the last quote through
                    // lastIndexOf and replace, then every backslash, leaving {"Message":"ok"} for
                    // JSONObject.
                    int last_index = result_1.lastIndexOf("\"");
                    StringBuilder sb = new StringBuilder(result_1);
                    sb.replace(last_index, last_index+1, "");
                    result = sb.toString().replace("\\","");
                    JSONObject jObject  = new JSONObject(result);
                    String message = jObject.getString("Message");

                    JSONObject jPayload = null;
                    boolean phone_number_verified = false;
                    // getJSONObject throws when "Payload" is absent or not an object; catching it
                    // here leaves phone_number_verified false, so the message is still displayed
                    // below.
                    try {
                        jPayload = jObject.getJSONObject("Payload");
                    } catch (JSONException e) {
                        // No payload in the response
                    }

                    // getBoolean throws if "IsMobileVerified" is missing or not a boolean, which
                    // jumps to the outer catch and nothing is shown.
                    if (jPayload != null)
                        phone_number_verified = jPayload.getBoolean("IsMobileVerified");
                    if (phone_number_verified) {
                        Intent intent = new Intent();
                        intent.putExtra("message", message);
                        // The caller receives the server's Message in the "message" extra together
                        // with RESULT_OK.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    // Runs in both cases; when verified, finish() has already been requested so
                    // the screen closes, and otherwise the server's Message explains why
                    // verification failed.
                    textView_verifyPhoneNumberErrorMessage.setText(message);
                    textView_verifyPhoneNumberErrorMessage.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ex) {
                // Parse errors are only logged; the dialog was dismissed at the top, so the screen
                // stays usable for another attempt.
                ex.printStackTrace();
            }
        }

    }

    class SendPhoneVerificationCodeResultReceiver extends ResultReceiver {
        public SendPhoneVerificationCodeResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // dismiss the dialog first
            dlg.dismiss(); // dismiss the dialog
            // Uses the same unwrapping as VerifyPhoneNumberResultReceiver; a reply without a
            // "Message" key ends in the catch below, after the dialog is already dismissed.
            try {
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    // Strip the surrounding quotes and escape characters from the response
                    String result_1 = result.replaceFirst("\"", "");
                    int last_index = result_1.lastIndexOf("\"");
                    StringBuilder sb = new StringBuilder(result_1);
                    sb.replace(last_index, last_index+1, "");
                    result = sb.toString().replace("\\","");
                    JSONObject jObject  = new JSONObject(result);
                    String message = jObject.getString("Message");

                    if (message.contains("is sent")) {
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles the change-number reply; on success it starts another request, so the update dialog
     * must be dismissed before dlg is replaced, or the old dialog would stay on screen with no
     * reference to it.
     */
    class UpdateMobileNumberResultReceiver extends ResultReceiver {
        public UpdateMobileNumberResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // dismiss the dialog first
            dlg.dismiss(); // dismiss the dialog
            try {
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    // Strip the surrounding quotes and escape characters from the response
                    String result_1 = result.replaceFirst("\"", "");
                    int last_index = result_1.lastIndexOf("\"");
                    StringBuilder sb = new StringBuilder(result_1);
                    sb.replace(last_index, last_index+1, "");
                    result = sb.toString().replace("\\","");
                    JSONObject jObject  = new JSONObject(result);
                    // optJSONObject returns null instead of throwing, so a missing Payload takes
                    // the else branch; the key read here is "isMobileUpdated" with a lowercase i,
                    // unlike "IsMobileVerified" in the verify receiver.
                    JSONObject jPayload = jObject.optJSONObject("Payload");
                    boolean isMobileUpdated = jPayload != null && jPayload.getBoolean("isMobileUpdated");
                    if (isMobileUpdated) {
                        // USER PRESSED THE "CHANGE" MOBILE
                        // SEND THE SMS VERIFICATION CODE AGAIN TO THE USER
                            dlg = new ProgressDialog(VerificationCodeActivityExistingMobile.this);
                            // This dialog is dismissed later by
                            // SendPhoneVerificationCodeResultReceiver, which is handed to the
                            // service just below.
                            dlg.setTitle("Please wait.");
                            dlg.setMessage("Sending a verification code...");
                            dlg.show();

                            // SEND ANOTHER CODE
                            final Intent sendPhoneVerificationCodeIntent = new Intent(VerificationCodeActivityExistingMobile.this, SendPhoneVerificationCodeService.class);
                            sendPhoneVerificationCodeIntent.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiver);
                            sendPhoneVerificationCodeIntent.putExtra("clientId", clientId);

                            startService(sendPhoneVerificationCodeIntent);

                            // Hide the form for changing mobile number
                            change_mobile_number_form.setVisibility(View.GONE);

                            // Set the Mobile
                            Utils.setMobile(phone_number);
                            // UPDATE THE SHARED PREFERENCE OF RECORD
                            SharedPreferences.Editor editor = getSharedPreferences("com.galsalin.passengerapp.usercreds", Context.MODE_PRIVATE).edit();
                            // Utils is updated first so the in-memory number is current at once,
                            // and that same value is written here; apply() commits the write
                            // asynchronously. The saved number has no "+" and no leading zero, as
                            // produced by the change form.
                            editor.putString("mobile", Utils.getMobile());
                            editor.apply();

                    } else {
                        // Something went wrong
                        // REMAIN ON THIS ACTIVITY
                        // GET THE MESSAGE AND DISPLAY IT
                        String message = jObject.getString("Message");
                        // If "Message" is missing, getString throws into the catch and no toast
                        // appears; in either failure path the change form stays open for another
                        // try.
                        Toast.makeText(VerificationCodeActivityExistingMobile.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
