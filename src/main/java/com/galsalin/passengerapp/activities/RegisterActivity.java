/*
 * Runs the passenger sign-up screen: it checks the form, builds an international mobile number
 * from the chosen country code, and starts RegisterService with a ResultReceiver to get the reply.
 * The reply is parsed by RegisterResultReceiver, which either starts one of two phone-verification
 * services or, for an already verified mobile, saves the client id and finishes. Each verification
 * service reports back to its own receiver, which opens the matching code-entry activity with
 * request code VERIFICATION_CODE_ACTIVITY_CODE. onActivityResult then copies the profile held in
 * Utils into the "usercreds" preferences and finishes with RESULT_OK. The shared fields
 * phoneNumber, clientId and dlg carry state between these steps, so they must be set before the
 * receivers that read them run.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.CountryListFragment;
import com.galsalin.passengerapp.fragments.WebViewFragment;
import com.galsalin.passengerapp.services.RegisterService;
import com.galsalin.passengerapp.services.SendPhoneVerificationCodeService;
import com.galsalin.passengerapp.services.SendPhoneVerificationCodeServiceExistingMobile;
import com.galsalin.passengerapp.utils.CountryListContent;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements CountryListFragment.OnListFragmentInteractionListener {

    RelativeLayout relativeLayout_register;
    private LinearLayout linearLayout_countryCode;
    private ImageView imageView_countryFlag;
    private TextView textView_countryCode;
    private EditText editText_registerFirstName;
    private EditText editText_registerLastName;
    private EditText editText_registerEmail;
    private EditText editText_registerPassword;
    Button button_registerSignIn;
    private EditText editText_registerPhoneNumber;
    Button button_registerSignUp;
    /**
     * Holds the country list dialog most recently shown by OnClick.
     */
    DialogFragment newFragment;
    /**
     * The receivers are built with a Handler created in onCreate, on the main thread, so their
     * onReceiveResult callbacks run on the UI thread and can touch views and dlg directly.
     */
    RegisterResultReceiver registerResultReceiver;
    SendPhoneVerificationCodeResultReceiver sendPhoneVerificationCodeResultReceiver;
    SendPhoneVerificationCodeResultReceiverExistingMobile sendPhoneVerificationCodeResultReceiverExistingMobile;
    public CheckBox checkBox_registerTerms;
    Button button_registerTerms;
    /**
     * Country code digits plus the local number without its leading zero and without "+"; set at
     * sign-up and read later by RegisterResultReceiver.
     */
    String phoneNumber;
    /**
     * Progress dialog shown at sign-up; it stays up while a verification service runs and is
     * dismissed by whichever receiver ends the chain.
     */
    ProgressDialog dlg;
    /**
     * Request code for both verification activities; onActivityResult acts only on this value.
     */
    private final int VERIFICATION_CODE_ACTIVITY_CODE = 7;
    /**
     * ClientId taken from the register reply's Payload; passed to the verification services and
     * activities and saved once verification succeeds.
     */
    String clientId;
    String pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Reg", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        registerResultReceiver = new RegisterResultReceiver(new Handler());
        sendPhoneVerificationCodeResultReceiver = new SendPhoneVerificationCodeResultReceiver(new Handler());
        sendPhoneVerificationCodeResultReceiverExistingMobile = new SendPhoneVerificationCodeResultReceiverExistingMobile(new Handler());

        relativeLayout_register = (RelativeLayout) findViewById(R.id.relativeLayout_register);
        linearLayout_countryCode = (LinearLayout) findViewById(R.id.linearLayout_countryCode);
        imageView_countryFlag = (ImageView) findViewById(R.id.imageView_countryFlag);
        textView_countryCode = (TextView) findViewById(R.id.textView_countryCode);
        checkBox_registerTerms = (CheckBox) findViewById(R.id.checkBox_registerTerms);
        button_registerTerms = (Button) findViewById(R.id.button_registerTerms);
        button_registerTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create the Fragment
                WebViewFragment.newInstance(RegisterActivity.this).show(getFragmentManager(), "webView");
            }
        });
        button_registerSignIn = (Button) findViewById(R.id.button_registerSignIn);
        button_registerSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with NEW_TASK brings the login screen to the front, and finish() keeps
                // this screen from staying on the back stack behind it.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RegisterActivity.this.finish();
            }
        });

        editText_registerFirstName = (EditText) findViewById(R.id.editText_registerFirstName);
        editText_registerLastName = (EditText) findViewById(R.id.editText_registerLastName);
        editText_registerEmail = (EditText) findViewById(R.id.editText_registerEmail);
        editText_registerPassword = (EditText) findViewById(R.id.editText_registerPassword);
        editText_registerPhoneNumber = (EditText) findViewById(R.id.editText_registerPhoneNumber);

        button_registerSignUp = (Button) findViewById(R.id.button_registerSignUp);
        button_registerSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is reported, so the toast always
                // holds a single message.
                StringBuilder message = new StringBuilder("");
                boolean error = false;

                if (isEmpty(editText_registerFirstName)) {
                    message.append("Please, enter your first name.");
                    error = true;
                } else if (isEmpty(editText_registerLastName)) {
                    message.append("Please, enter your last name.");
                    error = true;
                } else if (isEmpty(editText_registerEmail)) {
                    message.append("Please, enter an email address.");
                    error = true;
                } else if (!Utils.isValidEmail(editText_registerEmail.getText().toString())) {
                    message.append("Please, enter a valid email address.");
                    error = true;
                } else if (isEmpty(editText_registerPassword)) {
                    message.append("Please, enter a password.");
                    error = true;
                } else if (isEmpty(editText_registerPhoneNumber)) {
                    message.append("Please, enter a mobile number.");
                    error = true;
                } else {
                    String phoneNumberInput = editText_registerPhoneNumber.getText().toString();
                    // Drops the first character of the shown code, so a label of "+44" gives "44".
                    String countryCode = textView_countryCode.getText().toString().substring(1);
                    // Drop the leading trunk prefix before adding the country code
                    if (String.valueOf(phoneNumberInput.charAt(0)).equals("0")) {
                        phoneNumberInput = phoneNumberInput.substring(1);
                    }

                    // Example: code "+44" and input "07700900123" give "447700900123", which is
                    // sent to the service as "+447700900123".
                    phoneNumber = countryCode + phoneNumberInput;

                    // The terms check comes after the number is built, so phoneNumber is already
                    // updated even when sign-up is refused for unticked terms.
                    if (!(checkBox_registerTerms.isChecked())) {
                        message.append("Please, agree with Terms of Service.");
                        error = true;
                    }
                }

                if (error) {
                    Toast.makeText(RegisterActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    dlg = new ProgressDialog(RegisterActivity.this);
                    dlg.setTitle("Please wait.");
                    dlg.setMessage("Signing up...");
                    dlg.show();
                    Intent intent = new Intent(RegisterActivity.this, RegisterService.class);
                    // The service reports back through this receiver under the
                    // "com.galsalin.passengerapp.RECEIVER" extra key.
                    intent.putExtra("com.galsalin.passengerapp.RECEIVER", registerResultReceiver);
                    intent.putExtra("firstName", editText_registerFirstName.getText().toString());
                    intent.putExtra("lastName", editText_registerLastName.getText().toString());
                    intent.putExtra("email", editText_registerEmail.getText().toString());
                    intent.putExtra("password", editText_registerPassword.getText().toString());
                    intent.putExtra("mobile", "+" + phoneNumber);
                    startService(intent);
                }
            }
        });

        linearLayout_countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClick(v);
            }
        });
    }

    /**
     * Opens the country picker as a dialog; any dialog already under the same tag is removed in
     * the same transaction, so repeated taps do not stack copies.
     */
    public void OnClick(View v) {

        int id = v.getId();
        if (id == R.id.linearLayout_countryCode) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("country_list_fragment");
            if (prev != null) {
                ft.remove(prev);
            }
            // Putting the transaction on the back stack lets Back undo it and close the dialog.
            ft.addToBackStack(null);

            // Create and show the dialog.
            newFragment = CountryListFragment.newInstance(1, this);
            newFragment.show(ft, "country_list_fragment");
        }
    }

    /**
     * Called by the country list when a row is picked; the new code text becomes the prefix used
     * at the next sign-up.
     */
    @Override
    public void onListFragmentInteraction(CountryListContent.CountryListItem item) {

        imageView_countryFlag.setImageDrawable(ContextCompat.getDrawable(this, item.countryFlag));
        textView_countryCode.setText(item.countryCode);
        ((DialogFragment) getFragmentManager().findFragmentByTag("country_list_fragment")).dismiss();
    }

    /**
     * Whitespace-only text counts as empty because the text is trimmed before its length is
     * checked.
     */
    private boolean isEmpty(EditText etText) {
        if (etText.getText().toString().trim().length() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only for an exact, case-sensitive match with no trimming.
     */
    private boolean isMatching(EditText etText1, EditText etText2) {
        if (etText1.getText().toString().equals(etText2.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("RegisterActivity", "onActivityResult1");
        if (resultCode == RESULT_OK) {
            if (requestCode == VERIFICATION_CODE_ACTIVITY_CODE) {
                try {
                    // Copies the profile that the receivers stored in Utils into the private
                    // "usercreds" preferences, so a later launch can read it.
                    Utils.setClientId(clientId);
                    SharedPreferences prefs = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("clientId", Utils.getClientId());
                    editor.putString("firstName", Utils.getFirstName());
                    editor.putString("lastName", Utils.getLastName());
                    editor.putString("email", Utils.getEmail());
                    editor.putString("mobile", Utils.getMobile());
                    editor.putString("accountName", Utils.getAccountName());
                    editor.putString("accountId", Utils.getAccountId());
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setResult(Activity.RESULT_OK, null);
                finish();
            }
        }
    }

    class RegisterResultReceiver extends ResultReceiver {
        public RegisterResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            try {
                Log.d("Reg", "RegisterResultReceiver onReceiveResult");
                String result = resultData.getString("result");
                // An empty reply only dismisses the dialog, with no message to the user.
                if (!result.equals("")) {
                    // Unwraps a reply sent as a quoted, escaped JSON string: the first and last
                    // double quotes are removed, then every backslash. Example:
                    // "{\"Message\":\"ok\"}" in quotes becomes {"Message":"ok"}. A backslash
                    // inside a value is removed as well.
                    result = result.replaceFirst("\"", "");
                    int last = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(last, last + 1, "").toString();
                    result = result.replace("\\", "");
                    JSONObject jo = new JSONObject(result);
                    JSONObject payloadObject = null;
                    // A reply without a Payload object leaves payloadObject null, which the
                    // branches below test.
                    try {
                        payloadObject = jo.getJSONObject("Payload");
                    } catch (JSONException e) {
                    }
                    // This exact message starts the flow for a mobile number already on record:
                    // the form values go into Utils and a code is requested for the ClientId in
                    // the payload.
                    if (jo.getString("Message").equals("Sent Mobile Verification Code")) {
                        Log.i("RegisterActivity", "Sent Mobile Verification Code");
                        Utils.setFirstName(editText_registerFirstName.getText().toString());
                        Utils.setLastName(editText_registerLastName.getText().toString());
                        Utils.setEmail(editText_registerEmail.getText().toString());
                        // Stored without the leading "+", unlike the value sent to
                        // RegisterService.
                        Utils.setMobile(phoneNumber);
                        Utils.setPassword(editText_registerPassword.getText().toString());

                        Log.d("Reg", "doPhoneVerification existing number");
                        Intent intent = new Intent(RegisterActivity.this, SendPhoneVerificationCodeServiceExistingMobile.class);
                        intent.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiverExistingMobile);
                        if (payloadObject != null) {
                            clientId = payloadObject.getString("ClientId");
                            intent.putExtra("clientId", clientId);
                            // The progress dialog is left showing; the existing-mobile receiver
                            // dismisses it when the service replies.
                            startService(intent);
                        } else {
                            Log.d("Reg", "The payload is Null");
                            dlg.dismiss();
                        }
                    } else {
                        if (payloadObject != null) {
                            try {
                                payloadObject = jo.getJSONObject("Payload");
                            } catch (JSONException e) {
                            }
                        }
                        // Any other message with a Payload holds the account's profile, which is
                        // copied into Utils before the verification flag is checked.
                        if (payloadObject != null) {
                            payloadObject.getBoolean("IsMobileVerified");
                            Utils.setFirstName(payloadObject.getString("FirstName"));
                            Utils.setLastName(payloadObject.getString("LastName"));
                            Utils.setEmail(payloadObject.getString("Email"));
                            Utils.setMobile(payloadObject.getString("Mobile"));
                            // An unverified mobile starts SendPhoneVerificationCodeService and
                            // returns here, leaving dlg up until that service's receiver runs.
                            if (!payloadObject.getBoolean("IsMobileVerified")) {
                                clientId = payloadObject.getString("ClientId");
                                Intent intent = new Intent(RegisterActivity.this, SendPhoneVerificationCodeService.class);
                                intent.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiver);
                                intent.putExtra("clientId", clientId);
                                startService(intent);
                                return;
                            }
                            Log.d("Reg", "no phone verification");
                            // A verified mobile skips code entry: only the ClientId is saved to
                            // preferences before returning RESULT_OK.
                            Utils.setClientId(payloadObject.getString("ClientId"));
                            SharedPreferences prefs = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("clientId", Utils.getClientId());
                            editor.apply();
                            setResult(Activity.RESULT_OK, null);
                            finish(); // finish activity
                        } else {
                            Log.d("Reg", "error1");
                            dlg.dismiss();
                            Toast.makeText(RegisterActivity.this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Log.d("Reg", "error2");
                    dlg.dismiss();
                }
            } catch (JSONException e) {
                Log.d("Reg", "error3");
                dlg.dismiss();
                e.printStackTrace();
            }
        }
    }

    class SendPhoneVerificationCodeResultReceiver extends ResultReceiver {
        public SendPhoneVerificationCodeResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Dismisses the dialog left open since sign-up, whatever the reply holds.
            dlg.dismiss();
            try {
                Log.d("Reg", "SendPhoneVerificationCodeResultReceiver onReceiveResult ");
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    result = result.replaceFirst("\"", "");
                    int last = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(last, last + 1, "").toString();
                    result = result.replace("\\", "");
                    JSONObject jo = new JSONObject(result);
                    // Any Message containing "is sent" counts as success and opens
                    // VerificationCodeActivity with the saved clientId; its result arrives in
                    // onActivityResult.
                    if (jo.getString("Message").contains("is sent")) {
                        Log.d("Reg", "SendPhoneVerificationCodeResultReceiver is sent ");
                        Intent intent = new Intent(RegisterActivity.this, VerificationCodeActivity.class);
                        intent.putExtra("clientId", clientId);
                        startActivityForResult(intent, VERIFICATION_CODE_ACTIVITY_CODE);
                    } else {
                        Log.d("Reg", "SendPhoneVerificationCodeResultReceiver NOT is sent ");
                        Toast.makeText(RegisterActivity.this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class SendPhoneVerificationCodeResultReceiverExistingMobile extends ResultReceiver {
        public SendPhoneVerificationCodeResultReceiverExistingMobile(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Dismisses the dialog left open since sign-up, whatever the reply holds.
            dlg.dismiss();
            try {
                Log.d("Reg", "SendPhoneVerificationCodeResultReceiverExistingMobile onReceiveResult ");
                String result = resultData.getString("result");
                if (!result.equals("")) {
                    result = result.replaceFirst("\"", "");
                    int last = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(last, last + 1, "").toString();
                    result = result.replace("\\", "");
                    JSONObject jo = new JSONObject(result);
                    if (jo.getString("Message").contains("is sent")) {
                        Log.d("Reg", "SendPhoneVerificationCodeResultReceiverExistingMobile is sent ");
                        // Passes the form values stored in Utils to the code-entry screen; here
                        // the mobile is the number stored without "+".
                        Intent intent = new Intent(RegisterActivity.this, VerificationCodeActivityExistingMobile.class);
                        intent.putExtra("clientId", clientId);
                        intent.putExtra("firstName", Utils.getFirstName());
                        intent.putExtra("lastName", Utils.getLastName());
                        intent.putExtra("email", Utils.getEmail());
                        intent.putExtra("password", Utils.getPassword());
                        intent.putExtra("mobile", Utils.getMobile());
                        startActivityForResult(intent, VERIFICATION_CODE_ACTIVITY_CODE);
                    } else {
                        Log.d("Reg", "SendPhoneVerificationCodeResultReceiverExistingMobile NOT is sent ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
