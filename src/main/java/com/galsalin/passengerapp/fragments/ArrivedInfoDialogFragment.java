/*
 * Dialog shown when a trip has arrived: it displays the final fare, lets the passenger rate the
 * ride in whole stars, and lets them email feedback about the order. The fare and order id travel
 * in the argument bundle built by newInstance and are read in onCreate, and onCreateView then
 * wires the buttons. Only the complete button closes the dialog: it hands the rating to
 * MainActivity and dismisses, while outside taps and the back key are ignored.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.MainActivity;

public class ArrivedInfoDialogFragment extends DialogFragment {


    TextView textView_arrivalInfoFinalFareValue;
    private String finalFare;
    private String orderId;

    public ArrivedInfoDialogFragment() {
    }

    private static final String ARG_PARAM1 = "finalFare";
    private static final String ARG_PARAM2 = "orderId";

    Button button_emailFeedback;
    Button button_arrivalInfoComplete;
    EditText editText_arrivalInfoFeedback;
    RatingBar ratingBar;


    /**
     * Arguments go in a Bundle rather than in fields so they survive the framework recreating the
     * fragment through the empty constructor.
     */
    public static ArrivedInfoDialogFragment newInstance(String finalFare, String orderId) {
        ArrivedInfoDialogFragment fragment = new ArrivedInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, finalFare);
        args.putString(ARG_PARAM2, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        if (getArguments() != null) {
            finalFare = getArguments().getString(ARG_PARAM1);
            orderId = getArguments().getString(ARG_PARAM2);
            // When the bundle has no fare, "0.0" is used so a zero amount is displayed.
            if (finalFare == null) {
                finalFare = "0.0";
            }
        }

        // The currency sign is prepended once here: for example, a fare of "12.50" becomes the
        // sign followed by 12.50, and the text view later shows this string unchanged.
        finalFare = getResources().getString(R.string.currency_sign) + finalFare;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_arrived_info_dialog, container, false);

        textView_arrivalInfoFinalFareValue = view.findViewById(R.id.textView_arrivalInfoFinalFareValue);
        textView_arrivalInfoFinalFareValue.setText(finalFare);

        button_emailFeedback = (Button) view.findViewById(R.id.button_emailFeedback);
        button_emailFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks the chooser to offer apps that handle email
                // messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.feedbackEmail)});

                // Putting the order id in the subject ties the feedback to this trip.
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback re Order " + orderId);

                startActivity(Intent.createChooser(intent, "Send feedback..."));

            }
        });
        button_arrivalInfoComplete = (Button) view.findViewById(R.id.button_arrivalInfoComplete);
        // The rating is read when the button is tapped, not when it is wired, so ratingBar is
        // already assigned below by then. The host activity must be MainActivity or the cast
        // fails.
        button_arrivalInfoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).onArrivalInfoCompleteButtonClicked(ratingBar.getRating());
                dismiss();

            }
        });

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        // A step of 1.0 limits ratings to whole stars, so the value passed on is 0.0, 1.0, 2.0 and
        // so on.
        ratingBar.setStepSize(1.0f);

        // Taps outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        // Swallow the back key so the dialog can only be closed via its buttons
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                // Other keys return false so the dialog still handles them normally.
                return false;
            }
        });

        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
