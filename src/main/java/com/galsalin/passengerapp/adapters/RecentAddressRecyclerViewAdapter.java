/*
 * Shows recent addresses as a RecyclerView list, one row per AddressItem, each with a pickup pin
 * icon and the address text. The list comes in through the constructor and can be replaced later
 * with updateAddressList, which refreshes all rows. A tap on a row is passed to the
 * RecentAddressItemClickListener as the row position, so the listener must resolve that position
 * against the same list the adapter shows.
 */
package com.galsalin.passengerapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.utils.AddressItem;
import com.galsalin.passengerapp.utils.Utils;

import java.util.List;

public class RecentAddressRecyclerViewAdapter extends RecyclerView.Adapter<RecentAddressRecyclerViewAdapter.ViewHolder> {

    /**
     * Filled from Utils.getRecentAddresses() when the object is built, but the constructor then
     * overwrites it with its argument, so the argument decides what is shown.
     */
    List<AddressItem> addressList = Utils.getRecentAddresses();

    RecentAddressItemClickListener recentAddressItemClickListener;


    public RecentAddressRecyclerViewAdapter(List<AddressItem> recentAddresses, RecentAddressItemClickListener recentAddressItemClickListener) {
        addressList = recentAddresses;
        this.recentAddressItemClickListener = recentAddressItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused between rows, so every view is reset on each bind: the id text is
        // cleared and hidden, and the icon is set again.
        holder.mItem = addressList.get(position);
        holder.mIdView.setText("");
        holder.mIdView.setVisibility(View.GONE);
        holder.mContentView.setText(addressList.get(position).getAddress());
        holder.mImage.setImageResource(R.drawable.pickup_pin);

        // The click handler reports the position given to this bind; updateAddressList calls
        // notifyDataSetChanged, which rebinds rows and refreshes the captured positions.
        holder.linearLayout_recentAddressListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentAddressItemClickListener.onRecentAddressItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, for example one passed to updateAddressList, gives zero rows instead of an
        // exception.
        if (addressList != null) {
            return addressList.size();
        } else {
            return 0;
        }

    }

    public void updateAddressList(List<AddressItem> addressList) {
        this.addressList = addressList;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public final ImageView mImage;
        public LinearLayout linearLayout_recentAddressListItem;
        public AddressItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.item_number);
            mImage = view.findViewById(R.id.item_image);
            mContentView = view.findViewById(R.id.content);
            // This layout is the clickable area of the row that onBindViewHolder attaches the tap
            // handler to.
            linearLayout_recentAddressListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout_fragmentItem);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    public interface RecentAddressItemClickListener {
        public void onRecentAddressItemClick(int position);

    }

}
