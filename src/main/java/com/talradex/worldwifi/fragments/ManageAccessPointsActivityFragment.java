/*
 * Fragment whose only behaviour is inflating the fragment_manage_access_points layout as its view.
 */
package com.talradex.worldwifi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talradex.worldwifi.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class ManageAccessPointsActivityFragment extends Fragment {

    public ManageAccessPointsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_manage_access_points, container, false);
    }
}
