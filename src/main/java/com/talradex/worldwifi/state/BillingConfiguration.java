/*
 * Billing library default configuration whose public key is a fixed string literal; the WorldWifi
 * reference it keeps is not read here.
 */
package com.talradex.worldwifi.state;

import org.solovyev.android.checkout.Billing;

class BillingConfiguration extends Billing.DefaultConfiguration {

    final WorldWifi wifi;

    BillingConfiguration(WorldWifi outer) {
        wifi = outer;
    }

    @Override
    public String getPublicKey() {
        return "YOUR_PLAY_LICENSE_PUBLIC_KEY";
    }
}
