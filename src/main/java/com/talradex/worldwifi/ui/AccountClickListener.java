/*
 * Opens the account screen when a view in the VPN state fragment is clicked, starting it through
 * the fragment rather than its host activity.
 */
package com.talradex.worldwifi.ui;

import android.content.Intent;
import android.view.View;

import com.talradex.worldwifi.activities.AccountActivity;

class AccountClickListener implements View.OnClickListener {
    final VpnStateFragment fragment;

    AccountClickListener(VpnStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's host activity supplies the context, so this only works while the fragment
        // is attached.
        Intent intent = new Intent(fragment.getActivity(), AccountActivity.class);
        fragment.startActivity(intent);
        System.out.println("ARG");
    }
}
