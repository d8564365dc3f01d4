/*
 * Shows CountryListContent items in a RecyclerView, one row per item with flag, dialling code and
 * name. When a row is tapped, it reports that row's item to an OnListFragmentInteractionListener.
 * The adapter keeps the caller's list object, not a copy, so rows reflect what that list holds at
 * bind time. After changing the list, the caller must notify the adapter itself. Each ViewHolder
 * caches its row views and the item it currently shows.
 */
package com.galsalin.passengerapp.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.CountryListFragment.OnListFragmentInteractionListener;
import com.galsalin.passengerapp.utils.CountryListContent.CountryListItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CountryListItem} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MyCountryRecyclerViewAdapter extends RecyclerView.Adapter<MyCountryRecyclerViewAdapter.ViewHolder> {

    private final List<CountryListItem> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyCountryRecyclerViewAdapter(List<CountryListItem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout parameters be resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_country_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is stored in the holder, so a later tap reports the item bound now.
        holder.mItem = mValues.get(position);
        holder.mFlagView.setImageResource(mValues.get(position).countryFlag);
        holder.mCodeView.setText(mValues.get(position).countryCode);
        holder.mNameView.setText(mValues.get(position).countryName);

        // A new listener is set on every bind, replacing the one from the holder's previous
        // position.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mFlagView;
        public final TextView mCodeView;
        public final TextView mNameView;
        /**
         * Not final, because it changes each time the holder is rebound to another row.
         */
        public CountryListItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mFlagView = (ImageView) view.findViewById(R.id.imageView_countryItemFlag);
            mCodeView = (TextView) view.findViewById(R.id.textView_countryItemCode);
            mNameView = (TextView) view.findViewById(R.id.textView_countryItemName);
        }
    }
}
