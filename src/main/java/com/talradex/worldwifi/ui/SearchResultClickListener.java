/*
 * When a search result is tapped, shows its title in the search field and moves the map to its
 * coordinates, then hides the field and the keyboard.
 */
package com.talradex.worldwifi.ui;

import android.view.View;
import android.widget.AdapterView;

import app.places.search.api.model.SearchItem;

import com.talradex.worldwifi.ui.adapter.SearchResultAdapter;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final MapActivity activity;
    final SearchResultAdapter adapter;

    SearchResultClickListener(MapActivity outer, SearchResultAdapter newAdapter) {
        activity = outer;
        adapter = newAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, so it must match the adapter's items.
        SearchItem item = adapter.getItem(position);
        activity.searchText.setText(item.getTitle());
        activity.focusOnCoordinates(item.getLatitude(), item.getLongitude());
        activity.searchText.setVisibility(View.GONE);
        activity.setKeyboardShown(false, activity.mapView);
    }
}
