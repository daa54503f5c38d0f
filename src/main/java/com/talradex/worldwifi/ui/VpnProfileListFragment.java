package com.talradex.worldwifi.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.data.VpnProfileStore;
import com.talradex.worldwifi.state.WorldWifi;

/**
 * The VPN profiles, the selected one in bold. A tap selects a profile; a long press starts a
 * multi-select mode to edit one or delete several.
 */
public class VpnProfileListFragment extends Fragment {

    /**
     * Told when the user taps a profile; the host activity implements it.
     */
    public interface OnVpnProfileSelectedListener {
        void onProfileSelected(VpnProfile profile);
    }

    ListView listView;
    ArrayAdapter<VpnProfile> adapter;
    VpnProfileStore profileStore;
    OnVpnProfileSelectedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface leaves listener null.
        if (activity instanceof OnVpnProfileSelectedListener) {
            listener = (OnVpnProfileSelectedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new store is made each time the view is built.
        profileStore = new VpnProfileStore();
        // The adapter is backed by the shared vpnProfiles list itself. Changes to that list show
        // after notifyDataSetChanged.
        adapter = new ArrayAdapter<VpnProfile>(getActivity(), android.R.layout.simple_list_item_activated_1,
                WorldWifi.getInstance().vpnProfiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                VpnProfile profile = getItem(position);
                view.setText(profile.getName());
                // This is an identity comparison: only the very object held as selected is bold.
                view.setTypeface(null, profile == WorldWifi.getInstance().getSelectedProfile() ? Typeface.BOLD : Typeface.NORMAL);
                return view;
            }
        };
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ProfileItemClickListener(this));
        // MULTIPLE_MODAL starts the action mode on long press, while single taps still reach the
        // item click listener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new ProfileActionModeCallback(this));
        return listView;
    }

    /**
     * The detail screen (request 2) edits the profile in place, so the list only needs redrawing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled edits leave the list as it is.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
