/*
 * Runs the multi-select action mode of the VPN profile list, tracking checked rows and acting on
 * them. onCreateActionMode inflates the menu and creates an empty selection set, which
 * onItemCheckedStateChanged then updates, and onActionItemClicked reads it. Edit is only enabled
 * with exactly one row checked and opens the detail screen for that profile. Delete removes every
 * checked profile from the profile store and from the shared profile list, then refreshes the
 * adapter. Either action ends the mode.
 */
package com.talradex.worldwifi.ui;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.ArrayList;
import java.util.HashSet;

class ProfileActionModeCallback implements AbsListView.MultiChoiceModeListener {
    final VpnProfileListFragment fragment;

    /**
     * List positions of the checked rows; created anew for each action mode, so an earlier
     * selection never carries over.
     */
    private HashSet<Integer> checkedItems;
    /**
     * Kept so its enabled state can follow the selection count.
     */
    private MenuItem editItem;

    ProfileActionModeCallback(VpnProfileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position,
                                          long id, boolean checked) {
        if (checked) {
            // A set makes repeated check events for the same position count once.
            checkedItems.add(position);
        } else {
            checkedItems.remove(position);
        }
        int selected = checkedItems.size();
        // Editing works on a single profile, so any other count disables it.
        editItem.setEnabled(selected == 1);
        switch (selected) {
            case 0:
                // Subtitle by count, e.g. 0 gives the no-selection text, 1 the single text, 3 the
                // plural text formatted with 3.
                actionMode.setSubtitle(R.string.no_profile_selected);
                break;
            case 1:
                actionMode.setSubtitle(R.string.one_profile_selected);
                break;
            default:
                actionMode.setSubtitle(String.format(fragment.getString(R.string.x_profiles_selected), selected));
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.profile_list_context, menu);
        editItem = menu.findItem(R.id.edit_profile);
        // The selection starts empty each time the mode opens; state callbacks assume this has
        // already run.
        checkedItems = new HashSet<Integer>();
        actionMode.setTitle(R.string.select_profiles);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.edit_profile: {
                // Enabled only with exactly one item checked, so the set's single element is the
                // row to edit.
                Integer position = checkedItems.iterator().next();
                VpnProfile profile = (VpnProfile) fragment.listView.getItemAtPosition(position);
                Intent intent = new Intent(fragment.getActivity(), VpnProfileDetailActivity.class);
                // The detail screen gets the profile id under the "_id" extra.
                intent.putExtra("_id", profile.getId());
                // Request code 2 identifies the return from the detail screen in the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, 2);
                break;
            }
            case R.id.delete_profile:
                // Profiles are gathered from all positions before any deletion, so every position
                // is read while the list is still unchanged.
                ArrayList<VpnProfile> profiles = new ArrayList<VpnProfile>();
                for (Integer position : checkedItems) {
                    profiles.add((VpnProfile) fragment.listView.getItemAtPosition(position));
                }
                for (VpnProfile profile : profiles) {
                    // Each profile is removed from the persistent store and from the shared
                    // in-memory list, so both stay in step.
                    fragment.profileStore.deleteVpnProfile(profile);
                    WorldWifi.getInstance().vpnProfiles.remove(profile);
                }
                // The adapter is refreshed once after all deletions.
                fragment.adapter.notifyDataSetChanged();
                Toast.makeText(fragment.getActivity(), R.string.profiles_deleted, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unknown items return false without finishing the mode.
                return false;
        }
        // Reached after edit or delete, closing the selection mode in both cases.
        actionMode.finish();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the framework the menu was not changed, so it is not redrawn.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }
}
