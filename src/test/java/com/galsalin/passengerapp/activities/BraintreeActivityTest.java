/*
 * Tests the card list activity, the map screen and CardPaymentFragment against a local
 * BackendServer. Cards are added straight through the backend's addCard endpoint, and the Stripe
 * intent status is set for each test. Each test builds its screens and then calls Host.run, so the
 * started services reach the backend and their results arrive before any rows are read. The
 * helpers open the list as if from the navigation menu, force a layout of 480 by 800 pixels, and
 * read a row's card text or the visibility of its default tick.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.Host;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.backend.BackendServer;
import com.galsalin.passengerapp.fragments.CardPaymentFragment;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BraintreeActivityTest {

    private BackendServer backend;
    private String clientId;

    @Before
    public void startBackendWithPassenger() throws Exception {
        backend = Host.startBackend(new PrintStream(new ByteArrayOutputStream()));
        clientId = Host.registerPassenger();
        // The same client id goes both into the app's credentials preferences and into Utils.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galsalin.passengerapp.usercreds", 0).edit()
                .putString("clientId", clientId).apply();
        Utils.setClientId(clientId);
        // The static payment defaults are reset before each test, so every test starts with cash,
        // no default card and no account user.
        Utils.defaultPaymentMethod = "Cash";
        Utils.defaultPaymentCard = null;
        Utils.isAccountUser = false;
    }

    @After
    public void stopBackend() {
        // The add-card test sets the status to Succeeded, so it is set back here before the next
        // test runs.
        Stripe.intentStatus = StripeIntent.Status.RequiresPaymentMethod;
        backend.stop();
    }

    @Test
    public void listShowsCashOnlyWhenEmptyThenThePassengersCardsWithTheirIcons() throws Exception {
        // With no cards, the list holds only the cash row.
        assertEquals("Cash", text(open(), 0));

        addCard("tok_visa");
        addCard("tok_mastercard");
        BraintreeActivity activity = open();
        // The cards appear in the order they were added, with cash last: 4242 comes from the visa
        // token and 4444 from the mastercard token.
        assertEquals("**** 4242", text(activity, 0));
        assertEquals(R.drawable.if_visa, shadowOf(((ImageView) row(activity, 0).findViewById(R.id.imageView_cardIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("**** 4444", text(activity, 1));
        assertEquals("Cash", text(activity, 2));
        // The tick shows on the first card row and not on the second.
        assertEquals(View.VISIBLE, tick(activity, 0));
        assertEquals(View.GONE, tick(activity, 1));
    }

    @Test
    public void addCardRefusesAnIncompleteCardAndAddsItOnlyWhenStripeConfirms() {
        BraintreeActivity activity = open();
        activity.button_addNewCard.performClick();
        Host.run();
        // Tapping add-new first fetches a setup intent. Its client secret, which starts with
        // seti_, has to be present before a card is submitted.
        assertTrue(activity.clientSecretKey.startsWith("seti_"));
        assertEquals(View.GONE, activity.mCardNumber.getVisibility());

        // Twelve digits make an incomplete card number, so the submit is refused with a toast.
        activity.cardInputWidget.setCardNumber("4242 4242 4242");
        activity.button_addCard.performClick();
        assertEquals("Please, insert correct card details...", ShadowToast.getTextOfLatestToast());

        activity.cardInputWidget.setCardNumber("4242 4242 4242 4242");
        activity.cardInputWidget.setExpiryDate(12, Calendar.getInstance().get(Calendar.YEAR) + 2);
        activity.cardInputWidget.setCvcCode("123");
        // Add-new is tapped again to fetch a fresh setup intent before the complete card is
        // submitted.
        activity.button_addNewCard.performClick();
        Host.run();
        activity.button_addCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Under the default status RequiresPaymentMethod, confirmation does not succeed: the
        // progress dialog closes and no card reload service is started.
        assertFalse(activity.dlg.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        Stripe.intentStatus = StripeIntent.Status.Succeeded;
        activity.button_addNewCard.performClick();
        Host.run();
        activity.button_addCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once Stripe reports Succeeded, the card reload service is queued and the entry widget is
        // hidden. Host.run then runs the service, and the new card appears above the cash row.
        assertEquals(GetStripeCardsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.cardInputWidget.getVisibility());
        Host.run();
        assertEquals("**** 4242", text(activity, 0));
        assertEquals(R.drawable.if_visa, shadowOf(((ImageView) row(activity, 0).findViewById(R.id.imageView_cardIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("Cash", text(activity, 1));
    }

    @Test
    public void tappedCardBecomesDefaultAndDeletedCardLeavesTheList() throws Exception {
        addCard("tok_visa");
        addCard("tok_mastercard");
        BraintreeActivity activity = open();

        // Tapping the second row moves the tick onto it and makes its card the default held in
        // Utils.
        row(activity, 1).performClick();
        Host.run();
        assertEquals(View.GONE, tick(activity, 0));
        assertEquals(View.VISIBLE, tick(activity, 1));
        assertEquals("4444", Utils.defaultPaymentCard.getCardNumberLast4());

        // A long press reveals the delete icon, and the looper is idled so the change shows before
        // the icon is clicked.
        row(activity, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, 0).findViewById(R.id.imageView_deleteCard).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the positive button is clicked, Host.run lets the delete and the reload finish,
        // which leaves the mastercard first.
        Host.run();
        assertEquals("**** 4444", text(activity, 0));
        assertEquals("Cash", text(activity, 1));
    }

    @Test
    public void cardChosenFromTheMapScreenGoesBackToItForTheBooking() throws Exception {
        addCard("tok_visa");
        // The map screen is built with one card stored, and Host.run lets its start-up requests
        // finish before its payment row is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run();
        main.linearLayout_paymentMethod.performClick();
        // The map's payment row starts the list for a result and without the navigation-menu
        // extra, so tapping a card finishes the list with RESULT_OK.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        BraintreeActivity activity = Robolectric.buildActivity(BraintreeActivity.class, intent).setup().get();
        Host.run();

        row(activity, 0).performClick();
        Host.run();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is handed back to the map activity by hand, and the default card is checked
        // only after that.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("4242", Utils.defaultPaymentCard.getCardNumberLast4());
    }

    @Test
    public void setupResultReachingARecreatedScreenListsTheCardsAgain() {
        BraintreeActivity activity = open();
        // onActivityResult is called directly with a Succeeded status on a newly built activity;
        // in response, the activity must queue the card reload service.
        activity.onActivityResult(50001, Activity.RESULT_OK, new Intent().putExtra("client_secret", "seti_1").putExtra("status", "Succeeded"));
        assertEquals(GetStripeCardsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cardPaymentDialogHighlightsTheTappedCardOnlyAndPaysThroughTheRecreatedMapScreen() throws Exception {
        addCard("tok_visa");
        addCard("tok_mastercard");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run();
        // The fragment is shown through the platform fragment manager, so it is found through
        // getFragmentManager rather than the support manager.
        CardPaymentFragment.newInstance(controller.get()).show(controller.get().getFragmentManager(), "cards");
        Host.run();
        RecyclerView list = ((CardPaymentFragment) controller.get().getFragmentManager().findFragmentByTag("cards")).getView().findViewById(R.id.recyclerView_cardList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row and then the second are tapped. After the list is laid out again, the
        // first row's background is transparent, so only the last tapped row stays highlighted.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());

        // recreate tears down the map activity and builds a new one, so the restored fragment has
        // to be found again and its list laid out again.
        controller.recreate();
        Host.run();
        View view = controller.get().getFragmentManager().findFragmentByTag("cards").getView();
        list = view.findViewById(R.id.recyclerView_cardList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        view.findViewById(R.id.button_selectCard).performClick();
        // The dialog opened by the select button must be built on the new activity instance, as
        // shown by its base context.
        assertSame(controller.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /**
     * Posts a card token to the backend's addCard endpoint for the registered client, bypassing
     * the app's screens.
     */
    private void addCard(String token) throws Exception {
        HttpRequests.HttpPostRequests("/stripe/addCard", new JSONObject().put("Payload",
                new JSONObject().put("ClientId", clientId).put("CardToken", token)));
    }

    private BraintreeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BraintreeActivity.class)
                .putExtra("isActivityOpenedFromNavigationMenu", true);
        BraintreeActivity activity = Robolectric.buildActivity(BraintreeActivity.class, intent).setup().get();
        Host.run();
        return activity;
    }

    private View row(BraintreeActivity activity, int position) {
        // Exact measure specs of 480 by 800 let the RecyclerView create its rows; without a layout
        // pass getChildAt returns null.
        activity.recyclerView_cardList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView_cardList.layout(0, 0, 480, 800);
        // The position is a child index, which matches the adapter position only while every row
        // fits within the 800-pixel height.
        return activity.recyclerView_cardList.getChildAt(position);
    }

    private String text(BraintreeActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textView_cardNumber)).getText().toString();
    }

    private int tick(BraintreeActivity activity, int position) {
        return row(activity, position).findViewById(R.id.imageView_defaultPaymentMethod).getVisibility();
    }
}
