/*
 * Built through newInstance, which puts the permission list in the arguments. onCreate reads the
 * list back, and onCreateView adds a row for each permission that getRationales knows. If no row
 * was added, the fragment presses back at once. The settings button goes to SettingsClickListener,
 * which calls openAppSettings, and the retry button goes to BackClickListener.
 */
package com.talradex.worldwifi.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talradex.worldwifi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Lists a rationale for each requested permission and offers a shortcut to the app's settings.
public class PermissionsExplanationFragment extends Fragment {

    private View rootView = null;

    private ArrayList<String> permissionList;

    /**
     * Set to true in onCreateView once at least one row is added, and never set back to false.
     */
    public boolean hasRationale = false;

    public PermissionsExplanationFragment() {
        // Required empty public constructor
    }

    public static PermissionsExplanationFragment newInstance(ArrayList<String> permissionList) {
        PermissionsExplanationFragment fragment = new PermissionsExplanationFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate exactly, spelling included.
        args.putStringArrayList("permisssionList", permissionList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            permissionList = getArguments().getStringArrayList("permisssionList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_permissions_explanation, container, false);

        Map<String, Map<String, String>> permissionRationales = getRationales();

        // Permissions without an entry in getRationales are skipped silently; a permission listed
        // twice gets two rows.
        for (String permission : permissionList) {

            if (permissionRationales.containsKey(permission)) {

                // Inflated with the list as parent so the layout params apply, but not attached;
                // addView below attaches it.
                View row = inflater.inflate(R.layout.permission_rationale_item,
                        rootView.findViewById(R.id.lay_rationale_list), false);

                Map<String, String> rationaleDefinition = permissionRationales.get(permission);
                // Each rationale map holds exactly one entry, so the first entry is the whole
                // definition.
                Map.Entry<String, String> rationaleEntry = rationaleDefinition.entrySet().iterator().next();

                String name = rationaleEntry.getKey();
                String reasoning = rationaleEntry.getValue();

                TextView nameField = row.findViewById(R.id.tv_permission_name);
                nameField.setText(name);

                TextView reasonField = row.findViewById(R.id.tv_permission_rationale);
                reasonField.setText(reasoning);

                ((LinearLayout) rootView.findViewById(R.id.lay_rationale_list)).addView(row);

                hasRationale = true;
            }

        }

        rootView.findViewById(R.id.btn_goto_permissions).setOnClickListener(new SettingsClickListener(this));

        rootView.findViewById(R.id.btn_retry).setOnClickListener(new BackClickListener(this));

        // Nothing to explain, so leave right away
        if(!hasRationale) {
            // The view is still returned after back is requested.
            getActivity().onBackPressed();
        }

        return rootView;
    }

    // Maps each permission to a single name/rationale pair.
    private Map<String, Map<String, String>> getRationales() {

        Map<String, Map<String, String>> rationales = new HashMap<>();

        rationales.put(Manifest.permission.ACCESS_FINE_LOCATION,
                Collections.singletonMap(getString(R.string.permission_location), getString(R.string.permission_location_rationale)));
        rationales.put(Manifest.permission.CHANGE_NETWORK_STATE,
                Collections.singletonMap(getString(R.string.permission_network), getString(R.string.permission_network_rationale)));

        return rationales;

    }

    /**
     * Opens the system details page for this package. NEW_TASK starts it outside the current task,
     * and NO_HISTORY with EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
     */
    public void openAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getActivity().startActivity(intent);
    }
}
