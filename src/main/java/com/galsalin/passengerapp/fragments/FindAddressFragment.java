/*
 * Dialog for choosing a pickup or drop-off address, which is reported back to MainActivity through
 * OnResultAddressSelected_usingAddress as text plus a lat,lng string. Typing three or more
 * non-blank characters starts a background Geocoder search, limited to the map bounds given to
 * newInstance when present, and its results replace the search list. Recent addresses from Utils
 * fill a second list, and tapping an entry in either list reports it and dismisses. The map button
 * hands the choice over to MainActivity's map lookup, and for the drop-off only a free-drive
 * button reports no address at all. The host must be a MainActivity, since every callback casts to
 * it.
 */
package com.galsalin.passengerapp.fragments;

import android.app.DialogFragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.adapters.RecentAddressRecyclerViewAdapter;
import com.galsalin.passengerapp.utils.AddressItem;
import com.galsalin.passengerapp.utils.FindAddressAutocompleteAdapter;
import com.galsalin.passengerapp.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A dialog to find the pickup or the drop-off address: by searching the typed address,
 * from the recent addresses, or by moving the map.
 * Use the {@link FindAddressFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindAddressFragment extends DialogFragment implements
        FindAddressAutocompleteAdapter.AddressListOnItemClickListener,
        RecentAddressRecyclerViewAdapter.RecentAddressItemClickListener {
    private static final String TAG = "FindAddressFragment";
    private static final String ARG_ADDRESS_TYPE = "addressType";

    // 0 - pickupLocationAddress
    // 1 - dropoffLocationAddress
    private int addressType;

    /**
     * Static, so the bounds from the latest newInstance call are shared by every instance and are
     * not part of the saved arguments; null means an unbounded search.
     */
    static LatLngBounds mBounds;

    EditText editText_findAddress;
    RecyclerView recyclerView_addressSearchResults;
    RecyclerView recyclerView_recentAddresses;
    Button button_useMap;
    Button button_freeDrive;

    /**
     * The same list object is given to the autocomplete adapter, so results are swapped in place
     * and the adapter only needs to be notified.
     */
    List<Address> addresses = new ArrayList<>();
    FindAddressAutocompleteAdapter findAddressAutocompleteAdapter;

    public FindAddressFragment() {
        // Required empty public constructor
    }

    public static FindAddressFragment newInstance(MainActivity activity, int addressType,
                                                  GoogleApiClient googleApiClient, LatLngBounds bounds) {
        FindAddressFragment fragment = new FindAddressFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ADDRESS_TYPE, addressType);
        fragment.setArguments(args);
        mBounds = bounds;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        if (getArguments() != null) {
            addressType = getArguments().getInt(ARG_ADDRESS_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_find_address, container, false);

        editText_findAddress = (EditText) view.findViewById(R.id.editText_findAddress);
        recyclerView_addressSearchResults = (RecyclerView) view.findViewById(R.id.recyclerView_addressSearchResults);
        recyclerView_recentAddresses = (RecyclerView) view.findViewById(R.id.recyclerView_recentAddresses);
        button_useMap = (Button) view.findViewById(R.id.button_useMap);
        button_freeDrive = (Button) view.findViewById(R.id.button_freeDrive);

        // Search results
        findAddressAutocompleteAdapter = new FindAddressAutocompleteAdapter(getActivity(), addresses, this);
        recyclerView_addressSearchResults.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView_addressSearchResults.setAdapter(findAddressAutocompleteAdapter);

        // Recent addresses
        recyclerView_recentAddresses.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter and the click handler both read Utils.getRecentAddresses(), so a click
        // position maps to the same entry only while that list is unchanged.
        recyclerView_recentAddresses.setAdapter(new RecentAddressRecyclerViewAdapter(Utils.getRecentAddresses(), this));

        editText_findAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shorter input is ignored; each qualifying change starts a new task, so several
                // searches can run while the user types.
                if (s.toString().trim().length() >= 3) {
                    new FindAddressTask().execute(s.toString().trim());
                }
            }
        });

        button_useMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).turnOnAddressLookup(addressType);
                dismiss();
            }
        });

        // Only the drop-off can be left open
        if (addressType == 1) {
            button_freeDrive.setVisibility(View.VISIBLE);
        } else {
            button_freeDrive.setVisibility(View.GONE);
        }
        // Free drive reports drop-off type 1 with a null Place, so the drop-off is chosen with no
        // place.
        button_freeDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).OnResultAddressSelected(1, null);
                dismiss();
            }
        });

        return view;
    }

    // A search result is selected
    @Override
    public void AddressListOnItemClickListener(int position) {
        // position indexes the list last filled by onPostExecute; the location is sent as latitude
        // and longitude joined by a comma, such as 53.8,-1.55.
        Address address = addresses.get(position);

        String addressText = "";
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addressText += address.getAddressLine(i) + " ";
        }

        ((MainActivity) getActivity()).OnResultAddressSelected_usingAddress(addressType, addressText.trim(),
                address.getLatitude() + "," + address.getLongitude());
        dismiss();
    }

    // A recent address is selected
    @Override
    public void onRecentAddressItemClick(int position) {
        // Recent entries already hold their text and lat/long string, so they are passed on
        // without geocoding.
        AddressItem addressItem = Utils.getRecentAddresses().get(position);

        ((MainActivity) getActivity()).OnResultAddressSelected_usingAddress(addressType, addressItem.getAddress(), addressItem.getLatLong());
        dismiss();
    }

    // Searches the typed address within the visible map area
    private class FindAddressTask extends AsyncTask<String, Void, List<Address>> {

        @Override
        protected List<Address> doInBackground(String... addressName) {
            // Starts as an empty list so a failed lookup still yields no results rather than null.
            List<Address> result = new ArrayList<>();
            Geocoder geocoder = new Geocoder(editText_findAddress.getContext(), Locale.getDefault());
            try {
                if (mBounds != null) {
                    // At most 10 matches, limited to the rectangle between the south-west and
                    // north-east corners of the bounds.
                    result = geocoder.getFromLocationName(addressName[0], 10,
                            mBounds.southwest.latitude, mBounds.southwest.longitude,
                            mBounds.northeast.latitude, mBounds.northeast.longitude);
                } else {
                    result = geocoder.getFromLocationName(addressName[0], 10);
                }
            } catch (IOException | IllegalArgumentException e) {
                // Network failures and invalid input are only logged; the empty list is returned
                // and the search list is cleared.
                Log.e(TAG, "Could not search the address", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Address> result) {
            // Runs on the main thread, so the shared list is cleared and refilled here, never in
            // doInBackground; null is treated like no results.
            addresses.clear();
            if (result != null) {
                addresses.addAll(result);
            }
            findAddressAutocompleteAdapter.notifyDataSetChanged();
        }
    }

    // Interfaces implemented by the activity to receive the selected address
    public interface OnResultAddressSelectedListener {
        /**
         * Used by the free-drive button, which passes a null Place.
         */
        public void OnResultAddressSelected(int addressType, Place place);
    }

    public interface OnResultAddressSelected_usingAddress {
        /**
         * selectedLocalLatLong is the lat,lng text built from a search result or stored with a
         * recent address.
         */
        public void OnResultAddressSelected_usingAddress(int addressType, String selectedAddress, String selectedLocalLatLong);
    }
}
