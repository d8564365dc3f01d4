/*
 * Lists payment methods in a RecyclerView: real cards plus "Cash" and "Account" pseudo-entries,
 * each drawn from a PaymentCardsItem. Two indexes hold UI state across rebinds.
 * defaultPaymentMethodIdx is the row chosen in this list, or -1 to fall back to
 * Utils.defaultPaymentMethod and the items' own default flags. deleteCardIdx is the row currently
 * showing a delete icon, or -1. A tap sets the default and calls back into the hosting
 * BraintreeActivity; a long press on a card enters delete mode; the delete icon asks for
 * confirmation before calling the activity. Each change calls notifyDataSetChanged so every row
 * redraws its marks from the two indexes.
 */
package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.BraintreeActivity;

import java.util.Collections;
import java.util.List;

public class BraintreeCardsAdapter extends RecyclerView.Adapter<BraintreeCardsAdapter.MyViewHolder> {

    Context context;
    List<PaymentCardsItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    /**
     * -1 means no row was picked here yet, so the default mark comes from
     * Utils.defaultPaymentMethod and isDefault.
     */
    private int defaultPaymentMethodIdx = -1;
    public int getDefaultPaymentMethodIdx() {
        return defaultPaymentMethodIdx;
    }
    public void setDefaultPaymentMethodIdx(int idx) {
        this.defaultPaymentMethodIdx = idx;
    }

    /**
     * At most one row at a time shows the delete icon, and -1 means none does.
     */
    private int deleteCardIdx = -1;
    public int getDeleteCardIdx() {
        return deleteCardIdx;
    }
    public void setDeleteCardIdx(int idx) {
        this.deleteCardIdx = idx;
    }

    public BraintreeCardsAdapter(Context context, List<PaymentCardsItem> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.payment_cards_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final PaymentCardsItem currentItem = data.get(position);
        // Rows are recycled, so the colour saved from the layout is restored before an expired
        // card can turn it red again.
        holder.cardNumber.setTextColor(holder.textColors);
        holder.cardExpiration.setTextColor(holder.textColors);
        // A recycled Cash or Account row may have hidden this view, so it is shown again first.
        holder.cardExpiration.setVisibility(View.VISIBLE);

        // Brand checks here ignore case; any name that is not Cash or Account is treated as a
        // card.
        if(!currentItem.getCardBrand().equalsIgnoreCase("Cash")&&!currentItem.getCardBrand().equalsIgnoreCase("Account")){
            if(currentItem.getCardBrand().equalsIgnoreCase("VISA")){
                holder.cardIcon.setImageResource(R.drawable.if_visa);
            } else if(currentItem.getCardBrand().equalsIgnoreCase("MasterCard")){
                holder.cardIcon.setImageResource(R.drawable.if_mastercard);
            } else if(currentItem.getCardBrand().equalsIgnoreCase("American Express")){
                holder.cardIcon.setImageResource(R.drawable.if_amex_american_express);
            } else if(currentItem.getCardBrand().equalsIgnoreCase("Discover")){
                holder.cardIcon.setImageResource(R.drawable.if_discover);
            } else if(currentItem.getCardBrand().equalsIgnoreCase("JCB")){
                holder.cardIcon.setImageResource(R.drawable.if_jcb);
            } else if(currentItem.getCardBrand().equalsIgnoreCase("Maestro")){
                holder.cardIcon.setImageResource(R.drawable.if_maestro);
            } else {
                // Clears any icon left over from the previous item bound to this recycled row.
                holder.cardIcon.setImageDrawable(null);
            }

            if(currentItem.isExpired()){
                holder.cardNumber.setText("**** "+currentItem.getCardNumberLast4()+" [Expired]");
                holder.cardNumber.setTextColor(Color.RED);
                holder.cardExpiration.setTextColor(Color.RED);
            } else {
                holder.cardNumber.setText("**** "+currentItem.getCardNumberLast4());
            }
            holder.cardExpiration.setText(currentItem.getMonth()+" / "+currentItem.getYear());

        } else {
            if(currentItem.getCardBrand().equalsIgnoreCase("Cash")) {
                holder.cardIcon.setImageResource(R.drawable.if_cash);
                holder.cardNumber.setText("Cash");
            } else {
                holder.cardIcon.setImageResource(R.drawable.if_cash);
                holder.cardNumber.setText("Account");
            }
            // The pseudo-entries have no expiry to show.
            holder.cardExpiration.setVisibility(View.GONE);
        }

        holder.imageView_defaultPaymentMethod.setVisibility(View.GONE);
        // Both marks start hidden so a recycled row never keeps a mark from another position.
        holder.imageView_deleteCard.setVisibility(View.GONE);
        // Delete mode takes priority, so the row being deleted shows only the delete icon, never
        // the default mark.
        if(deleteCardIdx!=-1 && (deleteCardIdx==position)) {
            if(deleteCardIdx==position){
                holder.imageView_defaultPaymentMethod.setVisibility(View.GONE);
                holder.imageView_deleteCard.setVisibility(View.VISIBLE);
            }

        } else {
            // Example: with Utils.defaultPaymentMethod equal to FlavourConstants.paymentMethod and
            // no pick yet, only the card whose isDefault is true gets the mark; after a tap on row
            // 2, only row 2 does.
            if(defaultPaymentMethodIdx==-1) {
                if(Utils.defaultPaymentMethod.equals(FlavourConstants.paymentMethod)&&currentItem.isDefault()){
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                } else if(Utils.defaultPaymentMethod.equals("Cash")&&currentItem.getCardBrand().equalsIgnoreCase("Cash")){
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                } else if(Utils.defaultPaymentMethod.equals("Account")&&currentItem.getCardBrand().equalsIgnoreCase("Account")){
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                }
            } else {
                if(position==defaultPaymentMethodIdx){
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView_defaultPaymentMethod.setVisibility(View.GONE);
                }
            }
        }

        holder.linearLayout_paymentCardsListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expired entries cannot be chosen, and the return leaves both indexes unchanged.
                if(currentItem.isExpired()){
                    Toast.makeText(context, "Sorry, this payment method has expired.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Any tap ends delete mode for every row.
                deleteCardIdx = -1;
                // A tap on the row in delete mode only cancels delete mode; the default choice
                // stays as it was, and the mark comes back if this row held it.
                if(holder.imageView_deleteCard.getVisibility()==View.VISIBLE) {
                    if((defaultPaymentMethodIdx==-1&&currentItem.isDefault())||(position==defaultPaymentMethodIdx)) {
                        holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                    }
                } else {
                    defaultPaymentMethodIdx = position;
                }

                // These checks are case-sensitive, unlike those in binding. The context must be a
                // BraintreeActivity or the cast fails.
                if(currentItem.getCardBrand().equals("Cash")){
                    Utils.defaultPaymentMethod = "Cash";
                    ((BraintreeActivity) context).goBackToMainActivity(null);
                } else if (currentItem.getCardBrand().equals("Account")){
                    Utils.defaultPaymentMethod = "Account";
                    ((BraintreeActivity) context).goBackToMainActivity(null);
                } else {
                    // A real card is made default through the activity using its cardId; the two
                    // pseudo-entries only return to the main screen.
                    Utils.defaultPaymentMethod = FlavourConstants.paymentMethod;
                    ((BraintreeActivity) context).makePaymentMethodDefault(currentItem.cardId);
                }

                // Rebinds every row so the old default mark and any delete icon disappear.
                notifyDataSetChanged();

            }
        });

        holder.linearLayout_paymentCardsListItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only real cards can enter delete mode; a long press on Cash or Account does
                // nothing.
                if(!currentItem.getCardBrand().equals("Cash")&&!currentItem.getCardBrand().equals("Account")){
                    deleteCardIdx = position;
                    notifyDataSetChanged();
                }
                // Returning true consumes the long press, so the tap handler does not also run.
                return true;
            }

        });

        holder.imageView_deleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // setCancelable(false) means the dialog can only end through OK or Cancel, and
                // both clear delete mode.
                builder.setMessage("Are you sure you want to delete the payment method?").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cleared before the activity call, so the refresh below shows no delete
                        // icon.
                        deleteCardIdx=-1;
                        ((BraintreeActivity) context).deletePaymentMethod(currentItem.cardId);
                        dialog.dismiss();
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only leaves delete mode; the card stays in the list.
                        deleteCardIdx=-1;
                        dialog.dismiss();
                        notifyDataSetChanged();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, which is not copied.
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout_paymentCardsListItem;

        ImageView cardIcon;
        TextView cardNumber;
        TextView cardExpiration;

        ImageView imageView_defaultPaymentMethod;
        ImageView imageView_deleteCard;
        ColorStateList textColors;

        public MyViewHolder(View itemView) {
            super(itemView);

            linearLayout_paymentCardsListItem = (LinearLayout) itemView.findViewById(R.id.linearLayout_paymentCardsListItem);

            cardIcon = (ImageView) itemView.findViewById(R.id.imageView_cardIcon);
            cardNumber = (TextView) itemView.findViewById(R.id.textView_cardNumber);
            cardExpiration = (TextView) itemView.findViewById(R.id.textView_expiration);
            // Captured before any binding changes the colour, so it holds the layout's original
            // colours for later restores.
            textColors = cardNumber.getTextColors();

            imageView_defaultPaymentMethod = (ImageView) itemView.findViewById((R.id.imageView_defaultPaymentMethod));
            imageView_deleteCard = (ImageView) itemView.findViewById((R.id.imageView_deleteCard));
            // Both marks start hidden until onBindViewHolder decides which one the row shows.
            imageView_defaultPaymentMethod.setVisibility(View.GONE);
            imageView_deleteCard.setVisibility(View.GONE);
        }
    }

}
