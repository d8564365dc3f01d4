/*
 * Lets the passenger view saved payment cards, add a card, make one the default, delete one and
 * pay an outstanding amount, against either a Braintree or a Stripe backend depending on whether
 * FlavourConstants.paymentMethod equals Constants.Braintree. Each server call starts a service and
 * passes an inner ResultReceiver under the extra "com.galsalin.passengerapp.RECEIVER". The
 * receivers unwrap the quoted "result" string, read its "Payload" object and hand the card array
 * to updatePaymentMethodsList, which rebuilds the RecyclerView adapter and may close the screen.
 * Stripe SDK steps, such as confirming a SetupIntent or handling a payment's next action, report
 * back through onActivityResult. Three shared fields tie the steps together: most requests show
 * dlg and their receiver dismisses it, a setup-intent reply must store clientSecretKey before
 * addCard confirms it, and the loaded default card's id becomes the token sent when paying.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.DeleteBraintreePaymentMethodService;
import com.galsalin.passengerapp.services.DeleteStripeCardService;
import com.galsalin.passengerapp.services.GetBraintreeCustomerService;
import com.galsalin.passengerapp.services.GetBraintreeTokenService;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.services.GetStripeConfirmPaymentIntentService;
import com.galsalin.passengerapp.services.GetStripeSetupIntentService;
import com.galsalin.passengerapp.services.GetStripeSetupPaymentIntentService;
import com.galsalin.passengerapp.services.MakeBraintreePaymentMethodDefaultService;
import com.galsalin.passengerapp.services.MakeStripeCardDefaultService;
import com.galsalin.passengerapp.utils.BraintreeCardsAdapter;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.FlavourConstants;
import com.galsalin.passengerapp.utils.PaymentCardsItem;
import com.galsalin.passengerapp.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receivers are non-static inner classes, so they read and replace this activity's fields
 * (dlg, adapter, clientSecretKey, paymentMethodToken, stripe) directly. Each is built with a
 * Handler created in onCreate, so their callbacks run on the main thread.
 */
public class BraintreeActivity extends AppCompatActivity {
    Toolbar toolbar;

    LinearLayout linearLayout_general,linearLayout_addNewCard;

    RecyclerView recyclerView_cardList;

    Button button_addNewCard,button_addCard,button_cancelAddCard,button_selectCard,button_pay;

    /**
     * When true, goBackToMainActivity leaves this screen open instead of returning RESULT_OK and
     * finishing. It is read from the launch extra of the same name and defaults to false.
     */
    public boolean isActivityOpenedFromNavigationMenu = false;
    /**
     * When true, a completed card setup (onSetupResult) or a succeeded payment
     * (PaymentResultCallback) closes this screen. It is read from the launch extra of the same
     * name.
     */
    public boolean isActivityOpenedFromOutstandingPayments = false;
    /**
     * Taken from the "totalOutstanding" extra. A value above zero shows the pay button with this
     * amount, and the pay button sends it to the payment service as "AmountOutstanding".
     */
    public double amountOutstanding = 0;

    /**
     * Progress dialog for the request in flight. Each request method assigns a fresh dialog here,
     * and the receivers dismiss whichever dialog is current at that moment.
     */
    ProgressDialog dlg;
    /**
     * Recreated by updatePaymentMethodsList on every list reply. It stays null until the first
     * list arrives, which is why the list click listener checks it.
     */
    private BraintreeCardsAdapter adapter;

    //Stripe
    private Stripe stripe;

    /**
     * Each receiver is built in onCreate with new Handler(), which binds to the main thread's
     * looper there. As a result onReceiveResult runs on the main thread and may touch views.
     */
    GetBraintreeTokenResultReceiver getBraintreeTokenResultReceiver;
    GetBraintreeCustomerResultReceiver getBraintreeCustomerResultReceiver;

    AddBraintreePaymentMethodResultReceiver addBraintreePaymentMethodResultReceiver;
    MakeBraintreePaymentMethodDefaultResultReceiver makeBraintreePaymentMethodDefaultResultReceiver;
    DeleteBraintreePaymentMethodResultReceiver deleteBraintreePaymentMethodResultReceiver;

    GetStripeCardsResultReceiver getStripeCardsResultReceiver;
    AddStripeCardResultReceiver addStripeCardResultReceiver;
    MakeStripeCardDefaultResultReceiver makeStripeCardDefaultResultReceiver;
    DeleteStripeCardResultReceiver deleteStripeCardResultReceiver;

    /**
     * These three receivers drive the Stripe flows. The setup-intent one stores the client secret
     * used to save a card, and the setup-payment one hands off to the confirm one, which launches
     * the SDK's next-action step.
     */
    GetStripeSetupIntentReceiver getStripeSetupIntentReceiver;
    GetStripeSetupPaymnetIntentReceiver getStripeSetupPaymnetIntentReceiver;
    GetStripeConfirmPaymentIntentReceiver getStripeConfirmPaymentIntentReceiver;

    /**
     * Stripe card entry widget, hidden until the add-new-card button is tapped. addCard reads the
     * entered card from it.
     */
    CardInputWidget cardInputWidget;

    /**
     * Both start empty in onCreate. clientSecretKey is filled by the setup-intent and
     * setup-payment receivers and passed to confirmSetupIntent in addCard. paymentMethodToken
     * holds the id of the last card marked default in a loaded list and is sent as "PaymentId" by
     * the pay button.
     */
    String clientSecretKey, paymentMethodToken;

    /**
     * Fields of the layout's own card form. They are hidden whenever the Stripe widget is shown
     * for entering a new card.
     */
    View mCardNumber, mExpiration, mCvv, mCardNumberIcon;

    String month,year;
    String cardNumber,cvv;

    /**
     * Builds the screen, wires all buttons, then starts the first list request for the active
     * backend. The list arrives later in a receiver, so nothing in this method reads card data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE onCreate");

        clientSecretKey = "";
        paymentMethodToken = "";
        // Stripe client built from the publishable key string resource. addCard and the
        // confirm-payment receiver later replace it with new instances built from the same key.
        stripe = new Stripe(getApplicationContext(), getString(R.string.stripe_publishable_key_live));

        setContentView(R.layout.activity_braintree);

        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly. Keys that are absent fall back to false and 0.
        isActivityOpenedFromNavigationMenu = getIntent().getExtras().getBoolean("isActivityOpenedFromNavigationMenu", false);
        isActivityOpenedFromOutstandingPayments = getIntent().getExtras().getBoolean("isActivityOpenedFromOutstandingPayments", false);
        amountOutstanding = getIntent().getExtras().getDouble("totalOutstanding", 0);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow. Its android.R.id.home click is routed to onBackPressed in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //We need this receiver in order to receive the token from our server
        getBraintreeTokenResultReceiver = new GetBraintreeTokenResultReceiver(new Handler());
        getBraintreeCustomerResultReceiver = new GetBraintreeCustomerResultReceiver(new Handler());

        addBraintreePaymentMethodResultReceiver = new AddBraintreePaymentMethodResultReceiver(new Handler());
        makeBraintreePaymentMethodDefaultResultReceiver = new MakeBraintreePaymentMethodDefaultResultReceiver(new Handler());
        deleteBraintreePaymentMethodResultReceiver = new DeleteBraintreePaymentMethodResultReceiver(new Handler());

        getStripeCardsResultReceiver = new GetStripeCardsResultReceiver(new Handler());
        addStripeCardResultReceiver = new AddStripeCardResultReceiver(new Handler());
        makeStripeCardDefaultResultReceiver = new MakeStripeCardDefaultResultReceiver(new Handler());
        deleteStripeCardResultReceiver = new DeleteStripeCardResultReceiver(new Handler());

        getStripeSetupIntentReceiver = new GetStripeSetupIntentReceiver(new Handler());
        getStripeSetupPaymnetIntentReceiver = new GetStripeSetupPaymnetIntentReceiver(new Handler());
        getStripeConfirmPaymentIntentReceiver = new GetStripeConfirmPaymentIntentReceiver(new Handler());

        cardInputWidget = (CardInputWidget) findViewById(R.id.card_input_widget);
        // Hidden on open, so the card list and buttons fill the screen until add-new-card is
        // tapped.
        cardInputWidget.setVisibility(View.GONE);

        mCardNumber = findViewById(R.id.bt_card_form_card_number);
        mExpiration = findViewById(R.id.bt_card_form_expiration);
        mCvv = findViewById(R.id.bt_card_form_cvv);
        mCardNumberIcon = findViewById(R.id.bt_card_form_card_number_icon);

        linearLayout_addNewCard = (LinearLayout) findViewById(R.id.linearLayout_addNewCard);
        button_addNewCard = (Button)findViewById(R.id.button_addNewCard);
        button_addCard = (Button)findViewById(R.id.button_addCard);
        button_cancelAddCard = (Button)findViewById(R.id.button_cancelAddCard);
        button_selectCard = (Button)findViewById(R.id.button_selectCard);
        button_pay = (Button) findViewById(R.id.button_payButton);

        recyclerView_cardList = (RecyclerView)findViewById(R.id.recyclerView_cardList);
        linearLayout_general = (LinearLayout)findViewById(R.id.linearLayout_general);

        // Tapping the list background resets the adapter's delete-card index to -1 and redraws
        // every row. The null check covers taps that happen before the first list reply.
        recyclerView_cardList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.setDeleteCardIdx(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Hidden until a card list has loaded. GetStripeCardsResultReceiver shows it, as do the
        // cancel and add-card buttons.
        button_addNewCard.setVisibility(View.GONE);

        // The pay button is shown only for a positive balance. For example, 12.5 becomes "Pay " +
        // the currency sign + "12.50" via getFormattedValue.
        if(amountOutstanding > 0){
            String currencySign = getResources().getString(R.string.currency_sign);
            button_pay.setText("Pay " + currencySign + getFormattedValue(amountOutstanding));
            button_pay.setVisibility(View.VISIBLE);
        }
        else{
            button_pay.setVisibility(View.GONE);
        }

        // Starts the payment chain: the service receives the amount and the current default card
        // id. Its reply goes to GetStripeSetupPaymnetIntentReceiver, which asks the server to
        // confirm. No progress dialog is shown for this request.
        button_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("TAG","button_pay");
                Intent i = new Intent(BraintreeActivity.this, GetStripeSetupPaymentIntentService.class);
                i.putExtra("AmountOutstanding",amountOutstanding);
                i.putExtra("PaymentId",paymentMethodToken);
                i.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeSetupPaymnetIntentReceiver);
                startService(i);

            }
        });


        // Requests a fresh SetupIntent first, so GetStripeSetupIntentReceiver can store its client
        // secret while the user types. The layout's own card form views are hidden and only the
        // Stripe widget is shown.
        button_addNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BraintreeActivity.this, GetStripeSetupIntentService.class);
                i.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeSetupIntentReceiver);
                startService(i);

                mCardNumber.setVisibility(View.GONE);
                mExpiration.setVisibility(View.GONE);
                mCvv.setVisibility(View.GONE);
                mCardNumberIcon.setVisibility(View.GONE);

                button_addNewCard.setVisibility(View.GONE);
                linearLayout_addNewCard.setVisibility(View.VISIBLE);
                cardInputWidget.setVisibility(View.VISIBLE);

            }
        });

        // Hides the entry form and shows the add button again. The stored clientSecretKey is kept.
        button_cancelAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardInputWidget.setVisibility(View.GONE);
                linearLayout_addNewCard.setVisibility(View.GONE);
                button_addNewCard.setVisibility(View.VISIBLE);
            }
        });

        // The form is hidden before addCard runs. addCard's own dialog and toasts report the
        // outcome.
        button_addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("Otto","setOnClickListener1");

                linearLayout_addNewCard.setVisibility(View.GONE);
                button_addNewCard.setVisibility(View.VISIBLE);

                addCard();
            }
        });

        // For the Braintree backend a client token is fetched first. Its receiver does not touch
        // dlg.
        if(FlavourConstants.paymentMethod.equals(Constants.Braintree)){
            //First get the token
            Intent i = new Intent(BraintreeActivity.this, GetBraintreeTokenService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", getBraintreeTokenResultReceiver);
            startService(i);
        }

        // Shown while the list loads. The list receivers dismiss it.
        dlg = new ProgressDialog(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Getting available payment methods...");
        dlg.show();

        // Loads the saved methods. The Braintree reply carries a customer with "PaymentMethods"
        // and the Stripe reply a "CardArray"; both end in updatePaymentMethodsList with
        // isAnythingChanged false.
        if(FlavourConstants.paymentMethod.equals(Constants.Braintree)){

            Intent i = new Intent(BraintreeActivity.this, GetBraintreeCustomerService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", getBraintreeCustomerResultReceiver);
            startService(i);
        }
        else{
            Intent i = new Intent(BraintreeActivity.this, GetStripeCardsService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeCardsResultReceiver);
            startService(i);
        }
    }

    /**
     * Results of Stripe SDK screens started by confirmSetupIntent and handleNextActionForPayment
     * land here. Every result is offered to both the payment handler and the setup handler, and
     * the SDK uses requestCode to decide which one applies.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE onActivityResult");
        stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));
        // Handle the result of stripe.confirmSetupIntent
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(@NonNull SetupIntentResult result) {
                Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE onSetupResult");
                // Only Succeeded and RequiresPaymentMethod are acted on. Any other status takes no
                // action here.
                StripeIntent.Status status = result.getIntent().getStatus();
                if (status == StripeIntent.Status.Succeeded) {
                    Log.i( "STRIPE","Setup completed successfully");

                    if (dlg != null)
                        dlg.dismiss();

                    // Re-fetches the card list so the new card appears.
                    // GetStripeCardsResultReceiver handles the reply with isAnythingChanged false,
                    // so this path does not go through goBackToMainActivity.
                    cardInputWidget.setVisibility(View.GONE);

                 // Get the updated payment method here
                    Intent i = new Intent(BraintreeActivity.this, GetStripeCardsService.class);
                    i.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeCardsResultReceiver);
                    startService(i);


                    // A screen opened from outstanding payments closes once the card is saved.
                    if(isActivityOpenedFromOutstandingPayments){
                        Log.i( "OTTO","Need to pop back to first screen");
                        finish();

                        finish();
                    }

                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    // Setup failed – allow retrying using a different payment method
                    Log.i("STRIPE","Setup failed – allow retrying ");

                    // Only the dialog is dismissed. The entry form stays hidden until add-new-card
                    // is tapped again.
                    if (dlg != null)
                        dlg.dismiss();

                }
            }
            // Any SDK failure during setup dismisses the dialog and shows a toast asking for valid
            // card details.
            @Override
            public void onError(@NonNull Exception e) {
                Log.i("STRIPE","Exception adding card" + e );

                if (dlg != null)
                    dlg.dismiss();

                Toast.makeText(BraintreeActivity.this, "Please, insert valid card details...", Toast.LENGTH_SHORT).show();

            }

            public void on(SetupIntentResult result) {
            }
        });
    }

    /**
     * The toolbar's up arrow behaves like the back button. Other items fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //START STRIPE SECTION//
    public void addCard(){
        // Shows a dialog and, for the Stripe backend, confirms the SetupIntent whose secret
        // GetStripeSetupIntentReceiver stored. The outcome arrives in onActivityResult, whose
        // setup handler dismisses the dialog. clientSecretKey must already be set, so add-new-card
        // has to have been tapped and its reply received first.
        Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE addCard");

        dlg = new ProgressDialog(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Adding a new card...2");
        dlg.show();

        if(FlavourConstants.paymentMethod.equals(Constants.Braintree)){

        }
        else{

            // PaymentConfiguration.init and a new Stripe client are set up on every call, using
            // the same publishable key resource as onCreate.
            final String publishableKey = getString(R.string.stripe_publishable_key_live);
            // Configure the SDK with your Stripe publishable key so that it can make requests to the Stripe API
            PaymentConfiguration.init(getApplicationContext(), publishableKey);

            stripe = new Stripe(getApplicationContext(), publishableKey);

            // getPaymentMethodCard returns null when the widget's number, expiry or CVC is
            // incomplete or invalid. In that case the dialog is dismissed and a toast is shown
            // without contacting Stripe.
            PaymentMethodCreateParams.Card card = cardInputWidget.getPaymentMethodCard();
            if (card != null) {
                // Confirm the SetupIntent to save the card without charging
                ConfirmSetupIntentParams confirmParams = ConfirmSetupIntentParams.create(
                        PaymentMethodCreateParams.create(card, new PaymentMethod.BillingDetails.Builder().build()), clientSecretKey);
                // Starts the SDK confirmation flow, which may show its own authentication screen.
                // Its result is delivered to onActivityResult.
                stripe.confirmSetupIntent(BraintreeActivity.this, confirmParams);
            }
            else{
                if (dlg != null)
                    dlg.dismiss();
                Toast.makeText(BraintreeActivity.this, "Please, insert correct card details...", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a dialog, then sends the chosen card's token as "token" to the active backend's
     * make-default service. The reply rebuilds the list with isAnythingChanged true, which may
     * close this screen through goBackToMainActivity.
     */
    public void makePaymentMethodDefault(String cardToken) {

        Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE makePaymentMethodDefault");

        dlg = new ProgressDialog(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Updating the payment method...");
        dlg.show();

        if(FlavourConstants.paymentMethod.equals(Constants.Braintree)){
            Intent i = new Intent(BraintreeActivity.this, MakeBraintreePaymentMethodDefaultService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", makeBraintreePaymentMethodDefaultResultReceiver);
            i.putExtra("token", cardToken);
            startService(i);
        }
        else{
            Intent i = new Intent(BraintreeActivity.this, MakeStripeCardDefaultService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", makeStripeCardDefaultResultReceiver);
            i.putExtra("token", cardToken);
            startService(i);
        }
    }

    /**
     * Same request pattern as makePaymentMethodDefault. The delete receivers, however, rebuild the
     * list with isAnythingChanged false, so a delete never closes the screen.
     */
    public void deletePaymentMethod(String cardToken) {

        Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE deletePaymentMethod");

        dlg = new ProgressDialog(this);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait!");
        dlg.setMessage("Deleting the payment method...");
        dlg.show();

        if(FlavourConstants.paymentMethod.equals(Constants.Braintree)){
            Intent i = new Intent(BraintreeActivity.this, DeleteBraintreePaymentMethodService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", deleteBraintreePaymentMethodResultReceiver);
            i.putExtra("token", cardToken);
            startService(i);
        }
        else{
            Intent i = new Intent(BraintreeActivity.this, DeleteStripeCardService.class);
            i.putExtra("com.galsalin.passengerapp.RECEIVER", deleteStripeCardResultReceiver);
            i.putExtra("token", cardToken);
            startService(i);
        }

    }

    /**
     * Turns a server array into adapter rows, with field names that depend on the backend. It
     * appends a Cash row and, for account users, an Account row, then installs a new adapter. When
     * isAnythingChanged is true it passes the default card to goBackToMainActivity.
     */
    private void updatePaymentMethodsList(JSONArray customerPaymentMethods, boolean isAnythingChanged) {

        Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree updatePaymentMethodsList");
        List<PaymentCardsItem> cardList = new ArrayList<PaymentCardsItem>();
        PaymentCardsItem tempCard;
        // Ends as the last element whose default flag is set, or null when none has it. In the
        // null case paymentMethodToken also keeps its earlier value.
        PaymentCardsItem defaultPaymentCard = null;

        for (int i = 0; i < customerPaymentMethods.length(); i++) {

            // Each element has its own try. If an element lacks any key read below, the
            // JSONException skips it before cardList.add, and the loop continues with the next
            // element.
            try {
                tempCard = new PaymentCardsItem();

                if(FlavourConstants.paymentMethod.equals(Constants.Braintree)){
                    tempCard.setCardId(customerPaymentMethods.getJSONObject(i).getString("Token"));
                    tempCard.setImageUrl(customerPaymentMethods.getJSONObject(i).getString("ImageUrl"));
                    tempCard.setCardNumberLast4(customerPaymentMethods.getJSONObject(i).getString("LastFour"));
                    tempCard.setMonth(customerPaymentMethods.getJSONObject(i).getString("ExpirationMonth"));
                    tempCard.setYear(customerPaymentMethods.getJSONObject(i).getString("ExpirationYear"));
                    tempCard.setDefault(customerPaymentMethods.getJSONObject(i).getBoolean("IsDefault"));
                    tempCard.setExpired(customerPaymentMethods.getJSONObject(i).getBoolean("IsExpired"));

                    // The brand is derived from the card image file name. For example, an ImageUrl
                    // ending in "mastercard.png" gives "MasterCard"; a name matching none of these
                    // leaves the brand unset.
                    if(tempCard.getImageUrl().contains("visa.png")) {
                        tempCard.setCardBrand("VISA");
                    } else if (tempCard.getImageUrl().contains("mastercard.png")) {
                        tempCard.setCardBrand("MasterCard");
                    } else if (tempCard.getImageUrl().contains("maestro.png")) {
                        tempCard.setCardBrand("Maestro");
                    } else if (tempCard.getImageUrl().contains("jcb.png")) {
                        tempCard.setCardBrand("JCB");
                    } else if (tempCard.getImageUrl().contains("discover.png")) {
                        tempCard.setCardBrand("Discover");
                    } else if (tempCard.getImageUrl().contains("american_express.png")) {
                        tempCard.setCardBrand("American Express");
                    }
                }
                else{
                    // Stripe elements use lowercase keys and carry the brand directly. IsDefault
                    // and IsExpired use the same keys in both branches.
                    tempCard.setCardId(customerPaymentMethods.getJSONObject(i).getString("id"));
                    tempCard.setCardBrand(customerPaymentMethods.getJSONObject(i).getString("brand"));
                    tempCard.setCardNumberLast4(customerPaymentMethods.getJSONObject(i).getString("last4"));
                    tempCard.setMonth(customerPaymentMethods.getJSONObject(i).getString("exp_month"));
                    tempCard.setYear(customerPaymentMethods.getJSONObject(i).getString("exp_year"));
                    tempCard.setDefault(customerPaymentMethods.getJSONObject(i).getBoolean("IsDefault"));
                    tempCard.setExpired(customerPaymentMethods.getJSONObject(i).getBoolean("IsExpired"));
                }

                cardList.add(tempCard);

                // The default card's id is kept in paymentMethodToken, which the pay button sends
                // as "PaymentId".
                if (tempCard.isDefault()) {
                    defaultPaymentCard = tempCard;
                    paymentMethodToken = tempCard.getCardId();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // With no cards at all, the app-wide default method falls back to "Cash". The exception is
        // an account user whose default is already "Account".
        if (customerPaymentMethods.length() == 0){
            if(!(Utils.isAccountUser && Utils.defaultPaymentMethod.equals("Account"))){
                Utils.defaultPaymentMethod = "Cash";
            }
        }

        // Cash is always listed after the cards, and Account after Cash for account users. For
        // example, two cards for an account user give four rows in the order card, card, Cash,
        // Account.
        PaymentCardsItem cashCard = new PaymentCardsItem();
        cashCard.setCardBrand("Cash");
        cardList.add(cashCard);

        if(Utils.isAccountUser){
            PaymentCardsItem accountCard = new PaymentCardsItem();
            accountCard.setCardBrand("Account");

            cardList.add(accountCard);
        }

        // A new adapter replaces the old one on every reply, so any delete selection held by the
        // old adapter is dropped.
        adapter = new BraintreeCardsAdapter(this, cardList);

        recyclerView_cardList.setAdapter(adapter);
        recyclerView_cardList.setLayoutManager(new LinearLayoutManager(this));

        // True after add or make-default replies, so those may return to the caller. List loads
        // and deletes pass false.
        if (isAnythingChanged)
            goBackToMainActivity(defaultPaymentCard);

    }

    /**
     * Stores the given card as the app-wide default when it is non-null. Unless the screen was
     * opened from the navigation menu, it then ends with RESULT_OK and an empty intent.
     */
    public void goBackToMainActivity(PaymentCardsItem defaultCard) {
        if (defaultCard != null)
            Utils.defaultPaymentCard = defaultCard;

        if(!isActivityOpenedFromNavigationMenu) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }

    }

    //Stripe Receivers
    class GetStripeCardsResultReceiver extends ResultReceiver {
        public GetStripeCardsResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Reply to GetStripeCardsService, which onCreate and onSetupResult start. Dismisses dlg
         * first, then treats an empty "result" as nothing to show.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree GetStripeCardsResultReceiver");


            if (dlg != null)
                dlg.dismiss();

            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {

                JSONArray CardArray = new JSONArray();

                try {

                    // Expects the body as a quoted JSON string with escaped quotes. The first and
                    // last double quote are cut out and every backslash is removed. For example,
                    // "{\"Payload\":{\"CardArray\":[]}}" becomes {"Payload":{"CardArray":[]}}.
                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    // A reply without Payload or CardArray, or one that cannot be parsed, becomes
                    // an empty array, so the list still shows Cash (and Account).
                    CardArray = payload.getJSONArray("CardArray");

                } catch (JSONException e1) {
                    CardArray = new JSONArray();
                }

                updatePaymentMethodsList(CardArray, false);
                // The add button is shown only after a non-empty reply has been handled.
                button_addNewCard.setVisibility(View.VISIBLE);
            }
        }
    }
    class AddStripeCardResultReceiver extends ResultReceiver {
        public AddStripeCardResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Handles a saved-card reply. On success the returned list is shown with isAnythingChanged
         * true; otherwise the server's "Message" is shown in a toast.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree AddStripeCardResultReceiver");
            if (dlg != null)
                dlg.dismiss();

            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {
                try {

                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    boolean isPaymentMethodAdded = payload.getBoolean("isPaymentMethodAdded");

                    // When isPaymentMethodAdded is false, the server's "Message" is shown instead
                    // and the list is left as it was.
                    if (isPaymentMethodAdded) {
                        JSONArray CardArray = payload.getJSONArray("CardArray");

                        if (CardArray == null || CardArray.length() == 0) {
                            CardArray = new JSONArray();
                        } else {
                            // A non-empty list after adding makes this backend's method the
                            // app-wide default.
                            Utils.defaultPaymentMethod = FlavourConstants.paymentMethod;
                        }

                        updatePaymentMethodsList(CardArray, true);
                    } else {
                        Toast.makeText(BraintreeActivity.this, payload.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    // Any exception, including a parse error, rebuilds an empty list with
                    // isAnythingChanged true. Utils.defaultPaymentMethod may then fall back to
                    // "Cash", and the screen may close.
                    JSONArray CardArray = new JSONArray();
                    updatePaymentMethodsList(CardArray, true);
                }
            }
        }
    }
    class MakeStripeCardDefaultResultReceiver extends ResultReceiver {
        public MakeStripeCardDefaultResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Reply to MakeStripeCardDefaultService. Success rebuilds the list with isAnythingChanged
         * true, so the card flagged default in the reply becomes Utils.defaultPaymentCard before
         * the screen may close.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree MakeStripeCardDefaultResultReceiver");
            if (dlg != null)
                dlg.dismiss();

            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {
                try {

                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    boolean isPaymentMethodMadeDefault = payload.getBoolean("isPaymentMethodMadeDefault");

                    if (isPaymentMethodMadeDefault) {
                        JSONArray CardArray = payload.getJSONArray("CardArray");

                        if (CardArray == null || CardArray.length() == 0)
                            CardArray = new JSONArray();

                        updatePaymentMethodsList(CardArray, true);
                    } else {
                        Toast.makeText(BraintreeActivity.this, payload.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    JSONArray CardArray = new JSONArray();
                    updatePaymentMethodsList(CardArray, true);
                }
            }
        }
    }
    class DeleteStripeCardResultReceiver extends ResultReceiver {
        public DeleteStripeCardResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Reply to DeleteStripeCardService. Success or any exception rebuilds the list with
         * isAnythingChanged false, so the screen stays open; a refusal shows the server's
         * "Message" in a toast.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree DeleteStripeCardResultReceiver");
            if (dlg != null)
                dlg.dismiss();

            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {
                try {

                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    boolean isPaymentMethodDeleted = payload.getBoolean("isPaymentMethodDeleted");

                    if (isPaymentMethodDeleted) {
                        JSONArray CardArray = payload.getJSONArray("CardArray");

                        if (CardArray == null || CardArray.length() == 0) {
                            CardArray = new JSONArray();
                        }

                        updatePaymentMethodsList(CardArray, false);
                    } else {
                        Toast.makeText(BraintreeActivity.this, payload.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    JSONArray CardArray = new JSONArray();
                    updatePaymentMethodsList(CardArray, false);
                }
            }
        }
    }

    /**
     * Receives the outcome of handleNextActionForPayment through onActivityResult. It holds the
     * activity weakly and returns early if the activity has already been collected.
     */
    private final class PaymentResultCallback implements ApiResultCallback<PaymentIntentResult> {
        private final WeakReference<BraintreeActivity> activityRef;

        PaymentResultCallback(
                @NonNull BraintreeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            Log.d("OTTO","PaymentResultCallback");
            final BraintreeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            final PaymentIntent paymentIntent = result.getIntent();
            final StripeIntent.Status status = paymentIntent.getStatus();
            // Succeeded closes this screen only when it was opened from outstanding payments;
            // otherwise the screen stays open.
            if (status == StripeIntent.Status.Succeeded) {

                Log.d("OTTO","Succeeded");

                // Payment completed successfully
                Log.d("OTTO","Need to pop back to the main screen");

                if(isActivityOpenedFromOutstandingPayments){
                    Log.d("OTTO","Need to pop back to the main screen IN CHECK" );

                    finish();
                }

            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                // Payment failed – allow retrying using a different payment method
                Log.d("OTTO","RequiresPaymentMethod" );



                // A failed payment only shows a toast; no new request is started.
                Toast.makeText(BraintreeActivity.this, "Please, insert valid card details...", Toast.LENGTH_SHORT).show();

            } else if (status == StripeIntent.Status.RequiresConfirmation) {

                // The server is asked again to confirm, using the intent's secret and id.
                // GetStripeConfirmPaymentIntentReceiver then runs the next action again, so this
                // cycle repeats for as long as the result status is RequiresConfirmation.
                Log.d("OTTO","RequiresConfirmation" );
                // Ask the server to confirm the PaymentIntent

                Toast.makeText(BraintreeActivity.this, "Confirming Payment...", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(BraintreeActivity.this, GetStripeConfirmPaymentIntentService.class);
                i.putExtra("ClientSecret",paymentIntent.getClientSecret());
                i.putExtra("IntentId",paymentIntent.getId());
                i.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeConfirmPaymentIntentReceiver);
                startService(i);
            }
        }

        /**
         * Any SDK error here only shows a toast.
         */
        @Override
        public void onError(@NonNull Exception e) {
            Toast.makeText(BraintreeActivity.this, "Error adding card...", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Reply to GetStripeSetupPaymentIntentService. It reads the payment intent for the outstanding
     * amount from Payload, stores its client secret in clientSecretKey, and immediately requests
     * confirmation with that secret and the "PaymentIntentId".
     */
    class GetStripeSetupPaymnetIntentReceiver extends ResultReceiver {
        public GetStripeSetupPaymnetIntentReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (dlg != null)
                dlg.dismiss();

            Log.d("OTTO","GetStripeSetupPaymnetIntentReceiver");


            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {
                try {

                    // Unlike the card receivers, only the first double quote is removed here
                    // before all backslashes are stripped.
                    String correctedString = data.replaceFirst("\"", "");

                    correctedString = correctedString.replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    clientSecretKey = payload.getString("ClientSecret");
                    String paymentIntentId = payload.getString("PaymentIntentId");

                    Log.d("OTTO","PaymentIntentId " + paymentIntentId);

                    Intent i = new Intent(BraintreeActivity.this, GetStripeConfirmPaymentIntentService.class);
                    i.putExtra("ClientSecret",clientSecretKey);
                    i.putExtra("IntentId",paymentIntentId);
                    i.putExtra("com.galsalin.passengerapp.RECEIVER", getStripeConfirmPaymentIntentReceiver);
                    startService(i);

                } catch (Exception e1) {
                    // On any error the exception is printed and no confirmation request is made.
                    e1.printStackTrace();
                }
            }
        }
    }
    /**
     * Reply to GetStripeConfirmPaymentIntentService. It reads the client secret from Payload and
     * lets the Stripe SDK perform the payment's next action, whose result reaches
     * PaymentResultCallback through onActivityResult.
     */
    class GetStripeConfirmPaymentIntentReceiver extends ResultReceiver {
        public GetStripeConfirmPaymentIntentReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (dlg != null)
                dlg.dismiss();

            Log.d("OTTO","GetStripeConfirmPaymentIntentReceiver");


            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {
                try {

                    String correctedString = data.replaceFirst("\"", "");

                    correctedString = correctedString.replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    String paymentIntentId = payload.getString("PaymentIntentId");
                    String clientSecret = payload.getString("ClientSecret");

                    final String publishableKey = getString(R.string.stripe_publishable_key_live);

                    // PaymentConfiguration is initialised again, as in addCard, and a new Stripe
                    // client is assigned. The runnable below assigns yet another client before
                    // using it.
                    PaymentConfiguration.init(getApplicationContext(), publishableKey);
                    stripe = new Stripe(getApplicationContext(), publishableKey);

                    // Posted to the UI thread because it starts SDK screens from this activity.
                    // clientSecret and publishableKey are effectively final, so the runnable can
                    // capture them.
                    BraintreeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UI thread", "I am the UI thread");
                            stripe = new Stripe(getApplicationContext(), publishableKey);
                            stripe.handleNextActionForPayment(BraintreeActivity.this, clientSecret);
                        }
                    });

                } catch (Exception e1) {
                     // On parse errors the exception is printed and no next action is started.
                     e1.printStackTrace();
                }
            }
        }
    }
    /**
     * Reply to GetStripeSetupIntentService, which add-new-card starts. It stores
     * Payload.ClientSecret in clientSecretKey for addCard to confirm; on errors the previous value
     * is kept.
     */
    class GetStripeSetupIntentReceiver extends ResultReceiver {
        public GetStripeSetupIntentReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            Log.d("OTTO","GetStripeSetupIntentReceiver");

            if (dlg != null)
                dlg.dismiss();

            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {
                try {

                    String correctedString = data.replaceFirst("\"", "");

                    correctedString = correctedString.replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    clientSecretKey = payload.getString("ClientSecret");

                    Log.d("OTTO","clientSecretKey received");

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    //END STRIPE SECTION//

    //Braintree Receivers
    class GetBraintreeTokenResultReceiver extends ResultReceiver {

        public GetBraintreeTokenResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Reply to GetBraintreeTokenService, started from onCreate. Unlike the other receivers, it
         * checks the result for null before comparing it with the empty string, and it never
         * touches dlg.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE GetBraintreeTokenResultReceiver");

            String data = resultData.getString("result");


            if (data != null){
                if (data.equals("")) {

                } else {
                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString();


                }
            }
        }
    }
    class GetBraintreeCustomerResultReceiver extends ResultReceiver {
        public GetBraintreeCustomerResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Reply to GetBraintreeCustomerService. It reads Payload.Customer.PaymentMethods after the
         * same quote and backslash unwrapping and shows it with isAnythingChanged false. A JSON
         * error yields an empty list.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree GetBraintreeCustomerResultReceiver");

            if (dlg != null)
                dlg.dismiss();

            String data = resultData.getString("result");

            if (data.equals("")) {

            } else {

                JSONArray customerPaymentMethods = new JSONArray();

                try {

                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);
                    JSONObject payload = stringToJson.getJSONObject("Payload");
                    JSONObject customer = payload.getJSONObject("Customer");

                    customerPaymentMethods = customer.getJSONArray("PaymentMethods");

                } catch (JSONException e1) {
                    customerPaymentMethods = new JSONArray();
                }

                updatePaymentMethodsList(customerPaymentMethods, false);
            }
        }
    }
    class AddBraintreePaymentMethodResultReceiver extends ResultReceiver {
        public AddBraintreePaymentMethodResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Reply to adding a Braintree method. A refusal shows "Message" in a toast. JSON errors
         * are only printed, leaving the list unchanged.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree AddBraintreePaymentMethodResultReceiver");

            if (dlg != null)
                dlg.dismiss();

            try {

                String data = resultData.getString("result");

                if (data.equals("")) {

                } else {
                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);

                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    boolean isPaymentMethodAdded = payload.getBoolean("isPaymentMethodAdded");

                    if (isPaymentMethodAdded) {

                        JSONObject customer = payload.getJSONObject("Customer");

                        if (customer != null) {
                            JSONArray customerPaymentMethods = customer.getJSONArray("PaymentMethods");

                            // A non-empty list after adding makes this backend's method the
                            // app-wide default. An empty one is shown as just Cash (and Account),
                            // with isAnythingChanged true.
                            if (customerPaymentMethods == null || customerPaymentMethods.length() == 0)
                                customerPaymentMethods = new JSONArray();
                            else
                                Utils.defaultPaymentMethod = FlavourConstants.paymentMethod;

                            updatePaymentMethodsList(customerPaymentMethods, true);
                        }
                    } else {
                        Toast.makeText(BraintreeActivity.this, payload.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
    class MakeBraintreePaymentMethodDefaultResultReceiver extends ResultReceiver {
        public MakeBraintreePaymentMethodDefaultResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Braintree make-default reply. Success rebuilds the list from Customer.PaymentMethods
         * with isAnythingChanged true, a refusal shows "Message" in a toast, and JSON errors leave
         * the list as it was.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree MakeBraintreePaymentMethodDefaultResultReceiver");

            if (dlg != null)
                dlg.dismiss();

            try {

                String data = resultData.getString("result");

                if (data.equals("")) {

                } else {
                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);

                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    boolean isPaymentMethodMadeDefault = payload.getBoolean("isPaymentMethodMadeDefault");

                    if (isPaymentMethodMadeDefault) {

                        JSONObject customer = payload.getJSONObject("Customer");

                        if (customer != null) {
                            JSONArray customerPaymentMethods = customer.getJSONArray("PaymentMethods");

                            if (customerPaymentMethods == null || customerPaymentMethods.length() == 0)
                                customerPaymentMethods = new JSONArray();

                            updatePaymentMethodsList(customerPaymentMethods, true);
                        }
                    } else {
                        Toast.makeText(BraintreeActivity.this, payload.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
    class DeleteBraintreePaymentMethodResultReceiver extends ResultReceiver {
        public DeleteBraintreePaymentMethodResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Braintree delete reply. It works like the make-default one but rebuilds with
         * isAnythingChanged false, so the screen stays open.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.i("OTTO", "BraintreeCardsAdapter BRAINTREE Braintree DeleteBraintreePaymentMethodResultReceiver");

            if (dlg != null)
                dlg.dismiss();

            try {

                String data = resultData.getString("result");

                if (data.equals("")) {

                } else {
                    String correctedString = data.replaceFirst("\"", "");
                    int lastCharacterIndex = correctedString.lastIndexOf("\"");

                    correctedString = new StringBuilder(correctedString)
                            .replace(lastCharacterIndex, lastCharacterIndex + 1, "")
                            .toString()
                            .replace("\\", "");

                    JSONObject stringToJson = new JSONObject(correctedString);

                    JSONObject payload = stringToJson.getJSONObject("Payload");

                    boolean isPaymentMethodDeleted = payload.getBoolean("isPaymentMethodDeleted");

                    if (isPaymentMethodDeleted) {

                        JSONObject customer = payload.getJSONObject("Customer");

                        if (customer != null) {
                            JSONArray customerPaymentMethods = customer.getJSONArray("PaymentMethods");

                            if (customerPaymentMethods == null || customerPaymentMethods.length() == 0)
                                customerPaymentMethods = new JSONArray();

                            updatePaymentMethodsList(customerPaymentMethods, false);
                        }
                    } else {
                        Toast.makeText(BraintreeActivity.this, payload.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * "#.##" allows at most two fraction digits and setMinimumFractionDigits requires two, so 5
     * gives "5.00" and 3.456 gives "3.46". The pattern has no grouping, and a comma decimal
     * separator is replaced with a dot, so 1234.5 gives "1234.50" in both dot and comma locales.
     */
    public static String getFormattedValue(double doubleValue)
    {
        final DecimalFormat decim = new DecimalFormat("#.##");
        decim.setMinimumFractionDigits(2);
        return decim.format(doubleValue).replace(",", ".");
    }


}
