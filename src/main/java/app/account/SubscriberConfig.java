/*
 * Holds per-store subscriber strings kept in the app's settings, each under a key made of the
 * store value followed by a short suffix. The constructor loads all fields, and when no p1i was
 * saved it derives one from the Android ID. save writes all five strings back. The fields are
 * public and are read or changed directly between load and save.
 */
package app.account;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.talradex.worldwifi.state.WorldWifi;

import java.nio.charset.Charset;

import wifi.config.Config;
import app.wifi.data.AppPreferences;

public class SubscriberConfig {
    public String redirectUrl;
    public String phoneNumber;
    public String tmsi;
    public String p1i;
    public String hlr;
    public boolean tmsiPresent;

    public Config.AccountType store;

    public SubscriberConfig(final Config.AccountType store) {
        this.store = store;
        load();
        // A computed p1i lives only in memory until save is called, so it is computed again on
        // each construction until then.
        if (p1i.isEmpty()) {
            computeP1i();
        }
    }

    public void computeP1i() {
        WorldWifi app = WorldWifi.getInstance();
        String androidId = app.getAndroidId();

        // SHA-1 gives 40 hex characters and the last 15 are kept, which are characters 25 to 39.
        // The bytes hashed depend on the default charset.
        HashFunction hf = Hashing.sha1();
        HashCode hc = hf.hashString(androidId, Charset.defaultCharset());
        String longHash = hc.toString();
        p1i = longHash.substring(longHash.length() - 15);
    }

    public void save() {
        // These keys must match the ones read in load exactly.
        WorldWifi.getInstance().getSettings().setString(store + "rurl", redirectUrl, AppPreferences.CommitMode.Apply);
        WorldWifi.getInstance().getSettings().setString(store + "phn", phoneNumber, AppPreferences.CommitMode.Apply);
        WorldWifi.getInstance().getSettings().setString(store + "tmsi", tmsi, AppPreferences.CommitMode.Apply);
        WorldWifi.getInstance().getSettings().setString(store + "p1i", p1i, AppPreferences.CommitMode.Apply);
        WorldWifi.getInstance().getSettings().setString(store + "hlr", hlr, AppPreferences.CommitMode.Apply);
    }

    public void load() {
        // Missing keys load as empty strings.
        redirectUrl = WorldWifi.getInstance().getSettings().getString(store + "rurl", "");
        phoneNumber = WorldWifi.getInstance().getSettings().getString(store + "phn", "");
        tmsi = WorldWifi.getInstance().getSettings().getString(store + "tmsi", "");
        p1i = WorldWifi.getInstance().getSettings().getString(store + "p1i", "");
        hlr = WorldWifi.getInstance().getSettings().getString(store + "hlr", "");
        // Only a non-empty tmsi sets tmsiPresent; an empty one leaves the flag as it was.
        if(!tmsi.isEmpty()){
            tmsiPresent = true;
        }
    }
}
