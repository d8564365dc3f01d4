/*
 * Dialog that edits the profile's first name and mobile number, seeded from the newInstance
 * arguments. Saving requires both fields to be non-empty, then stores the first name in Utils and
 * in the user credentials preferences at once. An unchanged mobile refreshes ProfileActivity and
 * closes the dialog; a changed one shows a progress dialog and starts UpdateMobileNumberService,
 * whose reply reaches the inner ResultReceiver. The receiver unwraps the reply, saves the new
 * mobile only when the server confirms it, then refreshes ProfileActivity and dismisses. The host
 * activity must be a ProfileActivity, since both paths cast to it.
 */
package com.galsalin.passengerapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.galsalin.passengerapp.activities.ProfileActivity;
import com.galsalin.passengerapp.services.UpdateMobileNumberService;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog to edit the first name and the mobile number of the profile.
 * Use the {@link EditProfileDataDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditProfileDataDialogFragment extends DialogFragment {
    private static final String ARG_FIRST_NAME = "firstName";
    private static final String ARG_MOBILE = "mobile";

    /**
     * Hold the values from the arguments; mobile is overwritten with the new number before the
     * service starts, because the receiver reads this field to store the number on success.
     */
    private String firstName;
    private String mobile;

    EditText editText_editProfileFirstName;
    EditText editText_editProfileMobile;
    Button button_cancelEditProfile;
    Button button_saveEditProfile;
    UpdateMobileNumberResultReceiver updateMobileNumberResultReceiver;
    ProgressDialog dlg;

    public EditProfileDataDialogFragment() {
        // Required empty public constructor
    }

    public static EditProfileDataDialogFragment newInstance(String firstName, String mobile) {
        EditProfileDataDialogFragment fragment = new EditProfileDataDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FIRST_NAME, firstName);
        args.putString(ARG_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        if (getArguments() != null) {
            firstName = getArguments().getString(ARG_FIRST_NAME);
            mobile = getArguments().getString(ARG_MOBILE);
        }
        // Created with a Handler on the thread running onCreate, the main thread, so
        // onReceiveResult runs there and can touch dialogs and toasts directly.
        updateMobileNumberResultReceiver = new UpdateMobileNumberResultReceiver(new Handler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile_data_dialog, container, false);

        editText_editProfileFirstName = (EditText) view.findViewById(R.id.editText_editProfileFirstName);
        editText_editProfileMobile = (EditText) view.findViewById(R.id.editText_editProfileMobile);
        button_cancelEditProfile = (Button) view.findViewById(R.id.button_cancelEditProfile);
        button_saveEditProfile = (Button) view.findViewById(R.id.button_saveEditProfile);

        editText_editProfileFirstName.setText(firstName);
        editText_editProfileMobile.setText(mobile);

        button_cancelEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        button_saveEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newFirstName = editText_editProfileFirstName.getText().toString().trim();
                String newMobile = editText_editProfileMobile.getText().toString().trim();
                // Checked after trim, so input of only spaces counts as empty and nothing is
                // saved.
                if (newFirstName.equals("") || newMobile.equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please, enter the first name and the mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }

                Utils.setFirstName(newFirstName);
                // The first name is saved before the mobile outcome is known, so it persists even
                // if the mobile update later fails.
                SharedPreferences prefs = getActivity().getSharedPreferences("com.galsalin.passengerapp.usercreds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("firstName", Utils.getFirstName());
                editor.apply();

                // The trimmed input is compared with the value the dialog opened with; equal means
                // no network call is needed.
                if (newMobile.equals(mobile)) {
                    ((ProfileActivity) getActivity()).updateUserProfileData();
                    dismiss();
                    return;
                }

                mobile = newMobile;

                dlg = new ProgressDialog(getActivity());
                dlg.setTitle("Please wait.");
                dlg.setMessage("Updating the mobile number...");
                dlg.show();

                Intent intent = new Intent(getActivity(), UpdateMobileNumberService.class);
                // The receiver is parcelled into the intent so the service can report back to this
                // fragment; the key matches the one the balance and Braintree services read.
                intent.putExtra("com.galsalin.passengerapp.RECEIVER", updateMobileNumberResultReceiver);
                intent.putExtra("clientId", Utils.getClientId());
                intent.putExtra("mobile", newMobile);
                getActivity().startService(intent);
            }
        });

        return view;
    }

    class UpdateMobileNumberResultReceiver extends ResultReceiver {
        public UpdateMobileNumberResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The progress dialog is closed first, so it goes away even when the activity is gone
            // and the method returns early.
            dlg.dismiss();
            if (getActivity() == null)
                return;

            try {
                String result = resultData.getString("result");

                // The reply is a JSON object sent as a quoted string with escaped quotes: the
                // first and last double quote are removed, then every backslash, so
                // "{\"Payload\":{\"isMobileUpdated\":true}}" becomes
                // {"Payload":{"isMobileUpdated":true}}.
                if (!result.equals("")) {
                    result = result.replaceFirst("\"", "");
                    int i = result.lastIndexOf("\"");
                    result = new StringBuilder(result).replace(i, i + 1, "").toString();
                    result = result.replace("\\", "");
                    JSONObject jUpdateMobileNumberResponse = new JSONObject(result);
                    JSONObject jpayload = jUpdateMobileNumberResponse.getJSONObject("Payload");
                    boolean isMobileUpdated = jpayload.getBoolean("isMobileUpdated");
                    // Only a confirmed update is stored in Utils and preferences; otherwise the
                    // server's top-level Message is shown and the old mobile stays saved.
                    if (isMobileUpdated) {
                        Utils.setMobile(mobile);

                        SharedPreferences prefs = getActivity().getSharedPreferences("com.galsalin.passengerapp.usercreds", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("mobile", Utils.getMobile());
                        editor.apply();
                    } else {
                        Toast.makeText(getActivity(), jUpdateMobileNumberResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Could not update the mobile number.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Could not update the mobile number.", Toast.LENGTH_SHORT).show();
            }

            ((ProfileActivity) getActivity()).updateUserProfileData();
            // Reached after success, rejection, empty reply or parse failure alike, so in each of
            // these cases the profile screen is refreshed and the dialog closed.
            dismiss();
        }
    }
}
