/*
 * Click handler for PermissionsExplanationFragment's retry button; it triggers the host activity's
 * back action.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PermissionsExplanationFragment fragment;

    BackClickListener(PermissionsExplanationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
