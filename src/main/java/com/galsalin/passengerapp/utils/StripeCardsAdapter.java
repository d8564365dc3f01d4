/*
 * Shows saved payment cards as RecyclerView rows, each with a brand icon, the masked number and
 * the expiry date, and highlights one selected card. Tapping a row sends that card's id to the
 * CardPaymentFragment passed in and also stores it as the adapter's own selection. It then rebinds
 * every row, so only the row whose id matches keeps the grey background. The adapter keeps the
 * list reference given to the constructor and reads rows from it by position.
 */
package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.fragments.CardPaymentFragment;

import java.util.Collections;
import java.util.List;

public class StripeCardsAdapter extends RecyclerView.Adapter<StripeCardsAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    List<PaymentCardsItem> data = Collections.emptyList();
    CardPaymentFragment cardPaymentFragment;
    Context context;
    /**
     * Starts null, so no row is highlighted until the first tap, because a card id never equals
     * null.
     */
    String selectedCardId;

    public StripeCardsAdapter(Context context, CardPaymentFragment cardPaymentFragment, List<PaymentCardsItem> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.cardPaymentFragment = cardPaymentFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.payment_cards_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(StripeCardsAdapter.MyViewHolder holder, int position) {
        final PaymentCardsItem currentItem = data.get(position);
        // Brand names match without regard to case. An unknown brand clears the icon so that a
        // reused holder does not keep the previous card's logo.
        if(currentItem.getCardBrand().equalsIgnoreCase("VISA")){
            holder.cardIcon.setImageResource(R.drawable.visa_icon);
        }
        else if(currentItem.getCardBrand().equalsIgnoreCase("MasterCard")){
            holder.cardIcon.setImageResource(R.drawable.mastercard_icon);
        }
        else if(currentItem.getCardBrand().equalsIgnoreCase("American Express")){
            holder.cardIcon.setImageResource(R.drawable.american_express_icon);
        }
        else if(currentItem.getCardBrand().equalsIgnoreCase("Discover")){
            holder.cardIcon.setImageResource(R.drawable.discover_icon);
        }
        else {
            holder.cardIcon.setImageDrawable(null);
        }
        holder.cardNumber.setText("**** **** **** " + currentItem.getCardNumberLast4() + "");
        holder.cardExpiration.setText(currentItem.getMonth() + " / " + currentItem.getYear() + "");
        // Both colours are set on every bind because holders are recycled. For example, with
        // selectedCardId "c2" only the row for card c2 turns grey and every other row is reset to
        // transparent.
        holder.linearLayout_paymentCardsListItem.setBackgroundColor(currentItem.getCardId().equals(selectedCardId) ? Color.parseColor("#cccccc") : Color.TRANSPARENT);
        holder.linearLayout_paymentCardsListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colours the tapped row at once, before the full rebind below repaints it from
                // selectedCardId.
                v.setBackgroundColor(Color.parseColor("#cccccc")); // selection color
                cardPaymentFragment.setSelectedCardId(currentItem.getCardId());
                selectedCardId = currentItem.getCardId();
                // A full refresh is needed to clear the grey from the previously selected row,
                // which this click never touches.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cardIcon;
        TextView cardNumber;
        TextView cardExpiration;
        LinearLayout linearLayout_paymentCardsListItem;
        public MyViewHolder(View itemView) {
            super(itemView);
            linearLayout_paymentCardsListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout_paymentCardsListItem);
            cardIcon = (ImageView) itemView.findViewById(R.id.imageView_cardIcon);
            cardNumber = (TextView) itemView.findViewById(R.id.textView_cardNumber);
            cardExpiration = (TextView) itemView.findViewById(R.id.textView_expiration);
        }
    }
}
