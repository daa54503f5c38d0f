/*
 * Fragment whose whole view is the inflated fragment_offline_data_management layout.
 */
package com.talradex.worldwifi.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talradex.worldwifi.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class OfflineDataManagementActivityFragment extends Fragment {

    public OfflineDataManagementActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; attaching here would add it twice.
        return inflater.inflate(R.layout.fragment_offline_data_management, container, false);
    }
}
