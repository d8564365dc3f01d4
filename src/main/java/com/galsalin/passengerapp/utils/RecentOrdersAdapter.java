/*
 * Shows a list of RecentOrdersItem objects in a RecyclerView and hands a tapped order back to the
 * screen that hosts the list. onCreateViewHolder inflates one row layout, and MyViewHolder looks
 * up the row's views once. onBindViewHolder then fills those views for a position, turns the UTC
 * pickup time into local text and sets a tap listener. getItemCount reads the same list, so the
 * list given to the constructor decides both the row count and each row's content.
 */
package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.RecentOrdersActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Custom Adapter class to display Recent Orders list items
 *
 */
public class RecentOrdersAdapter extends RecyclerView.Adapter<RecentOrdersAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty default with its argument, so a null list passed in
     * would make getItemCount throw.
     */
    List<RecentOrdersItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    public RecentOrdersAdapter(Context context, List<RecentOrdersItem> data) {

        this.context = context;
        // One inflater is built from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params take effect.
        View itemView = inflater.inflate(R.layout.recent_orders_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final RecentOrdersItem currentItem = data.get(position);

        holder.orderId.setText("Order " + currentItem.getOrderId());
        // The raw string is set first, so the row still shows the received value when parsing
        // below fails.
        holder.dateTime.setText(currentItem.getDateTime());

        // The source pattern has no zone field, so the zone is set to UTC. The output gives the
        // month name, the day, the year and a 12-hour time with AM/PM in the device's default
        // zone. Both formatters are built anew on every bind.
        SimpleDateFormat source_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        source_sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());
        try {
            // parse(String) reads from the start and ignores any text after the seconds field, so
            // trailing parts such as fractions still parse.
            Date source_startDate = source_sdf.parse(currentItem.getDateTime());
            holder.dateTime.setText(sdf.format(source_startDate));
        } catch (ParseException e) {
            // Unparseable date, show it as received
        }

        holder.fromLocation.setText(currentItem.getFromLocation());
        holder.toLocation.setText(currentItem.getToLocation());
        holder.state.setText(currentItem.getStateDisplayName());

        // The listener captures the final currentItem, so a tap returns the item bound at that
        // moment. The context must be a RecentOrdersActivity, or the cast throws
        // ClassCastException on tap.
        holder.linearLayout_recentOrdersListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecentOrdersActivity) context).returnResult(currentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the views of one inflated row so that later binds reuse them without repeating the
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView orderId;
        TextView dateTime;
        TextView fromLocation;
        TextView toLocation;
        TextView state;
        LinearLayout linearLayout_recentOrdersListItem;

        public MyViewHolder(View itemView) {

            super(itemView);

            orderId = (TextView) itemView.findViewById(R.id.textView_recentOrderId);
            dateTime = (TextView) itemView.findViewById(R.id.textView_recentOrderDateTime);
            fromLocation = (TextView) itemView.findViewById(R.id.textView_recentOrderFromLocation);
            toLocation = (TextView) itemView.findViewById(R.id.textView_recentOrderToLocation);
            state = (TextView) itemView.findViewById(R.id.textView_recentOrderState);

            linearLayout_recentOrdersListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout_recentOrdersListItem);
        }
    }
}
