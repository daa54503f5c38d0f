/*
 * Records an analytics event when group 0 or group 2 of an expandable list is clicked; any other
 * position sends nothing.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import com.talradex.worldwifi.state.WorldWifi;

/**
 * <p>
 * Listens to group click events and sends their values to the analytics end point.
 * </p>
 */
class GroupClickAnalyticsListener implements ExpandableListView.OnGroupClickListener {

    final AccountManagementFragment fragment;

    GroupClickAnalyticsListener(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        switch(groupPosition)
        {
            case 0:
                WorldWifi.getInstance().trackEvent("", "Select Account", "acc_selected", 0d);

                break;

            case 2:
                WorldWifi.getInstance().trackEvent("", "My Account", "recharg_click", 0d);

                break;
        }

        // Returning false leaves the click unconsumed, so the list still expands or collapses the
        // group as usual.
        return false;
    }
}
