/*
 * Matches the typed text against the bundled cities file. performFiltering reads every data row,
 * keeps those whose city name starts with the text, and builds a SearchItem titled with city and
 * country name at the centre of the row's bounds. publishResults then hands the list to the owning
 * SearchResultAdapter and tells it to redraw.
 */
package com.talradex.worldwifi.ui.adapter;

import android.widget.Filter;

import com.talradex.worldwifi.R;

import app.places.search.api.model.SearchItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the cities whose name starts with the typed text, ignoring case, and places each at the
 * centre of its bounds.
 */
class CitySearchFilter extends Filter {

    /**
     * Gives the filter the context for reading the raw resource and receives the results.
     */
    final SearchResultAdapter adapter;

    CitySearchFilter(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or empty constraint leaves this list empty, which clears the suggestions.
        List<SearchItem> found = new ArrayList<>();
        if (constraint != null && constraint.length() > 0) {
            // Both sides are lowercased with Locale.ROOT, so matching does not depend on the
            // device language.
            String typed = constraint.toString().toLowerCase(Locale.ROOT);
            try {
                // The file is read again on every filter pass, on the Filter's background thread.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(adapter.context.getResources().openRawResource(R.raw.cities)));
                // The first line is a header; columns are city, country code, north, south, east, west.
                String line = reader.readLine();
                while ((line = reader.readLine()) != null) {
                    String[] columns = line.split(",");
                    if (columns[0].toLowerCase(Locale.ROOT).startsWith(typed)) {
                        // The country name comes from the country-code column in the device's
                        // display language. For a row with north 52, south 50, east 2 and west 0,
                        // the item sits at latitude (52 + 50) / 2 = 51 and longitude (2 + 0) / 2 =
                        // 1.
                        found.add(new SearchItem(columns[0] + ", " + new Locale("", columns[1]).getDisplayCountry(),
                                (Double.valueOf(columns[2]) + Double.valueOf(columns[3])) / 2,
                                (Double.valueOf(columns[4]) + Double.valueOf(columns[5])) / 2));
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The title is the text the search field takes when a suggestion is chosen.
        return ((SearchItem) resultValue).getTitle();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread and replaces the adapter's whole list.
        adapter.results = (List<SearchItem>) results.values;
        adapter.notifyDataSetChanged();
    }
}
