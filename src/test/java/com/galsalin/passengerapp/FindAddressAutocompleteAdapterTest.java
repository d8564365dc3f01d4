/*
 * Checks FindAddressAutocompleteAdapter with two addresses. It confirms that each row's text is
 * the address's lines joined with one space after every line, and that tapping a row passes that
 * row's position to the given callback.
 */
package com.galsalin.passengerapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.location.Address;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsalin.passengerapp.utils.AddressViewHolder;
import com.galsalin.passengerapp.utils.FindAddressAutocompleteAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindAddressAutocompleteAdapterTest {

    @Test
    public void rowsShowJoinedAddressLinesAndTapHandsOnPosition() {
        // The Robolectric activity serves only as the context used to inflate the rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Address first = new Address(Locale.US);
        first.setAddressLine(0, "Kolodvorska 1");
        first.setAddressLine(1, "1000 Ljubljana");
        Address second = new Address(Locale.US);
        second.setAddressLine(0, "Letalisce Jozeta Pucnika");
        final List<Integer> tapped = new ArrayList<>();

        // tapped::add is the click callback, so every tap records the position it was handed.
        FindAddressAutocompleteAdapter adapter = new FindAddressAutocompleteAdapter(activity,
                Arrays.asList(first, second), tapped::add);
        FrameLayout parent = new FrameLayout(activity);
        // The rows are created and bound by hand with view type 0, because no RecyclerView lays
        // them out.
        AddressViewHolder row0 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row0, 0);
        AddressViewHolder row1 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row1, 1);

        assertEquals(2, adapter.getItemCount());
        // Each line is followed by a space, including the last line, which is why the text ends
        // with a space.
        assertEquals("Kolodvorska 1 1000 Ljubljana ", row0.textView_address.getText().toString());
        assertEquals("Letalisce Jozeta Pucnika ", row1.textView_address.getText().toString());
        row1.linearLayout_addressesSearchResultsListItem.performClick();
        // Only the second row was tapped, so the list holds exactly one entry, position 1.
        assertEquals(Arrays.asList(1), tapped);
    }
}
