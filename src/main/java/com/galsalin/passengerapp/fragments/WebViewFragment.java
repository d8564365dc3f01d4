/*
 * Shows a full-screen dialog with a WebView, JavaScript enabled, that loads the
 * terms-and-conditions address from string resources. When the user taps agree, it checks the
 * terms checkbox of the host RegisterActivity. A load that hits an SSL error is cancelled. Closing
 * the dialog any other way leaves the checkbox unchanged.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.RegisterActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WebViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WebViewFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RegisterActivity mRegisterActivity;

    private OnFragmentInteractionListener mListener;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(RegisterActivity registerActivity) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // The activity is kept only as a plain field; the agree handler reads the current host
        // through getActivity() instead.
        fragment.mRegisterActivity = registerActivity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A full-screen device-default theme with no action bar, set before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the WebView from going ahead with the connection that failed the
                // SSL check, so that page is not shown.
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getResources().getString(R.string.termsConditions));

        Button agree = (Button) view.findViewById(R.id.button_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RegisterActivity) getActivity()).checkBox_registerTerms.setChecked(true);
                // Agree casts the host to RegisterActivity, so this handler works only inside that
                // activity; the checkbox is set before the dialog is dismissed.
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
}
