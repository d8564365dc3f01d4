/*
 * Shows the passenger's balance history. onCreate sets up a toolbar with an up arrow and three tab
 * buttons, each of which shows one of three lists and hides the other two, then calls
 * getBalanceHistory, which shows a blocking progress dialog and starts GetBalanceHistoryService
 * with a ResultReceiver. The receiver unwraps the returned string into JSON, builds one
 * BalanceHistoryItem per ClientHistory entry, attaches adapters and layout managers to the lists,
 * and dismisses the dialog. The CursorLoader callbacks read contact display names into mAdapter,
 * and returnResult hands one item back to the calling activity and closes this one.
 */
package com.galsalin.passengerapp.activities;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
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

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.GetBalanceHistoryService;
import com.galsalin.passengerapp.utils.BalanceHistoryAdapter;
import com.galsalin.passengerapp.utils.BalanceHistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerBalanceActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreate before getBalanceHistory runs, so the Intent sent to the service carries
     * a non-null receiver.
     */
    private GetBalanceHistoryResultReceiver getBalanceHistoryResultReceiver;
    /**
     * Shown in getBalanceHistory and dismissed at the end of onReceiveResult, including after a
     * caught JSONException.
     */
    ProgressDialog dlg;

    /**
     * Three list and adapter pairs, one per tab button; the tab listeners keep exactly one list
     * visible at a time.
     */
    private RecyclerView recyclerView_recentOrderListInProgress;
    private BalanceHistoryAdapter adapterInProgress;
    private RecyclerView recyclerView_recentOrderListFuture;
    private BalanceHistoryAdapter adapterFuture;
    private RecyclerView recyclerView_recentOrderListHistory;
    private BalanceHistoryAdapter adapterHistory;
    Toolbar toolbar;
    private Button button_ordersInProgress, button_ordersFuture, button_ordersHistory;

    SimpleCursorAdapter mAdapter;

    /**
     * Columns read by the contacts loader: the row id and the display name.
     */
    static final String[] PROJECTION = new String[] {ContactsContract.Data._ID,
            ContactsContract.Data.DISPLAY_NAME };

    // This is the select criteria
    static final String SELECTION = "((" +
            ContactsContract.Data.DISPLAY_NAME + " NOTNULL) AND (" +
            ContactsContract.Data.DISPLAY_NAME + " != '' ))";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_balance);



        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView headerLogo = (ImageView)toolbar.findViewById(R.id.imageView_toolbarLogo);

        button_ordersInProgress = (Button) findViewById(R.id.button_ordersInProgress);
        button_ordersFuture = (Button) findViewById(R.id.button_ordersFuture);
        button_ordersHistory = (Button) findViewById(R.id.button_ordersHistory);

        // With these two buttons gone only the in-progress tab can be seen, though all three
        // listeners are still attached below.
        button_ordersHistory.setVisibility(View.GONE);
        button_ordersFuture.setVisibility(View.GONE);

        // Each listener marks its own button with colorPrimaryDark and customButtonTextColor,
        // resets the other two to white with black text, and shows only its matching list.
        button_ordersInProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_ordersInProgress.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                button_ordersInProgress.setTextColor(getResources().getColor(R.color.customButtonTextColor));

                button_ordersFuture.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersFuture.setTextColor(getResources().getColor(R.color.colorBlack));

                button_ordersHistory.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                button_ordersHistory.setTextColor(getResources().getColor(R.color.colorBlack));

                // The list fields are assigned further down in onCreate; this works because a
                // click can only arrive after onCreate has returned.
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

        // A Handler made with no arguments binds to the thread running onCreate, the main thread,
        // so onReceiveResult can touch views and the dialog directly.
        getBalanceHistoryResultReceiver = new GetBalanceHistoryResultReceiver(new Handler());
        recyclerView_recentOrderListInProgress = (RecyclerView) findViewById(R.id.recyclerView_recentOrderListInProgress);
        recyclerView_recentOrderListFuture = (RecyclerView) findViewById(R.id.recyclerView_recentOrderListFuture);
        recyclerView_recentOrderListHistory = (RecyclerView) findViewById(R.id.recyclerView_recentOrderListHistory);

        // Runs last so the receiver and all three lists already exist when the reply comes back.
        getBalanceHistory();
    }



    /**
     * A non-static inner class, so it can reach the activity's lists, adapters and dialog.
     */
    class GetBalanceHistoryResultReceiver extends ResultReceiver {
        public GetBalanceHistoryResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int code, Bundle resultData) {
            try {
                // The result code is not used; only the string stored under "result" decides what
                // is shown.
                String balanceResult = resultData.getString("result");

                // An empty reply skips all parsing and only dismisses the dialog.
                if(!balanceResult.equals("")){
                    // Strip the surrounding quotes and unescape the JSON payload
                    balanceResult = balanceResult.replaceFirst("\"", "");
                    // Worked example: the reply "{\"A\":1}" wrapped in quotes loses its first
                    // quote above, its last quote here, and then every backslash, leaving {"A":1}
                    // for the JSON parser.
                    int lastIndex = balanceResult.lastIndexOf("\"");
                    String correctedString = new StringBuilder(balanceResult).replace(lastIndex, lastIndex+1, "").toString();
                    correctedString = correctedString.replace("\\", "");

                    JSONObject rootObject = new JSONObject(correctedString);
                    // getJSONObject throws JSONException when Payload is absent, which jumps to
                    // the catch and skips the lists entirely.
                    JSONObject payload = rootObject.getJSONObject("Payload");

                    // Only the first list is filled; the future and history lists stay empty.
                    final List<BalanceHistoryItem> feedItemListInProgress = new ArrayList<>();
                    final ArrayList<BalanceHistoryItem> feedItemListFuture = new ArrayList<>();
                    final ArrayList<BalanceHistoryItem> feedItemListHistory = new ArrayList<>();

                    JSONArray clientHistoryList = payload.getJSONArray("ClientHistory");

                    // An empty ClientHistory array shows a short toast and attaches no adapters,
                    // so the lists stay blank.
                    if(clientHistoryList.equals("null") || clientHistoryList.length() == 0){
                        Toast.makeText(PassengerBalanceActivity.this, "No balance history available yet."
                                , Toast.LENGTH_SHORT).show();

                    } else {
                        // getString throws if any of the five keys is absent in an entry, which
                        // aborts the whole loop and leaves the lists without adapters.
                        for (int k = 0; k < clientHistoryList.length(); k++) {
                            BalanceHistoryItem feedItem = new BalanceHistoryItem();
                            feedItem.setOrderId(clientHistoryList.getJSONObject(k).getString("OrderID"));
                            feedItem.setDateTime(clientHistoryList.getJSONObject(k).getString("DateTime"));
                            feedItem.setAmount(clientHistoryList.getJSONObject(k).getString("Amount"));
                            feedItem.setType(clientHistoryList.getJSONObject(k).getString("Type"));
                            feedItem.setNotes(clientHistoryList.getJSONObject(k).getString("Notes"));
                            // Every entry goes into the in-progress list whatever its Type value
                            // is.
                            feedItemListInProgress.add(feedItem);
                        }


                        //Adding data to Recent Orders
                        adapterInProgress = new BalanceHistoryAdapter(PassengerBalanceActivity.this, feedItemListInProgress);
                        // The future and history adapters wrap the empty lists built above, so
                        // those tabs show no rows.
                        adapterFuture = new BalanceHistoryAdapter(PassengerBalanceActivity.this, feedItemListFuture);
                        adapterHistory = new BalanceHistoryAdapter(PassengerBalanceActivity.this, feedItemListHistory);
                        recyclerView_recentOrderListInProgress.setAdapter(adapterInProgress);
                        recyclerView_recentOrderListFuture.setAdapter(adapterFuture);
                        recyclerView_recentOrderListHistory.setAdapter(adapterHistory);

                        // A RecyclerView shows nothing until it has both an adapter and a layout
                        // manager, so each list gets a vertical LinearLayoutManager here.
                        recyclerView_recentOrderListInProgress.setLayoutManager(new LinearLayoutManager(PassengerBalanceActivity.this));
                        recyclerView_recentOrderListFuture.setLayoutManager(new LinearLayoutManager(PassengerBalanceActivity.this));
                        recyclerView_recentOrderListHistory.setLayoutManager(new LinearLayoutManager(PassengerBalanceActivity.this));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after either branch and after a caught JSONException, so the blocking dialog
            // is closed in those cases.
            dlg.dismiss();
        }
    }

    /**
     * Shows the dialog, then starts the service; the reply comes back later through
     * getBalanceHistoryResultReceiver.
     */
    private void getBalanceHistory(){
        dlg =  new ProgressDialog(PassengerBalanceActivity.this);
        // Touches outside the dialog do not close it, so the screen stays blocked until the reply
        // is handled.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle("Please wait.");
        dlg.setMessage("Receiving your balance history...");

        dlg.show();
        Log.i("GetBal", "Start 10");
        Intent i = new Intent(this, GetBalanceHistoryService.class);

        // The receiver travels in the Intent under this key as a Parcelable, which lets the
        // service post its result back to this activity.
        i.putExtra("com.galsalin.passengerapp.RECEIVER", getBalanceHistoryResultReceiver);
        // startService returns at once; the dialog stays up until onReceiveResult dismisses it.
        startService(i);
        Log.i("GetBal", "Start 20");
    }

    /**
     * Queries contact data rows with PROJECTION and SELECTION, so rows whose display name is null
     * or empty are left out; no sort order is given.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Creates a new cursor loader each time it's called
        return new CursorLoader(this, ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, null, null);
    }

    /**
     * Hands the finished query to mAdapter so it can display the new rows.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
// Put the result Cursor in the adapter
        mAdapter.swapCursor(cursor);
    }

    /**
     * Passing null drops the adapter's hold on the old cursor before the loader releases it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Delete the reference to the existing Cursor
        mAdapter.swapCursor(null);
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the back
     * button; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the item's five fields into result extras, always with isCurrentlyOngoing set to
     * false, then sets RESULT_OK and finishes so the caller that started this activity for a
     * result receives them.
     */
    public void returnResult(BalanceHistoryItem historyItem) {
        Intent intent = new Intent();
        intent.putExtra("orderId", historyItem.getOrderId());
        intent.putExtra("date", historyItem.getDateTime());
        intent.putExtra("amount", historyItem.getAmount());
        intent.putExtra("type", historyItem.getType());
        intent.putExtra("notes", historyItem.getNotes());
        intent.putExtra("isCurrentlyOngoing", false);
        setResult(RESULT_OK, intent);
        finish();

    }


}
