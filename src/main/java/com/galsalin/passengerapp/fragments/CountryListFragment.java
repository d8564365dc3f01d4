/*
 * Dialog that lists countries from CountryListContent in a RecyclerView, either as a single column
 * or as a grid. The column count travels in the argument bundle from newInstance and is read in
 * onCreate, which also loads the country data before onCreateView builds the adapter over
 * CountryListContent.ITEMS. The host activity must implement OnListFragmentInteractionListener:
 * onAttach stores it, the adapter receives it, and onDetach clears it.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.CountryListContent;
import com.galsalin.passengerapp.utils.MyCountryRecyclerViewAdapter;

/**
 * A fragment representing a list of countries.
 */
public class CountryListFragment extends DialogFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to one column when no arguments are supplied.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    Activity myActivity;
    Toolbar toolbar;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CountryListFragment() {
    }

    public static CountryListFragment newInstance(int columnCount, Activity activity) {
        CountryListFragment fragment = new CountryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        fragment.myActivity = activity;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);

        // Must run before onCreateView, because the adapter is built directly on
        // CountryListContent.ITEMS.
        CountryListContent.instantiate(getActivity());

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_country_list, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ImageView imageView_toolbarLogo = toolbar.findViewById(R.id.imageView_toolbarLogo);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            // Any count of one or less, including 0 or a negative value from the bundle, gives a
            // vertical list; a count of 3, for example, gives a grid of three columns.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The adapter receives the listener captured in onAttach.
            recyclerView.setAdapter(new MyCountryRecyclerViewAdapter(CountryListContent.ITEMS, mListener));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface makes attaching fail at once with a
        // RuntimeException, rather than failing later when a country is selected.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The Activity overload applies the same check, so the rule holds whichever attach
        // callback the framework invokes.
        if (activity instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CountryListContent.CountryListItem item);
    }

}
