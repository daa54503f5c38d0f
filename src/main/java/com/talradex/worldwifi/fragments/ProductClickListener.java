/*
 * Binds one Product at construction and, on each click, passes that product to the owning
 * fragment's chargeSelected.
 */
package com.talradex.worldwifi.fragments;

import android.view.View;

import app.worldwifi.model.Product;

/**
 * Passes the clicked product to the fragment's charge selection.
 */
class ProductClickListener implements View.OnClickListener {

    final AccountManagementFragment parent;
    final Product item;

    ProductClickListener(AccountManagementFragment parent, Product item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        parent.chargeSelected(item);
    }
}
