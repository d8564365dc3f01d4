/*
 * Builds a static list of selectable countries, each with a flag drawable, dialling code and
 * country name in the device's language. instantiate must run before ITEMS is read. It clears the
 * list first, so calling it again, for example after a language change, rebuilds the seven entries
 * instead of duplicating them.
 */
package com.galsalin.passengerapp.utils;

import android.app.Activity;

import com.galsalin.passengerapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper class for providing the list of countries (flag and dialling code) for the country list
 */
public class CountryListContent {

    /**
     * An array of country items.
     */
    public static final List<CountryListItem> ITEMS = new ArrayList<CountryListItem>();

    public static void instantiate(Activity activity) {
        ITEMS.clear();
        // The current configuration locale sets the display names, e.g. the DE entry reads
        // "Germany" in English and "Deutschland" in German.
        Locale locale = activity.getResources().getConfiguration().locale;

        // Entries keep this order in ITEMS. A locale with an empty language and only a region code
        // is built just to get its country name.
        addItem(new CountryListItem(R.drawable.flag_si, "+386", new Locale("", "SI").getDisplayCountry(locale)));
        addItem(new CountryListItem(R.drawable.flag_hr, "+385", new Locale("", "HR").getDisplayCountry(locale)));
        addItem(new CountryListItem(R.drawable.flag_at, "+43", new Locale("", "AT").getDisplayCountry(locale)));
        addItem(new CountryListItem(R.drawable.flag_it, "+39", new Locale("", "IT").getDisplayCountry(locale)));
        addItem(new CountryListItem(R.drawable.flag_hu, "+36", new Locale("", "HU").getDisplayCountry(locale)));
        addItem(new CountryListItem(R.drawable.flag_de, "+49", new Locale("", "DE").getDisplayCountry(locale)));
        addItem(new CountryListItem(R.drawable.flag_gb, "+44", new Locale("", "GB").getDisplayCountry(locale)));
    }

    private static void addItem(CountryListItem item) {
        ITEMS.add(item);
    }

    /**
     * A country item: flag drawable, dialling code with a leading + and country name.
     */
    public static class CountryListItem {
        /**
         * This is a drawable resource id, which the adapter passes to ImageView.setImageResource.
         */
        public final int countryFlag;
        public final String countryCode;
        public final String countryName;

        public CountryListItem(int countryFlag, String countryCode, String countryName) {
            this.countryFlag = countryFlag;
            this.countryCode = countryCode;
            this.countryName = countryName;
        }
    }
}
