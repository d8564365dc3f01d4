/*
 * Fetches recent orders through a started service and shows them in three lists: in progress,
 * future and history. onCreate builds the toolbar and three toggle buttons, then starts the
 * request and shows a progress dialog. The service reports back through a ResultReceiver whose
 * callback parses the JSON reply, sorts each order into a list by its state and attaches one
 * adapter per RecyclerView. The progress dialog field is shared between the method that starts the
 * request and the callback that dismisses it. Choosing an order through returnResult sends its
 * fields back to the calling activity and closes this screen.
 */
package com.galsalin.passengerapp.activities;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.GetRecentOrdersService;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.RecentOrdersAdapter;
import com.galsalin.passengerapp.utils.RecentOrdersItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecentOrdersActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    Toolbar toolbar;
    private RecyclerView recyclerView_recentOrderListInProgress;
    private RecyclerView recyclerView_recentOrderListFuture;
    private RecyclerView recyclerView_recentOrderListHistory;
    private RecentOrdersAdapter adapterInProgress;
    private RecentOrdersAdapter adapterFuture;
    private RecentOrdersAdapter adapterHistory;
    /**
     * Created and shown in getRecentorders and dismissed in the receiver callback, so it must
     * exist before any result can arrive.
     */
    ProgressDialog dlg;
    private Button button_ordersInProgress;
    private Button button_ordersFuture;
    private Button button_ordersHistory;

    /**
     * Adapter for the contacts cursor; onLoadFinished and onLoaderReset swap cursors into it, and
     * it is not assigned anywhere in this class.
     */
    SimpleCursorAdapter mAdapter;
    /**
     * Columns requested by onCreateLoader: the row id and the display name from the contacts data
     * table.
     */
    static final String[] PROJECTION =
            new String[]{ContactsContract.Data._ID,
                    ContactsContract.Data.DISPLAY_NAME};
    /**
     * Keeps only contacts rows whose display name is neither SQL NULL nor blank.
     */
    static final String SELECTION =
            "((" + ContactsContract.Data.DISPLAY_NAME + " NOTNULL) AND ("
                    + ContactsContract.Data.DISPLAY_NAME + " != '' ))";

    /**
     * Receives the service's reply; it is passed to the service inside the start Intent.
     */
    private GetRecentOrdersResultReceiver getRecentOrdersResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_orders);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView imageView_toolbarLogo = (ImageView) toolbar.findViewById(R.id.imageView_toolbarLogo);

        button_ordersInProgress = findViewById(R.id.button_ordersInProgress);
        button_ordersFuture = findViewById(R.id.button_ordersFuture);
        button_ordersHistory = findViewById(R.id.button_ordersHistory);

        // The three click handlers act as tabs: each paints its own button colorPrimaryDark with
        // customButtonTextColor, resets the other two to white with black text, and shows only its
        // own list. The RecyclerView fields they use are assigned further down in onCreate, which
        // always runs before any click can be handled.
        button_ordersInProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_ordersInProgress.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                button_ordersInProgress.setTextColor(getResources().getColor(R.color.customButtonTextColor));
                button_ordersFuture.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersFuture.setTextColor(getResources().getColor(R.color.colorBlack));
                button_ordersHistory.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersHistory.setTextColor(getResources().getColor(R.color.colorBlack));

                recyclerView_recentOrderListInProgress.setVisibility(View.VISIBLE);
                recyclerView_recentOrderListFuture.setVisibility(View.GONE);
                recyclerView_recentOrderListHistory.setVisibility(View.GONE);

            }
        });

        button_ordersFuture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_ordersInProgress.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersInProgress.setTextColor(getResources().getColor(R.color.colorBlack));
                button_ordersFuture.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                button_ordersFuture.setTextColor(getResources().getColor(R.color.customButtonTextColor));
                button_ordersHistory.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersHistory.setTextColor(getResources().getColor(R.color.colorBlack));

                recyclerView_recentOrderListInProgress.setVisibility(View.GONE);
                recyclerView_recentOrderListFuture.setVisibility(View.VISIBLE);
                recyclerView_recentOrderListHistory.setVisibility(View.GONE);

            }
        });

        button_ordersHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_ordersInProgress.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersInProgress.setTextColor(getResources().getColor(R.color.colorBlack));
                button_ordersFuture.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersFuture.setTextColor(getResources().getColor(R.color.colorBlack));
                button_ordersHistory.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                button_ordersHistory.setTextColor(getResources().getColor(R.color.customButtonTextColor));

                recyclerView_recentOrderListInProgress.setVisibility(View.GONE);
                recyclerView_recentOrderListFuture.setVisibility(View.GONE);
                recyclerView_recentOrderListHistory.setVisibility(View.VISIBLE);

            }
        });

        // A Handler built with no arguments binds to the looper of the current thread, which is
        // the main thread in onCreate, so onReceiveResult runs on the UI thread and may touch
        // views and the dialog directly.
        getRecentOrdersResultReceiver = new GetRecentOrdersResultReceiver(new Handler());
        // The lists are looked up before getRecentorders is called, so they are set whenever the
        // receiver later attaches adapters to them.
        recyclerView_recentOrderListInProgress = findViewById(R.id.recyclerView_recentOrderListInProgress);
        recyclerView_recentOrderListFuture = findViewById(R.id.recyclerView_recentOrderListFuture);
        recyclerView_recentOrderListHistory = findViewById(R.id.recyclerView_recentOrderListHistory);
        getRecentorders();
    }

    /**
     * Shows a blocking progress dialog, then starts the fetch service with the receiver attached;
     * the dialog stays up until onReceiveResult dismisses it.
     */
    private void getRecentorders() {
        Log.i("PJ", "RecentOrderActivity - getRecentorders");
        dlg = new ProgressDialog(this);
        // Stops a tap outside the dialog from closing it; the dialog is not made non-cancelable,
        // so the back key can still close it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait.");
        dlg.setMessage("Receiving your recent orders...");
        dlg.show();

        Intent intent = new Intent(this, GetRecentOrdersService.class);
        // The receiver travels as a Parcelable extra under this key, so the service can reply to
        // this activity instance.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", getRecentOrdersResultReceiver);
        startService(intent);
    }

    /**
     * Builds a loader over the contacts data table using PROJECTION and SELECTION, with no
     * selection arguments and no sort order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = ContactsContract.Data.CONTENT_URI;
        return new CursorLoader(this, baseUri,
                PROJECTION,
                SELECTION,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands the new cursor to the adapter and returns the old one without closing
        // it, leaving the loader in charge of closing.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null releases the adapter's hold on the cursor before the loader closes it.
        mAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("PJ","RecentOrderActivity - onOptionsItemSelected");
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key, so the screen finishes without
            // calling setResult and the caller receives RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the chosen order's fields into a result Intent under fixed keys, marks it RESULT_OK
     * and finishes, returning control to the activity that started this one for a result. Pickup
     * time and via locations are not copied, and isCurrentlyOngoing is always false.
     */
    public void returnResult(RecentOrdersItem recentOrderItem) {
        Log.i("PJ","RecentOrderActivity - returnResult " + recentOrderItem.getOrderId());
        final Intent intent = new Intent();
        intent.putExtra("orderId", recentOrderItem.getOrderId());
        intent.putExtra("fromLocation", recentOrderItem.getFromLocation());
        intent.putExtra("fromLocationPostcode", recentOrderItem.getFromLocationPostcode());
        intent.putExtra("fromLocationLatLong", recentOrderItem.getFromLocationLatLong());
        intent.putExtra("toLocation", recentOrderItem.getToLocation());
        intent.putExtra("toLocationPostcode", recentOrderItem.getToLocationPostcode());
        intent.putExtra("toLocationLatLong", recentOrderItem.getToLocationLatLong());
        intent.putExtra("orderState", recentOrderItem.getState());
        intent.putExtra("rating", recentOrderItem.getRating());
        intent.putExtra("totalPrice", recentOrderItem.getTotalPrice());
        intent.putExtra("paymentType", recentOrderItem.getPaymentType());
        intent.putExtra("recurringId", recentOrderItem.getRecurringId());
        intent.putExtra("partnerId", recentOrderItem.getPartnerId());
        intent.putExtra("partnerName", recentOrderItem.getPartnerName());
        intent.putExtra("isCurrentlyOngoing", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Inner class, so it can reach the activity's lists, adapters and dialog.
     */
    class GetRecentOrdersResultReceiver extends ResultReceiver {
        public GetRecentOrdersResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                String result = resultData.getString("result");

                // An empty reply skips all parsing and leaves the lists as they were, but the
                // dialog below is still dismissed.
                if (!result.equals("")) {
                    // Unquote the serialized JSON
                    result = (String) new JSONTokener(result).nextValue();
                    JSONObject json = new JSONObject(result);
                    // getJSONObject throws JSONException when Payload is missing, which jumps to
                    // the catch block with no adapters set.
                    JSONObject jsonPayload = json.getJSONObject("Payload");

                    List<RecentOrdersItem> recentOrdersItemsInProgress = new ArrayList<>();
                    List<RecentOrdersItem> recentOrdersItemsFuture = new ArrayList<>();
                    List<RecentOrdersItem> recentOrdersItemsHistory = new ArrayList<>();

                    // optJSONArray returns null instead of throwing when OrderDetail is missing or
                    // is not an array, which the check below treats the same as an empty array.
                    JSONArray jsonOrderDetails = jsonPayload.optJSONArray("OrderDetail");

                    // With no orders, only a toast is shown and no adapters are attached, so all
                    // three lists stay empty.
                    if (jsonOrderDetails == null || jsonOrderDetails.length() == 0) {
                        Toast toast = Toast.makeText(RecentOrdersActivity.this, "No recent order available yet.", Toast.LENGTH_SHORT);
                        toast.show();

                    } else {
                        for (int i = 0; i < jsonOrderDetails.length(); i++) {
                            RecentOrdersItem recentOrdersItem = new RecentOrdersItem();

                            // Each getString throws JSONException when its key is absent, so one
                            // incomplete order aborts the whole loop; orders parsed before it are
                            // discarded because the adapters are never created.
                            recentOrdersItem.setOrderId(jsonOrderDetails.getJSONObject(i).getString("Id"));
                            recentOrdersItem.setFromLocation(jsonOrderDetails.getJSONObject(i).getString("FromLocation"));
                            recentOrdersItem.setFromLocationPostcode(jsonOrderDetails.getJSONObject(i).getString("FromLocationPostcode"));
                            recentOrdersItem.setFromLocationLatLong(jsonOrderDetails.getJSONObject(i).getString("FromLocationLatLong"));
                            recentOrdersItem.setToLocation(jsonOrderDetails.getJSONObject(i).getString("ToLocation"));
                            recentOrdersItem.setToLocationPostcode(jsonOrderDetails.getJSONObject(i).getString("ToLocationPostcode"));
                            recentOrdersItem.setToLocationLatLong(jsonOrderDetails.getJSONObject(i).getString("ToLocationLatLong"));
                            recentOrdersItem.setDateTime(jsonOrderDetails.getJSONObject(i).getString("PickupTime"));
                            recentOrdersItem.setTotalPrice(jsonOrderDetails.getJSONObject(i).getString("TotalPrice"));
                            recentOrdersItem.setState(jsonOrderDetails.getJSONObject(i).getString("State"));
                            recentOrdersItem.setRating(jsonOrderDetails.getJSONObject(i).getString("Rating"));
                            recentOrdersItem.setPaymentType(jsonOrderDetails.getJSONObject(i).getString("PaymentType"));
                            recentOrdersItem.setRecurringId(jsonOrderDetails.getJSONObject(i).getString("RecurringId"));
                            recentOrdersItem.setPartnerId(jsonOrderDetails.getJSONObject(i).getString("PartnerId"));
                            recentOrdersItem.setPartnerName(jsonOrderDetails.getJSONObject(i).getString("PartnerName"));
                            // Gson maps the whole order object onto a fresh RecentOrdersItem by
                            // its field names; only its via locations are kept, since every other
                            // field is set above from org.json.
                            recentOrdersItem.setViaLocations(new Gson().fromJson(jsonOrderDetails.getJSONObject(i).toString(), RecentOrdersItem.class).getViaLocations());

                            // This is a switch on the state string, so each case label must be a
                            // compile-time String constant. It sets a display label and picks one
                            // of the three lists. Five states go to in progress, where not
                            // allocated, no drivers and hold all show "Allocating". Later goes to
                            // future. Complete, cancelled, missed and no-show go to history. For
                            // example, a missed order shows "No Drivers" in the history list. A
                            // state matching no case is left out of every list.
                            switch (recentOrdersItem.getState()) {
                                case Constants.ORDER_STATE_NOTALLOCATED:
                                    recentOrdersItem.setStateDisplayName("Allocating");
                                    recentOrdersItemsInProgress.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_ALLOCATED:
                                    recentOrdersItem.setStateDisplayName("Allocated");
                                    recentOrdersItemsInProgress.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_NODRIVERS:
                                    recentOrdersItem.setStateDisplayName("Allocating");
                                    recentOrdersItemsInProgress.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_HOLD:
                                    recentOrdersItem.setStateDisplayName("Allocating");
                                    recentOrdersItemsInProgress.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_INPROGRESS:
                                    recentOrdersItem.setStateDisplayName("Enroute");
                                    recentOrdersItemsInProgress.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_LATER:
                                    recentOrdersItem.setStateDisplayName("Advanced");
                                    recentOrdersItemsFuture.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_COMPLETE:
                                    recentOrdersItem.setStateDisplayName("Completed");
                                    recentOrdersItemsHistory.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_CANCELLED:
                                    recentOrdersItem.setStateDisplayName("Cancelled");
                                    recentOrdersItemsHistory.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_MISSED:
                                    recentOrdersItem.setStateDisplayName("No Drivers");
                                    recentOrdersItemsHistory.add(recentOrdersItem);
                                    break;
                                case Constants.ORDER_STATE_NOSHOW:
                                    recentOrdersItem.setStateDisplayName("No Show");
                                    recentOrdersItemsHistory.add(recentOrdersItem);
                                    break;

                            }
                        }

                        // Fresh adapters are built on every reply and replace any earlier ones, so
                        // the lists show only the latest reply.
                        adapterInProgress = new RecentOrdersAdapter(RecentOrdersActivity.this, recentOrdersItemsInProgress);
                        adapterFuture = new RecentOrdersAdapter(RecentOrdersActivity.this, recentOrdersItemsFuture);
                        adapterHistory = new RecentOrdersAdapter(RecentOrdersActivity.this, recentOrdersItemsHistory);
                        recyclerView_recentOrderListInProgress.setAdapter(adapterInProgress);
                        recyclerView_recentOrderListFuture.setAdapter(adapterFuture);
                        recyclerView_recentOrderListHistory.setAdapter(adapterHistory);
                        // A RecyclerView lays out nothing until it has both an adapter and a
                        // layout manager; each list gets its own vertical LinearLayoutManager,
                        // since one manager cannot be shared between views.
                        recyclerView_recentOrderListInProgress.setLayoutManager(new LinearLayoutManager(RecentOrdersActivity.this));
                        recyclerView_recentOrderListFuture.setLayoutManager(new LinearLayoutManager(RecentOrdersActivity.this));
                        recyclerView_recentOrderListHistory.setLayoutManager(new LinearLayoutManager(RecentOrdersActivity.this));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try/catch so the dialog closes after a normal parse, an empty reply
            // or a JSONException.
            dlg.dismiss();
        }
    }

}
