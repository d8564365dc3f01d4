/*
 * Shows a dialog where the user enters an email address, checks it on the device, and asks
 * SendResetPasswordEmailService to send a reset email, passing a ResultReceiver so the reply comes
 * back to this dialog. The progress dialog opened on send is closed by that receiver when the
 * service answers. The reply string is stripped of its outer quotes and its backslashes, then
 * parsed as JSON. A message containing "is sent" opens ResetPasswordActivity for the address and
 * closes this dialog; any other message is shown inline. A "message" extra returned by that
 * activity is shown as a toast.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.LoginActivity;
import com.galsalin.passengerapp.activities.ResetPasswordActivity;
import com.galsalin.passengerapp.services.SendResetPasswordEmailService;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Request code passed to startActivityForResult in the receiver and matched in
     * onActivityResult; both places use this one value, so they change together.
     */
    private final int RESET_PASSWORD_ACTIVITY_CODE = 88;
    LoginActivity loginActivity;
    EditText editText_resetPasswordEmail;
    TextView textView_errorMessage;
    Button button_sendEmail;
    Button button_cancelResetPassword;
    private String email;
    ProgressDialog dlg;
    SendResetPasswordEmailResultReceiver sendResetPasswordEmailResultReceiver;

    private OnFragmentInteractionListener mListener;

    public ResetPasswordFragment() {
    }

    /**
     * The email travels in the arguments bundle, which the framework keeps when it re-creates the
     * fragment; the activity reference is only a plain field.
     */
    public static ResetPasswordFragment newInstance(LoginActivity activity, String email) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        fragment.loginActivity = activity;
        args.putString(ARG_PARAM1, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the framework builds the dialog.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // Without arguments, email stays null and onCreateView leaves the field empty.
        if (getArguments() != null) {
            email = getArguments().getString(ARG_PARAM1);
        }
        // receiver for sendResetPasswordEmailService (SendResetPasswordEmailService)
        sendResetPasswordEmailResultReceiver = new SendResetPasswordEmailResultReceiver(new Handler());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match before the returned Intent is read.
        if (resultCode == Activity.RESULT_OK && requestCode == RESET_PASSWORD_ACTIVITY_CODE) {
            if (data.getStringExtra("message") != null) {
                String message = data.getStringExtra("message");
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        editText_resetPasswordEmail = (EditText) view.findViewById(R.id.editText_resetPasswordEmail);
        textView_errorMessage = (TextView) view.findViewById(R.id.textView_errorMessage);
        button_sendEmail = (Button) view.findViewById(R.id.button_sendEmail);
        button_cancelResetPassword = (Button) view.findViewById(R.id.button_cancelResetPassword);

        // Prefills the field only with a non-null, non-empty email.
        if (email != null) {
            if (!email.equals(""))
                editText_resetPasswordEmail.setText(email);
        }

        // Tapping the field hides any earlier error text.
        editText_resetPasswordEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_errorMessage.setVisibility(View.GONE);
            }
        });

        // Validation runs in order: empty input is reported first, then the platform email pattern
        // is checked, and only input that passes both starts the service.
        button_sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredEmail = editText_resetPasswordEmail.getText().toString();
                // Example: "" shows "Please, enter your email."; "abc" passes this check but fails
                // the pattern test below.
                if (enteredEmail == null || enteredEmail.equals("")) {
                    textView_errorMessage.setText("Please, enter your email.");
                    textView_errorMessage.setVisibility(View.VISIBLE);
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(enteredEmail).matches()) {
                    textView_errorMessage.setText("Please, enter a valid email.");
                    textView_errorMessage.setVisibility(View.VISIBLE);
                    return;
                }

                // Kept in a field because the receiver dismisses it when the service answers.
                dlg = new ProgressDialog(getActivity());
                dlg.setTitle("Please wait.");
                dlg.setMessage("Trying to send an email...");
                dlg.show();

                Intent intent = new Intent(getActivity(), SendResetPasswordEmailService.class);
                // The receiver later reads "result" and "email" from the bundle that comes back.
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", sendResetPasswordEmailResultReceiver);
                intent.putExtra("email", enteredEmail);
                getActivity().startService(intent);

            }
        });

        button_cancelResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Built in onCreate with a Handler for that thread, so onReceiveResult runs on the same thread
     * and may update the views.
     */
    class SendResetPasswordEmailResultReceiver extends ResultReceiver {
        public SendResetPasswordEmailResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The progress dialog is closed first, whatever the reply holds.
            dlg.dismiss();
            try {
                String result = resultData.getString("result");
                String emailSentTo = resultData.getString("email");
                // An empty result ends here and no message is shown.
                if (!result.equals("")) {
                    // Unwraps a JSON object that arrived as a quoted, escaped string by dropping
                    // the first quote, then the last quote, then every backslash. Example:
                    // "{\"Message\":\"Email is sent\"}" becomes {"Message":"Email is sent"}.
                    result = result.replaceFirst("\"","");
                    int lastCharPosition = result.lastIndexOf("\"");
                    StringBuilder stringBuilder = new StringBuilder(result);
                    stringBuilder.replace(lastCharPosition, lastCharPosition + 1, "");
                    result = stringBuilder.toString();
                    result = result.replace("\\","");

                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("Message");
                    // Success is recognised only by the substring "is sent" in the server message;
                    // any other text is treated as an error and shown in the dialog.
                    if (!message.contains("is sent")) {
                        textView_errorMessage.setText(message);
                        textView_errorMessage.setVisibility(View.VISIBLE);
                    }

                    else {
                        Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                        // Passes on the address echoed back in the reply bundle, not the current
                        // text of the field.
                        intent.putExtra("email", emailSentTo);
                        startActivityForResult(intent, RESET_PASSWORD_ACTIVITY_CODE);
                        dismiss();
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed, and the dialog stays open with no error shown.
                e.printStackTrace();
            }
        }
    }
}
