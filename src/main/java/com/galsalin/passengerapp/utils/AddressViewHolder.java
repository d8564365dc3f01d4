/*
 * Holds the two views of an address search result row, looked up once when the row view is
 * created. The adapter can then set text and click handling on each bind without calling
 * findViewById again.
 */
package com.galsalin.passengerapp.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;

public class AddressViewHolder extends RecyclerView.ViewHolder {

    public TextView textView_address;
    public LinearLayout linearLayout_addressesSearchResultsListItem;

    public AddressViewHolder(View itemView) {
        super(itemView);

        // The row container, public so the adapter can attach its click listener.
        linearLayout_addressesSearchResultsListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout_addressesSearchResultsListItem);

        textView_address = (TextView) itemView.findViewById(R.id.textView_address);
    }

}
