/*
 * Keeps the user's credit amount for display, notifies registered listeners when it is set, and
 * starts a throttled purchase fetch. Construction first migrates old float credit prefs to scaled
 * int keys, then reads those int values and loads a token map from a private file under a lock.
 * formatCredit renders the current amount as currency text, and refreshIfStale starts a fetch at
 * most once per ten seconds unless forced.
 */
package app.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.drawable.listener.CreditListener;
import app.server.request.PurchasedProductsFetch;
import app.wifi.data.AppPreferences;
import app.wifi.data.ObjectMapFiles;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreditManager {
    private AppPreferences prefs;
    private float credit = 0f;
    private boolean ready = true;
    private final Object lock = new Object();
    private ArrayList<CreditListener> listeners = new ArrayList<>();

    enum Tier {
        VERY_LOW,
        LOW,
        SOME
    }

    private int creditIndex;
    private int bonusIndex;
    private File tokenFile;
    private Map<String, Object> tokens;

    public CreditManager(Context context, AppPreferences prefs) {
        this.prefs = prefs;
        tokens = new HashMap<String, Object>();

        // one time conversion of the stored credit values from float to int
        convertLegacyCredits();

        // fetch this data
        creditIndex = prefs.getInt("wallpaper_idx1_v2", 0);
        bonusIndex = prefs.getInt("wallpaper_idx2_v2", 0);

        // this file holds the stored token map
        tokenFile = new File(context.getDir("data", Context.MODE_PRIVATE), "wallpaper-tokens");

        synchronized (lock) {
            Map<String, Object> r = ObjectMapFiles.readMap(tokenFile);
            tokens = r != null ? r : (new HashMap<String, Object>());
        }
    }

    /**
     * Runs each listener synchronously on the caller's thread, in the order they were added.
     */
    final void notifyListeners() {
        for (CreditListener l : listeners)
            l.onCreditChanged();
    }

    private void convertLegacyCredits() {
        double float_creditIndex = prefs.getFloat("wallpaper_idx1", -1f);
        double float_bonusIndex = prefs.getFloat("wallpaper_idx2", -1f);

        // if values are not eligible for conversion, return
        if (float_creditIndex < 0.0 && float_bonusIndex < 0.0) {
            return;
        }

        WorldWifi.getInstance().getDebugLogger().log("CreditUpgradePerforming float -> int credit conversion.");
        WorldWifi.getInstance().getDebugLogger().log("CreditUpgradeExisting float credit: " + float_creditIndex);
        WorldWifi.getInstance().getDebugLogger().log("CreditUpgradeExisting float bonus: " + float_bonusIndex);

        // scale by 60 and floor negative to 0
        int int_creditIndex = (int) Math.max(float_creditIndex * 60, 0);
        int int_bonusIndex = (int) Math.max(float_bonusIndex * 60, 0);

        WorldWifi.getInstance().getDebugLogger().log("CreditUpgradeConverted int credit: " + int_creditIndex);
        WorldWifi.getInstance().getDebugLogger().log("CreditUpgradeConverted int bonus: " + int_bonusIndex);

        // remove old values
        prefs.remove("wallpaper_idx1");
        prefs.remove("wallpaper_idx2");

        // set our new values -- the second write applies the changes
        prefs.setInt("wallpaper_idx1_v2", int_creditIndex, AppPreferences.CommitMode.None);
        prefs.setInt("wallpaper_idx2_v2", int_bonusIndex, AppPreferences.CommitMode.Apply);
    }

    @SuppressLint("StringFormatInvalid")
    public String formatCredit() {
        Currency cur;

        if (!WorldWifi.getInstance().getCurrencyCode2().isEmpty()) {
            cur = Currency.getInstance(WorldWifi.getInstance().getCurrencyCode2());
        } else {
            cur = Currency.getInstance(Locale.getDefault());
        }

        // The formatter is built for the default locale, so symbol placement and separators follow
        // the device even when the currency comes from the stored code.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(cur.getDefaultFractionDigits());
        nf.setCurrency(cur);

        // Example: a credit of 3.456 in US dollars under a US locale becomes $3.46, which is
        // passed as the argument of the world_credit_string resource.
        return String.format(WorldWifi.getInstance().getString(R.string.world_credit_string),nf.format(credit));
    }


    public void setCredit(float c) {
        credit = c;
        notifyListeners();
    }

    public void addListener(CreditListener l) {
        listeners.add(l);
    }

    public void removeListener(CreditListener l) {
        listeners.remove(l);
    }

    Calendar lastRefresh = null;
    SQLiteDatabase database = null;

    public void refreshIfStale(boolean force) {
        Calendar refreshSkip = Calendar.getInstance();
        refreshSkip.add(Calendar.SECOND, -10);

        if ((lastRefresh == null || lastRefresh.before(refreshSkip) || force)) {
            // The timestamp is set before the fetch starts, so another call within ten seconds is
            // skipped even if this fetch has not finished or fails.
            lastRefresh = Calendar.getInstance();
            new PurchasedProductsFetch(new FloatResultCallback(this));
        }
    }

    public void refresh() {
        refreshIfStale(false);
    }
}
