/*
 * Shows a dialog that takes the account password and sends it, with the client id from Utils, to
 * VerifyAccountService. Toasts then report whether the account is verified. A ResultReceiver made
 * in onCreate carries the reply back: it closes the progress dialog opened on submit, unwraps the
 * quoted JSON string and reads Payload.isAccountVerified. The forgot-password button is passed on
 * to the host, which onAttach requires to implement OnFragmentInteractionListener.
 */
package com.galsalin.passengerapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.VerifyAccountService;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link VerifyAccountFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link VerifyAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VerifyAccountFragment extends DialogFragment {
    private String mParam1;
    private String mParam2;

    Button button_forgotPassword;
    Button button_cancelVerifyAccount;
    Button button_submitVerifyAccount;
    EditText editText_resetPasswordEmail;
    VerifyAccountResultReceiver verifyAccountResultReceiver;
    ProgressDialog dlg;

    private OnFragmentInteractionListener mListener;

    public VerifyAccountFragment() {
        // Required empty public constructor
    }

    public static VerifyAccountFragment newInstance() {
        VerifyAccountFragment fragment = new VerifyAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // new Handler() binds the receiver's callbacks to the thread running onCreate, so the
        // dialog and toast calls in onReceiveResult run there.
        verifyAccountResultReceiver = new VerifyAccountResultReceiver(new Handler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_account, container, false);

        button_forgotPassword = (Button) view.findViewById(R.id.button_forgotPassword);
        button_cancelVerifyAccount = (Button) view.findViewById(R.id.button_cancelVerifyAccount);
        button_submitVerifyAccount = (Button) view.findViewById(R.id.button_submitVerifyAccount);
        editText_resetPasswordEmail = (EditText) view.findViewById(R.id.editText_resetPasswordEmail);

        button_forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is set in onAttach, which throws when the host lacks the interface.
                mListener.onForgotPasswordButtonClicked();
            }
        });

        button_cancelVerifyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        button_submitVerifyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text of this field is what gets sent as the password.
                String password = editText_resetPasswordEmail.getText().toString();
                // Only empty input is rejected before contacting the service; nothing else is
                // checked here.
                if (password == null || password.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(),"Please, enter the password",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Kept in a field so the receiver can dismiss it when the reply arrives.
                dlg = new ProgressDialog(getActivity());
                dlg.setTitle("Please wait.");
                dlg.setMessage("Verifying account...");
                dlg.show();

                Intent intent = new Intent(getActivity(), VerifyAccountService.class);
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", verifyAccountResultReceiver);
                intent.putExtra("clientId", Utils.getClientId());
                intent.putExtra("password", password);
                getActivity().startService(intent);
            }
        });

        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
        public void onForgotPasswordButtonClicked();
    }

    class VerifyAccountResultReceiver extends ResultReceiver {
        public VerifyAccountResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The progress dialog is closed before the context check, so it is gone even when the
            // fragment is no longer attached; in that case no toast is shown.
            dlg.dismiss();
            if (getContext() == null)
                return;

            try {
                String jsonStringResult = resultData.getString("result");

                // An empty result ends silently.
                if (!jsonStringResult.equals("")) {

                    // Unwraps the reply the same way as the reset flow: first quote, last quote,
                    // then every backslash. Example: "{\"Payload\":{\"isAccountVerified\":true}}"
                    // becomes {"Payload":{"isAccountVerified":true}}.
                    jsonStringResult = jsonStringResult.replaceFirst("\"","");
                    int lastCharPosition = jsonStringResult.lastIndexOf("\"");
                    StringBuilder stringBuilder = new StringBuilder(jsonStringResult);
                    // Without this guard, a string with no quote left would call replace(-1, 0,
                    // ""), which throws StringIndexOutOfBoundsException.
                    if (lastCharPosition >= 0)
                        stringBuilder.replace(lastCharPosition, lastCharPosition + 1, "");
                    jsonStringResult = stringBuilder.toString();
                    jsonStringResult = jsonStringResult.replace("\\","");

                    JSONObject jsonObject = new JSONObject(jsonStringResult);
                    // getJSONObject and getBoolean throw JSONException when Payload or
                    // isAccountVerified is missing or cannot be converted, which sends control to
                    // the catch below.
                    JSONObject payload = jsonObject.getJSONObject("Payload");
                    boolean isAccountVerified = payload.getBoolean("isAccountVerified");
                    if (isAccountVerified)
                        Toast.makeText(getContext(), "Account is verified!", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), "Account is NOT verified!", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // Parse failures are logged and also shown to the user as a toast.
                e.printStackTrace();
                Toast.makeText(getContext(), "Could not verify the account.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
