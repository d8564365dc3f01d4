/*
 * Signs a passenger in and then registers the device for push notifications. It does this through
 * a chain of background services whose answers come back through four ResultReceiver inner
 * classes. The sign-in button checks the fields and starts LoginService. Its receiver copies the
 * returned profile into Utils, then either starts phone verification (which ends in this
 * activity's onActivityResult) or saves the profile to the "usercreds" preferences. Both branches
 * then run getGetNewRegistrationID, whose receiver stores the registration id and calls
 * registerPushNotificationClient; that receiver closes the activity with RESULT_OK. The fields
 * clientId, FCM_token and registrationId carry values between these steps, so each step relies on
 * an earlier one having set them.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.ResetPasswordFragment;
import com.galsalin.passengerapp.services.GetNewRegistrationIDService;
import com.galsalin.passengerapp.services.LoginService;
import com.galsalin.passengerapp.services.RegisterPushNotificationClient;
import com.galsalin.passengerapp.services.SendPhoneVerificationCodeService;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    RelativeLayout relativeLayout_login;
    Button button_loginSignUp;
    /**
     * clientId holds the id from the login payload until phone verification ends, when
     * onActivityResult copies it into Utils. FCM_token and registrationId are set by
     * getGetNewRegistrationID and its receiver, and registerPushNotificationClient reads both
     * later.
     */
    String clientId, FCM_token, registrationId;
    private EditText editText_loginEmail, editText_loginPassword;
    Button button_loginSignIn, button_loginForgotPassword;
    /**
     * A new dialog is made on each sign-in click and stays up across the service chain. It is
     * dismissed on a failed login, on a parse error, or when push registration answers.
     */
    private ProgressDialog dlg;
    /**
     * These are the request codes onActivityResult tells apart; only
     * VERIFICATION_CODE_ACTIVITY_CODE gets extra handling there.
     */
    private final int REGISTER_ACTIVITY_CODE = 77, VERIFICATION_CODE_ACTIVITY_CODE = 7;

    LoginResultReceiver loginResultReceiver; // receiver for login

    SendPhoneVerificationCodeResultReceiver sendPhoneVerificationCodeResultReceiver; // receiver for sending phone verification code
    GetNewRegistrationIDResultReceiver getNewRegistrationIDResultReceiver;
    RegisterPushNotificationClientResultReceiver registerPushNotificationClientResultReceiver;

    @Override
    public void onBackPressed() {
        // do not allow to go back when user is not logged in
        if (Utils.getClientId() != null)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Each receiver gets a Handler made here on the main thread, so its onReceiveResult runs
        // on the UI thread and may touch the dialog and show toasts.
        loginResultReceiver = new LoginResultReceiver(new Handler());
        sendPhoneVerificationCodeResultReceiver = new SendPhoneVerificationCodeResultReceiver(new Handler());
        getNewRegistrationIDResultReceiver = new GetNewRegistrationIDResultReceiver(new Handler());
        registerPushNotificationClientResultReceiver = new RegisterPushNotificationClientResultReceiver(new Handler());

        relativeLayout_login = (RelativeLayout) findViewById(R.id.relativeLayout_login);

        // registration button
        button_loginSignUp = (Button) findViewById(R.id.button_loginSignUp);
        button_loginSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intentRegister, REGISTER_ACTIVITY_CODE); // we will process result on onActivityResult()
            }
        });

        // text boxes
        editText_loginEmail = (EditText) findViewById(R.id.editText_loginEmail);
        editText_loginPassword = (EditText) findViewById(R.id.editText_loginPassword);

        // sign in button
        button_loginSignIn = (Button) findViewById(R.id.button_loginSignIn);
        button_loginSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One message is built from both checks. An empty email and empty password give
                // "Please, enter an email and password.", a bad email with a password gives
                // "Please, enter a valid email.", and a good email with no password gives "Please,
                // enter a password.".
                boolean isValidationFailed = false;
                StringBuilder toastMessage = new StringBuilder("Please, ");

                // validate data
                if (isEmpty(editText_loginEmail)) {
                    toastMessage.append("enter an email");
                    isValidationFailed = true;
                }
                else if (!Utils.isValidEmail(editText_loginEmail.getText().toString())) {
                    toastMessage.append("enter a valid email");
                    isValidationFailed = true;
                }

                if (isEmpty(editText_loginPassword)) {
                    if (isValidationFailed)
                        toastMessage.append(" and password");
                    else
                        toastMessage.append("enter a password");
                    isValidationFailed = true;
                }
                toastMessage.append(".");

                // display tooltip to input the data, otherwise start logging in
                if (isValidationFailed) {
                    Toast.makeText(LoginActivity.this, toastMessage.toString(), Toast.LENGTH_SHORT).show();
                }
                else {
                    dlg = new ProgressDialog(LoginActivity.this);
                    dlg.setTitle("Please wait.");
                    dlg.setMessage("Logging in...");
                    dlg.show();

                    // start service
                    Intent intent = new Intent(LoginActivity.this, LoginService.class);
                    // The service answers through this receiver, so the reply lands in
                    // LoginResultReceiver.onReceiveResult.
                    intent.putExtra("com.galsalin.passengerapp.RECEIVER", loginResultReceiver);
                    intent.putExtra("email", editText_loginEmail.getText().toString());
                    intent.putExtra("password", editText_loginPassword.getText().toString());
                    startService(intent);
                }
            }
        });

        button_loginForgotPassword = (Button) findViewById(R.id.button_loginForgotPassword);
        button_loginForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email text is passed to the reset-password fragment as typed, without the
                // checks used for sign-in.
                ResetPasswordFragment.newInstance(LoginActivity.this, editText_loginEmail.getText().toString())
                        .show(getFragmentManager(), "forgotPassword");

            }
        });


    }

    // helper method to detect empty edittext
    private boolean isEmpty(EditText etText) {
        // Input made only of whitespace counts as empty, because the text is trimmed first.
        if (etText.getText().toString().trim().length() > 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity returns here with nothing changed, leaving the user on the
        // login screen.
        if (resultCode != RESULT_OK)
            return;
        Log.i("LoginActivity", "onActivityResult " + requestCode);

        // After phone verification, the profile that LoginResultReceiver put into Utils is saved
        // now, using the clientId field kept from the login payload.
        if (requestCode == VERIFICATION_CODE_ACTIVITY_CODE) {
            // if user successfully verified phone and closed activity, we fill Utils class fields and save data to local storage
            Utils.setClientId(clientId);
            SharedPreferences settings = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("clientId", Utils.getClientId());
            editor.putString("firstName", Utils.getFirstName());
            editor.putString("lastName", Utils.getLastName());
            editor.putString("email", Utils.getEmail());
            editor.putString("mobile", Utils.getMobile());
            editor.putString("accountName", Utils.getAccountName());
            editor.putString("accountId", Utils.getAccountId());
            editor.apply();
        }

        // after login is successful, we have to register push notification client. to do this, first we have to get registrationID and only after that we will request push notification client registration
        getGetNewRegistrationID();
    }

    private void getGetNewRegistrationID() {
        // The token is kept in FCM_token because registerPushNotificationClient sends it again
        // later.
        FCM_token = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences settings = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // save/update FCM_token
        editor.putString("FCM_token", FCM_token);
        editor.apply();
        Utils.setFCM_token(FCM_token); // also set it to the global memory

        // start service
        Intent intent = new Intent(LoginActivity.this, GetNewRegistrationIDService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getNewRegistrationIDResultReceiver);
        intent.putExtra("token", FCM_token);
        // The answer arrives in GetNewRegistrationIDResultReceiver, which then calls
        // registerPushNotificationClient.
        startService(intent);
    }

    /**
     * This must run after getGetNewRegistrationID has set FCM_token and its receiver has set
     * registrationId. The Utils client id is sent as the username.
     */
    private void registerPushNotificationClient() {
        SharedPreferences settings = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // save/update push notification registration id
        editor.putString("pushNotificationRegistrationId", registrationId);
        editor.apply();
        Utils.setPushNotificationRegistrationId(registrationId); // also set it to the global memory

        // start service
        Intent intent = new Intent(LoginActivity.this, RegisterPushNotificationClient.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", registerPushNotificationClientResultReceiver);
        intent.putExtra("token", FCM_token);
        intent.putExtra("registrationId", registrationId);
        intent.putExtra("username", Utils.getClientId());
        startService(intent);
    }

    /**
     * Handles the LoginService reply. An empty result is ignored, a reply with a Payload object is
     * a successful login, and a reply without one is a failure whose Message is shown.
     */
    class LoginResultReceiver extends ResultReceiver {

        public LoginResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                String resultJSONString = resultData.getString("result");
                if (!resultJSONString.equals("")) {
                    // get rid of all redundant characters that we do not need
                    resultJSONString = resultJSONString.replaceFirst("\"","");
                    int i = resultJSONString.lastIndexOf("\"");
                    StringBuilder sb = new StringBuilder(resultJSONString);
                    sb.replace(i, i+1, "");
                    resultJSONString = sb.toString();

                    resultJSONString = resultJSONString.replace("\\", "");

                    JSONObject j = new JSONObject(resultJSONString);
                    JSONObject payload = null;
                    // A missing Payload is the failure signal, so its JSONException is swallowed
                    // and payload stays null.
                    try { payload = j.getJSONObject("Payload"); }
                    catch (JSONException e) {/* no-op*/}

                    if (payload != null) {
                        // Only the field is set here. Utils gets the client id further down for a
                        // verified mobile, or in onActivityResult after verification, so back
                        // stays blocked until then.
                        clientId = payload.getString("ClientId");
                        boolean isMobileVerified = payload.getBoolean("IsMobileVerified");

                        // fill methods of the class
                        Utils.setFirstName(payload.getString("FirstName"));
                        Utils.setLastName(payload.getString("LastName"));
                        Utils.setEmail(payload.getString("Email"));
                        Utils.setMobile(payload.getString("Mobile"));
                        Utils.setAccountName(payload.getString("AccountName"));
                        Utils.setAccountId(payload.getString("AccountId"));
                        // For an unverified mobile, a code is requested and the method stops here.
                        // The dialog stays open, and the flow resumes in
                        // SendPhoneVerificationCodeResultReceiver.
                        if (!isMobileVerified) {
                            Intent intent = new Intent(LoginActivity.this, SendPhoneVerificationCodeService.class);
                            intent.putExtra("com.galsalin.passengerapp.RECEIVER", sendPhoneVerificationCodeResultReceiver);
                            intent.putExtra("clientId", clientId);
                            startService(intent);
                            return;
                        }
                        Utils.setClientId(payload.getString("ClientId"));

                        // save user credentials to local storage
                        SharedPreferences settings = getSharedPreferences("com.galsalin.passengerapp.usercreds", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("clientId", Utils.getClientId());
                        editor.putString("firstName", Utils.getFirstName());
                        editor.putString("lastName", Utils.getLastName());
                        editor.putString("email", Utils.getEmail());
                        editor.putString("mobile", Utils.getMobile());
                        editor.putString("accountName", Utils.getAccountName());
                        editor.putString("accountId", Utils.getAccountId());

                        // if user is account user
                        if (Utils.getAccountName() != null && !Utils.getAccountName().equals("") && Utils.getAccountId() != null && !Utils.getAccountId().equals(""))
                            editor.putBoolean("isAccountUser", true);
                        else
                            editor.putBoolean("isAccountUser", false);
                        editor.apply();

                        getGetNewRegistrationID(); // check FCM registration ID and register push notification client

                    } else { // comes here if login was unsuccessful
                        if (dlg != null)
                            dlg.dismiss();
                        // The server's Message is shown as is. If the reply has no Message,
                        // getString throws and the generic toast below appears instead.
                        Toast.makeText(LoginActivity.this, j.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e) {
                // Any malformed reply or missing payload field ends here: the dialog closes and a
                // generic toast is shown.
                e.printStackTrace();
                if (dlg != null)
                    dlg.dismiss();
                Toast.makeText(LoginActivity.this, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Handles the reply to a verification-code request. It opens the verification screen only when
     * the reply's Message contains "is sent", and otherwise returns without a word.
     */
    class SendPhoneVerificationCodeResultReceiver extends ResultReceiver {

        public SendPhoneVerificationCodeResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                String resultJSONString = resultData.getString("result");
                if (!resultJSONString.equals("")) {
                    // get rid of all redundant characters that we do not need
                    resultJSONString = resultJSONString.replaceFirst("\"","");
                    int i = resultJSONString.lastIndexOf("\"");
                    StringBuilder sb = new StringBuilder(resultJSONString);
                    sb.replace(i, i+1, "");
                    resultJSONString = sb.toString();

                    resultJSONString = resultJSONString.replace("\\", "");

                    JSONObject j = new JSONObject(resultJSONString);
                    String message = j.getString("Message");

                    if (!message.contains("is sent"))
                        return;

                    //  open verification activity
                    Intent intentVerifyCode = new Intent(LoginActivity.this, VerificationCodeActivity.class);
                    intentVerifyCode.putExtra("clientId", clientId);
                    // A RESULT_OK from that screen comes back to onActivityResult with
                    // VERIFICATION_CODE_ACTIVITY_CODE, which saves the profile and goes on to push
                    // registration.
                    startActivityForResult(intentVerifyCode, VERIFICATION_CODE_ACTIVITY_CODE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This reply is not parsed as JSON. After the quotes and backslashes are stripped, the
     * remaining text itself becomes registrationId.
     */
    class GetNewRegistrationIDResultReceiver extends ResultReceiver {

        public GetNewRegistrationIDResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String resultJSONString = resultData.getString("result");
            if (!resultJSONString.equals("")) {
                // get rid of all redundant characters that we do not need
                resultJSONString = resultJSONString.replaceFirst("\"","");
                int i = resultJSONString.lastIndexOf("\"");
                StringBuilder sb = new StringBuilder(resultJSONString);
                sb.replace(i, i+1, "");
                resultJSONString = sb.toString();
                resultJSONString = resultJSONString.replace("\\", "");
                registrationId = resultJSONString;
                registerPushNotificationClient();
            }
        }
    }

    /**
     * This is the last step. Neither the reply's content nor resultCode is read, so any answer
     * closes the dialog and finishes with RESULT_OK.
     */
    class RegisterPushNotificationClientResultReceiver extends ResultReceiver {

        public RegisterPushNotificationClientResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (dlg != null)
                dlg.dismiss();

            // finish this activity if everything is successful
            setResult(RESULT_OK, null);
            finish();
        }
    }
}
