package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;

import java.util.Collections;
import java.util.List;

/*
    This class is a custom adapter that inherits from the Android class RecyclerView.Adapter.
    This class manages the list of addresses shown in the search results.
    This class updates the address list on the user interface and allows passing and executing click listeners.
 */
public class FindAddressAutocompleteAdapter extends RecyclerView.Adapter<AddressViewHolder>
{
    /**
     * The constructor replaces this with the caller's list, keeping the reference. Changes to that
     * list need a notify call on the adapter.
     */
    List<Address> addresses = Collections.emptyList();

    AddressListOnItemClickListener addressListOnItemClickListener;

    Context context;
    LayoutInflater inflater;

    // Constructor
    public FindAddressAutocompleteAdapter(Context context, List<Address> addresses,
                                          AddressListOnItemClickListener addressListOnItemClickListener)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.addresses = addresses;
        this.addressListOnItemClickListener = addressListOnItemClickListener;
    }

    // Inflate the list item layout and pass it to the holder
    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.address_search_results_list_item, parent, false);

        return new AddressViewHolder(view);
    }

    // Bind the address TextView
    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position)
    {
        Address address = addresses.get(position);

        // Address lines run from 0 to getMaxAddressLineIndex inclusive, each followed by a space.
        // An address with no lines (index -1) shows empty text.
        String addressText = "";
        for (int i=0; i<=address.getMaxAddressLineIndex(); i++){
            addressText += address.getAddressLine(i) + " ";
        }

        holder.textView_address.setText(addressText);

        // The listener receives the position captured at bind time. Rebind after the list changes,
        // or clicks report old indexes.
        holder.linearLayout_addressesSearchResultsListItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Execute the click action
                addressListOnItemClickListener.AddressListOnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return addresses.size();
    }

    // Interface class, implemented in the calling class to listen for click actions from the list
    public interface AddressListOnItemClickListener
    {
        public void AddressListOnItemClickListener(int position);
    }
}
