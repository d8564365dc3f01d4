/*
 * Shows balance history entries in a RecyclerView, with one inflated row per BalanceHistoryItem.
 * The adapter keeps the caller's list itself rather than a copy, so changes to that list show up
 * after a notify call. Each bind converts the entry's UTC timestamp to device local time, adds the
 * currency sign to the formatted amount, and fills the text fields through the row views cached in
 * MyViewHolder.
 */
package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Custom Adapter class to display Balance History list items
 *
 */
public class BalanceHistoryAdapter extends RecyclerView.Adapter<BalanceHistoryAdapter.MyViewHolder> {

    Context context;
    /**
     * Replaced by the constructor's list; the empty list only covers the time before assignment.
     */
    List<BalanceHistoryItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    public BalanceHistoryAdapter(Context context, List<BalanceHistoryItem> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false argument lets RecyclerView attach the row itself while the parent's layout
        // params still apply.
        View itemView = inflater.inflate(R.layout.balance_history_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        BalanceHistoryItem currentItem = data.get(position);

        holder.orderId.setText(currentItem.getOrderId());

        // Server timestamps are read as UTC; a new formatter is made on every bind, so none is
        // shared between calls.
        SimpleDateFormat source_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        source_sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
        // A time of 18:30:00 in UTC is shown as 01:30 PM on a device five hours behind UTC.
        sdf.setTimeZone(TimeZone.getDefault());
        try {
            // parse reads from the start of the string, so trailing text after the seconds is
            // ignored; a string that does not match the pattern goes to the catch.
            Date source_startDate = source_sdf.parse(currentItem.getDateTime());
            String sdfStrDate = sdf.format(source_startDate);
            holder.dateTime.setText("Date: "+sdfStrDate);
        } catch (ParseException e) {
            // Unparseable date, show no date
            holder.dateTime.setText("");
        }


        // The amount must be a numeric string, because parseDouble here has no catch around it.
        holder.amount.setText(context.getResources().getString(R.string.currency_sign)+Utils.getFormattedValue(Double.parseDouble(currentItem.getAmount())));
        holder.type.setText(currentItem.getType());
        holder.notes.setText(currentItem.getNotes());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list exactly; the list is not copied, so the caller must
        // notify after changing it.
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imageView_recurringBookingIcon;
        TextView orderId;
        TextView dateTime;
        TextView amount;
        TextView notes;
        TextView type;
        LinearLayout linearLayout_balanceHistoryListItem;

        public MyViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per row view and reused on every later bind.
            orderId = (TextView) itemView.findViewById(R.id.textView_balanceHistoryItemOrderId);
            dateTime = (TextView) itemView.findViewById(R.id.textView_balanceHistoryItemDateTime);
            amount = (TextView) itemView.findViewById(R.id.textView_balanceHistoryAmount);
            notes = (TextView) itemView.findViewById(R.id.textView_balanceHistoryNote);
            type = (TextView) itemView.findViewById(R.id.textView_balanceHistoryType);

            linearLayout_balanceHistoryListItem = (LinearLayout) itemView.findViewById((R.id.linearLayout_balanceHistoryListItem));

        }
    }
}
