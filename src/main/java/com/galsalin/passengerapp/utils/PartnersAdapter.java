package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;

import java.util.Collections;
import java.util.List;

/*
    This class is a custom adapter that inherits from the Android class RecyclerView.Adapter.
    This class manages the list of partners shown for a booking and passes the click on a partner.
 */
public class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.PartnerViewHolder>
{
    /**
     * Starts empty so the adapter has a list before the constructor runs. The constructor replaces
     * it with the given list, which must not be null because getItemCount calls size on it.
     */
    List<Partner> partners = Collections.emptyList();

    PartnersListOnItemClickListener partnersListOnItemClickListener;

    Context context;
    LayoutInflater inflater;

    // Constructor
    public PartnersAdapter(Context context, List<Partner> partners,
                           PartnersListOnItemClickListener partnersListOnItemClickListener)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.partners = partners;
        // Must not be null, because onClick calls it without a check.
        this.partnersListOnItemClickListener = partnersListOnItemClickListener;
    }

    // Inflate the list item layout and pass it to the holder
    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.partners_list_item, parent, false);

        return new PartnerViewHolder(view);
    }

    // Bind the partner name TextView
    @Override
    public void onBindViewHolder(PartnerViewHolder holder, final int position)
    {
        holder.textView_partnerName.setText(partners.get(position).getPartnerName());

        // The whole row layout is the click target, not just the name text.
        holder.linearLayout_partnersListItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Execute the click action
                partnersListOnItemClickListener.PartnersListOnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return partners.size();
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    class PartnerViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView_partnerName;
        LinearLayout linearLayout_partnersListItem;

        public PartnerViewHolder(View itemView)
        {
            super(itemView);

            linearLayout_partnersListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout_partnersListItem);

            textView_partnerName = (TextView) itemView.findViewById(R.id.textView_partnerName);
        }
    }

    // Interface class, implemented in the calling class to listen for click actions from the list
    public interface PartnersListOnItemClickListener
    {
        public void PartnersListOnItemClickListener(int position);
    }
}
