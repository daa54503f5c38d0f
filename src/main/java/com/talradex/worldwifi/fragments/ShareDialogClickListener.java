/*
 * On click, builds and shows the in-app share dialog, filling it with a fixed promotional text and
 * a store link.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;

import app.sharing.ui.dialog.ShareDialogBuilder;

/**
 * Wire up share button to present a share dialog in app
 */
class ShareDialogClickListener implements View.OnClickListener {

    final AccountManagementFragment fragment;

    ShareDialogClickListener(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The builder is tied to the fragment's activity, so the fragment must still be attached
        // when the click arrives.
        ShareDialogBuilder builder = new ShareDialogBuilder(fragment.getActivity());

        builder.setText("World Wi-Fi is the best way to discover, connect & secure wifi access at 20m hotspots worldwide:");
        builder.setLink("https://play.google.com/store/apps/details?id=com.example.worldwifi");
        builder.setMode(0);
        builder.build().show();
    }
}
