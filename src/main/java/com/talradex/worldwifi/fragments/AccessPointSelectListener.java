package com.talradex.worldwifi.fragments;

import android.view.View;

import app.worldwifi.model.Product;

/**
 * Passes the selected product to the fragment's charge selection.
 */
class AccessPointSelectListener implements View.OnClickListener {

    final AccountManagementFragment parent;
    final Product item;

    /**
     * Behaves the same as AccessPointClickListener; both forward the product to chargeSelected.
     */
    AccessPointSelectListener(AccountManagementFragment parent, Product item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        parent.chargeSelected(item);
    }
}
