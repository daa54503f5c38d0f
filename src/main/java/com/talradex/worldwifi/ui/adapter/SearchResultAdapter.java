/*
 * Holds the current city suggestions for a search field. CitySearchFilter swaps in a new list and
 * calls notifyDataSetChanged, and each row is a single text view showing an item's title.
 */
package com.talradex.worldwifi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.places.search.api.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the map's search field: the cities of the bundled cities list whose name starts
 * with the typed text.
 */
public class SearchResultAdapter extends BaseAdapter implements Filterable {

    final Context context;
    /**
     * Starts empty, so the count is 0 until a filter pass publishes.
     */
    List<SearchItem> results = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new filter bound to this adapter.
        return new CitySearchFilter(this);
    }
}
