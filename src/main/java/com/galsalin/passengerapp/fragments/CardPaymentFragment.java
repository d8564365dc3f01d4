/*
 * Full-screen dialog that lists the passenger's saved payment cards and lets them pick one to pay
 * with. On view creation it shows a progress dialog and starts GetStripeCardsService with a
 * ResultReceiver. When the service reports back, the receiver parses the JSON reply into
 * PaymentCardsItem objects and fills the RecyclerView through a StripeCardsAdapter. The chosen
 * card id is stored through setSelectedCardId, and a tap on the select button sends it through
 * MainActivity.postStripeCardIdToServer before the dialog closes. The dlg field is shared by every
 * step that shows a progress dialog and by both receivers, which dismiss it.
 */
package com.galsalin.passengerapp.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.utils.PaymentCardsItem;
import com.galsalin.passengerapp.utils.StripeCardsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set both by newInstance and by onAttach, which casts the attaching activity, so the host
     * must be MainActivity.
     */
    MainActivity mainActivity;

    String cardNumber;
    String month;
    String year;
    String cvv;
    LinearLayout linearLayout_addNewCard;
    RecyclerView recyclerView_cardList;
    /**
     * Only one progress dialog is tracked; showing a new one replaces the reference, so the
     * receivers dismiss the most recent one.
     */
    ProgressDialog dlg;

    GetStripeCardsReceiver getStripeCardsReceiver;
    AddStripeCardReceiver addStripeCardReceiver;
    Button button_selectCard;
    private StripeCardsAdapter adapter;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    String cardId;

    Button button_addNewCard;
    Button button_cancelAddCard;
    Button button_addCard;

    public CardPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * No values go into the bundle; the activity reference is stored on the instance, and onAttach
     * sets it again from the actual host.
     */
    public static CardPaymentFragment newInstance(MainActivity activity) {
        CardPaymentFragment fragment = new CardPaymentFragment();
        Bundle args = new Bundle();

        fragment.mainActivity = activity;

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i("PAUL", "CardPaymentFragment STRIPE onCreate");
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("PAUL", "CardPaymentFragment STRIPE onCreateView");

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_card_payment, container, false);

        // Handler() binds to the looper of the calling thread, here the main thread, so
        // onReceiveResult runs where it may update views and show toasts.
        getStripeCardsReceiver = new GetStripeCardsReceiver(new Handler());
        addStripeCardReceiver = new AddStripeCardReceiver(new Handler());

        // Get Views.
        linearLayout_addNewCard = (LinearLayout) view.findViewById(R.id.linearLayout_addNewCard);
        button_addNewCard = (Button) view.findViewById(R.id.button_addNewCard);
        button_addCard = (Button) view.findViewById(R.id.button_addCard);
        button_cancelAddCard = (Button) view.findViewById(R.id.button_cancelAddCard);
        button_selectCard = (Button) view.findViewById(R.id.button_selectCard);
        recyclerView_cardList = (RecyclerView) view.findViewById(R.id.recyclerView_cardList);


        // Setup onClickListeners.
        button_addNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_addNewCard.setVisibility(View.GONE);
                linearLayout_addNewCard.setVisibility(View.VISIBLE);
            }
        });

        // The add-new-card button starts hidden; the cancel listener below is the one place that
        // shows it again.
        button_addNewCard.setVisibility(View.GONE);

        // Listener for button to cancel addition of new card.
        button_cancelAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout_addNewCard.setVisibility(View.GONE);
                button_addNewCard.setVisibility(View.VISIBLE);
            }
        });

        button_addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("Paul", "setOnClickListener2");

            }
        });


        // Button to choose selected card to make payment.
        button_selectCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both a null id and an empty id count as no selection and produce a toast instead
                // of a post.
                if (cardId != null && !cardId.equals("")) {
                    mainActivity.postStripeCardIdToServer(cardId);
                    CardPaymentFragment.this.dismiss();
                } else
                    Toast.makeText(getActivity(), "Please, select a payment method...", Toast.LENGTH_SHORT).show();
            }
        });

        getStripeCards();

        return view;
    }

    public void addCard(View view) {

        dlg = new ProgressDialog(getActivity());
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Adding a new card...1");
        dlg.show();

        getString(R.string.stripe_publishable_key_live);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for interactions in this fragment to be communicated
     * to the containing activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Method to retrieve all payment cards, and display them.
     */
    private void getStripeCards() {


        dlg = new ProgressDialog(getActivity());
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Retrieving your cards...");
        dlg.show();

        // The receiver is passed under the key "com.galsalin.passengerapp.RECEIVER"; the service
        // has to read the same key to deliver its result here.
        final Intent intent = new Intent(getActivity(), GetStripeCardsService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeCardsReceiver);
        getActivity().startService(intent);

    }

    /**
     * Stores the card currently chosen in the list; the select button reads this field when
     * tapped.
     */
    public void setSelectedCardId(String cardId) {
        this.cardId = cardId;
    }


    /**
     * To receive the result of the attempt to retrieve cards from server
     */
    class GetStripeCardsReceiver extends ResultReceiver {
        public GetStripeCardsReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The progress dialog is closed first so it goes away on every outcome, including a
            // parse failure.
            if (dlg != null) {
                dlg.dismiss();
            }

            try {

                String result = resultData.getString("result");

                // An empty result leaves the list untouched and shows no message.
                if (!result.equals("")) {

                    // The reply arrives as a JSON document wrapped in a quoted string with escaped
                    // inner quotes, so the next steps drop the first quote, the last quote and
                    // every backslash. For example, the text "{\"Payload\":{}}" becomes
                    // {"Payload":{}}. Backslashes that belong to the data are removed as well.
                    result = result.replaceFirst("\"", "");

                    // Removes the last occurrence of char '"' in the string.
                    int idx = result.lastIndexOf("\"");
                    StringBuilder stringBuilder = new StringBuilder(result);
                    stringBuilder.replace(idx, idx + 1, "");
                    result = stringBuilder.toString();


                    result = result.replace("\\", "");

                    JSONObject res = new JSONObject(result);

                    // Only the Payload object is used; a reply without it throws JSONException,
                    // which is handled below with the no-cards toast.
                    res = res.getJSONObject("Payload");


                    List<PaymentCardsItem> cards = new ArrayList<>();

                    // optJSONArray returns null instead of throwing when CardArray is missing or
                    // is not an array, and the check below treats that like an empty list.
                    JSONArray jsonArray = res.optJSONArray("CardArray");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            PaymentCardsItem card = new PaymentCardsItem();
                            // getString converts numeric values to text, so the expiry month and
                            // year are stored as strings whatever type the server sends.
                            card.setCardId(jsonArray.getJSONObject(i).getString("id"));
                            card.setCardBrand(jsonArray.getJSONObject(i).getString("brand"));
                            card.setCardNumberLast4(jsonArray.getJSONObject(i).getString("last4"));
                            card.setMonth(jsonArray.getJSONObject(i).getString("exp_month"));
                            card.setYear(jsonArray.getJSONObject(i).getString("exp_year"));

                            cards.add(card);
                        }

                        // A new adapter is built on each load, so a reload after adding a card
                        // replaces the whole list.
                        adapter = new StripeCardsAdapter(getActivity(), CardPaymentFragment.this, cards);
                        recyclerView_cardList.setAdapter(adapter);
                        recyclerView_cardList.setLayoutManager(new LinearLayoutManager(getActivity()));

                    } else {
                        Toast.makeText(getActivity(), "No cards available yet.", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Any malformed field or structure ends the parse, and the user sees the same
                // message as for an empty list; cards parsed before the error are not shown.
                Toast.makeText(getActivity(), "No cards available yet.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * To receive the result of the attempt to add card from server
     */
    class AddStripeCardReceiver extends ResultReceiver {

        public AddStripeCardReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (dlg != null)
                dlg.dismiss();

            // After an add attempt the card list is fetched again whatever the result code, which
            // shows a fresh progress dialog.
            getStripeCards();
        }


    }

}
