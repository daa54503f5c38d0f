/*
 * Acts as the app's shared hub. onCreate stores the instance that getInstance hands out, builds
 * the stores, managers and system services, and posts the Wi-Fi scan task plus two repeating
 * tasks: a ping each minute and an upload every five minutes. Screens and helpers use its public
 * fields directly and register listeners for scans, location, download progress and billing
 * readiness. Scans and locations come in through onScanResults and onLocationUpdate, are stored
 * and passed on, and each region's download progress is kept in a DownloadStatus pushed to one
 * watcher per name.
 */
package com.talradex.worldwifi.state;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.talradex.worldwifi.R;
import com.talradex.worldwifi.data.GetTilesJob;
import com.talradex.worldwifi.data.TilesWorker;
import com.talradex.worldwifi.data.VpnProfile;
import com.talradex.worldwifi.logic.LocalCertificateStore;
import com.talradex.worldwifi.logic.VpnStateService;
import com.talradex.worldwifi.ui.NetworkStateReceiver;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Sku;

import java.security.Security;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import app.account.BillingManager;
import app.account.CreditManager;
import app.account.SubscriberConfig;
import app.account.VpnConfig;
import app.server.request.LogMessageReport;
import app.server.request.RegisterDeviceApi;
import app.server.request.UserLocationReport;
import app.wifi.core.model.AccessPoint;
import app.wifi.core.util.SignalIconHelper;
import app.wifi.data.AccessPointHelper;
import app.wifi.data.AppPreferences;
import app.wifi.data.WifiScanStore;
import wifi.config.Config;
import wifi.storage.DownloadStatus;

/**
 * The application: holds the shared state of the app (account, Wi-Fi and connection state,
 * location, VPN profiles, billing, offline downloads) and starts the background scan, ping and
 * upload tasks.
 */
public class WorldWifi extends Application {

    /**
     * Milliseconds: 60000 is one minute between pings, and 300000 is five minutes between uploads.
     */
    private static final long PING_PERIOD = 60000;
    private static final long UPLOAD_PERIOD = 300000;

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static WorldWifi instance;
    /**
     * Opened once in onCreate and shared through getScanStore and the field itself.
     */
    public static WifiScanStore scanStore;

    public enum ConnectionState {
        None, TurningOn, Connecting, Connected, Walled
    }

    public interface ScanListener {
        void onScanResults(List<ScanResult> networks, boolean wifiEnabled);
    }

    public interface LocationListener {
        void onLocationChanged(Location location);
    }

    /**
     * Told when the download status of an offline region changes; may be called from any thread.
     */
    public interface DownloadWatcher {
        void onEntryUpdated(String countryName, DownloadStatus status);
    }

    /**
     * A registered screen that starts its store checkout once the server products are loaded.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Writes the app's debug lines to the Android log.
     */
    public static class DebugLogger {
        public void log(String message) {
            Log.d("WorldWifi", message);
        }

        public void logError(String message, Exception e) {
            // A null message is logged as the text null.
            Log.e("WorldWifi", String.valueOf(message), e);
        }

        public boolean isEnabled() {
            // Whether debug output is on comes from Config.enabled.
            return Config.enabled;
        }

        public String getAcceptHeader() {
            return "application/xml";
        }
    }

    /**
     * A location ping taken while offline, sent with the next online ping.
     */
    public class LocationPing {
        public final String event;
        public final double latitude;
        public final double longitude;
        public final String tmsi;
        public final String timestamp;

        LocationPing(String event, double latitude, double longitude, String tmsi, String timestamp) {
            this.event = event;
            this.latitude = latitude;
            this.longitude = longitude;
            this.tmsi = tmsi;
            this.timestamp = timestamp;
        }
    }

    /**
     * Runs a task now and then again after each period.
     */
    private class RepeatingTask implements Runnable {
        final Runnable task;
        final long period;

        RepeatingTask(Runnable task, long period) {
            this.task = task;
            this.period = period;
        }

        @Override
        public void run() {
            task.run();
            // Reposting after the task has run keeps one full period between the end of a run and
            // the next start; the handler posts to the main looper, so the task runs on the UI
            // thread.
            handler.postDelayed(this, period);
        }
    }

    /**
     * Bound to the main looper in onCreate, so everything posted through it runs on the UI thread.
     */
    public Handler handler;
    /**
     * Read by setConnectionState: while it is false and Wi-Fi is on, the scan task is run at once.
     */
    public boolean scanning;
    public ConnectionState connectionState = ConnectionState.None;
    /**
     * A single slot run after each change of connection state; setting it replaces the listener
     * before it.
     */
    public Runnable stateListener;
    public Runnable networkChangeTask;
    public Runnable retryTask;
    public boolean connectedNetworkSecured;
    public NetworkStateReceiver networkReceiver;
    /**
     * Replaced, not added to, by each onScanResults call.
     */
    public List<ScanResult> latestScanResults = new ArrayList<>();
    public Location lastLocation;
    public ArrayList<LocationPing> pendingPings = new ArrayList<>();
    public AccessPoint selectedHotspot;
    public boolean showSelectedHotspot;
    public OfflineManager offlineManager;
    /**
     * Region byte sizes keyed by region name, filled by updateDownloadSize.
     */
    public Map<String, Long> regionSizes = new ConcurrentHashMap<>();
    public VpnStateService vpnService;
    /**
     * Rebuilt by setVpnProfiles at each sign-in; VpnProfileStore also finds and removes profiles
     * in this same list.
     */
    public List<VpnProfile> vpnProfiles = new ArrayList<>();
    public boolean signedIn;

    private DebugLogger debugLogger = new DebugLogger();
    private AppPreferences settings;
    private SubscriberConfig subscriber;
    private WifiManager wifiManager;
    private WifiScanTask scanTask;
    private AccessPointHelper scanner;
    private TilesWorker tilesWorker;
    private CreditManager creditManager;
    private BillingManager billingManager;
    private Billing billing;
    private Checkout checkout;
    private RequestQueue requestQueue;
    /**
     * The connection that startVpnSetup binds the VPN state service with.
     */
    private final VpnServiceConnection vpnConnection = new VpnServiceConnection(this);
    /**
     * Copy-on-write lists let a listener remove itself while a notification loop over the list is
     * running.
     */
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    /**
     * Concurrent maps, since download updates and watcher calls may come from any thread.
     */
    private final Map<String, DownloadStatus> downloadStatus = new ConcurrentHashMap<>();
    private final Map<String, DownloadWatcher> watchers = new ConcurrentHashMap<>();
    /**
     * Keyed by the caller's key, so registering again under the same key replaces the earlier
     * callback.
     */
    private final Map<String, CompletionCallback> fragments = new HashMap<>();
    /**
     * Both start empty and never become null, since setConnectedNetwork turns null into the empty
     * string.
     */
    private String connectedSsid = "";
    private String connectedBssid = "";
    private String enteredNumber;
    private VpnProfile selectedProfile;
    private boolean autoSelect;
    private boolean receiversRegistered;
    /**
     * Number of activities currently resumed, kept by ResumeCounter.
     */
    private int resumedActivities;
    private boolean subscribed;
    private String subscriptionExpiry;
    private String subscriptionName;

    public static WorldWifi getInstance() {
        return instance;
    }

    public static WifiScanStore getScanStore() {
        return scanStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so objects built later in this method can already call
        // getInstance.
        instance = this;
        // Registered as a security provider before anything loads certificates, so that the
        // LocalCertificateStore key store type, which TrustedCertificateLoader asks for by that
        // name, can be found through it.
        Security.addProvider(new LocalCertificateStore());
        handler = new Handler(Looper.getMainLooper());
        scanStore = new WifiScanStore(this);
        // Opened before the tile worker and the scan task are built, since the tile worker is
        // given this store.
        scanStore.open();
        settings = new AppPreferences();
        subscriber = new SubscriberConfig(Config.AccountType.Personal);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        networkReceiver = new NetworkStateReceiver();
        offlineManager = OfflineManager.getInstance(this);
        // The access point helper gets a fixed pool of 10 threads.
        scanner = new AccessPointHelper(Executors.newFixedThreadPool(10));
        tilesWorker = new TilesWorker(scanStore);
        creditManager = new CreditManager(this, settings);
        billingManager = new BillingManager();
        registerActivityLifecycleCallbacks(new ResumeCounter());

        scanTask = new WifiScanTask(this);
        // Posted tasks run only after onCreate returns. The ping and upload tasks run once at the
        // start and then repeat through RepeatingTask.
        handler.post(scanTask);
        handler.post(new RepeatingTask(new PingTask(this), PING_PERIOD));
        handler.post(new RepeatingTask(new OpenPointsUploadTask(this), UPLOAD_PERIOD));
    }

    // ---- Context, settings and logging

    public DebugLogger getDebugLogger() {
        return debugLogger;
    }

    public AppPreferences getSettings() {
        return settings;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    public Map<String, String> getAppInfo() {
        Map<String, String> info = new HashMap<>();
        try {
            // A missing package is logged, and the map then comes back empty.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            info.put("versionCode", String.valueOf(pi.versionCode));
            info.put("versionName", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            debugLogger.logError("No package info", e);
        }
        return info;
    }

    public boolean isPlayServicesOk() {
        try {
            // Checks only that the Google Play services package is installed, not its version or
            // state.
            getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; a missing id becomes the empty string.
        return id == null ? "" : id;
    }

    public boolean isResumed() {
        // True while at least one activity is resumed, for example 1 after one onActivityResumed
        // with no pause since.
        return resumedActivities > 0;
    }

    /**
     * Analytics events go to the debug log.
     */
    public void trackEvent(String screen, String category, String action, double value) {
        debugLogger.log("Event " + screen + "/" + category + "/" + action + " " + value);
    }

    // ---- Account

    public String getAuthToken() {
        // The auth token is the subscriber's tmsi value, the same one getAuthHeader puts after
        // "Token ".
        return subscriber.tmsi;
    }

    public void configureAuth(String tmsi, String hlrId) {
        subscriber.tmsi = tmsi;
        subscriber.hlr = hlrId;
        // save is called once both values are set, so they are stored together.
        subscriber.save();
    }

    public void setAuthToken(String token) {
        subscriber.tmsi = token;
        subscriber.save();
    }

    public String getAuthHeader() {
        return "Token " + subscriber.tmsi;
    }

    public String getImsiAuthHeader() {
        // Builds the header from the subscriber's p1i value, written after "Imsi ".
        return "Imsi " + subscriber.p1i;
    }

    public String getProfileToken() {
        return subscriber.phoneNumber;
    }

    public String getPhoneNumber() {
        return subscriber.phoneNumber;
    }

    public void setPhoneNumber(String number) {
        subscriber.phoneNumber = number;
        subscriber.save();
    }

    public void setEnteredNumber(String number) {
        // Kept in memory only, unlike setPhoneNumber, which saves the subscriber.
        enteredNumber = number;
    }

    /**
     * The verification code read from the SMS; this app has no SMS reader, so it stays empty and
     * the code is typed in.
     */
    public String getSmsCode() {
        return "";
    }

    /**
     * This app has no push messaging, so there is no notification token.
     */
    public String getGcmToken() {
        return "";
    }

    public String getPhoneCountry() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The country comes from the mobile network first, then from the default locale when there
        // is no telephony service or the network reports none.
        String country = tm == null ? null : tm.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cased with a fixed locale so the result does not depend on the device language;
        // "de" becomes "DE".
        return country.toUpperCase(Locale.US);
    }

    public String getCountryCode() {
        return getPhoneCountry();
    }

    public String getCurrencyCode() {
        String code = getCurrencyCode2();
        // Falls back to USD when the country gives no currency.
        return code.isEmpty() ? "USD" : code;
    }

    /**
     * The currency of the phone's country, or empty when it has none.
     */
    public String getCurrencyCode2() {
        try {
            // For a country with no currency, Currency.getInstance either throws or returns null,
            // and both cases end in the empty result.
            return Currency.getInstance(new Locale("", getPhoneCountry())).getCurrencyCode();
        } catch (Exception e) {
            return "";
        }
    }

    public String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    // ---- Wi-Fi and connection state

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiOn() {
        // False when the Wi-Fi service is unavailable.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void enableWifi() {
        if (wifiManager != null) {
            // The state changes before the enable request, so stateListener runs first if the
            // state was different.
            setConnectionState(ConnectionState.TurningOn);
            wifiManager.setWifiEnabled(true);
        }
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, or no active network, counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Stores the state; on a change tells the attached marker row and reports a new connection.
     * Restarts the scan loop once Wi-Fi is back.
     */
    public void setConnectionState(ConnectionState state) {
        // changed is taken before the field is overwritten, so the checks below compare with the
        // old state; setting the same state twice runs neither the report nor stateListener.
        boolean changed = state != connectionState;
        connectionState = state;
        // This check runs on every call, whether or not the state changed.
        if (!scanning && isWifiOn()) {
            scanNow();
        }
        if (changed && state == ConnectionState.Connected) {
            // A connection report is built only on a change into Connected, not when Connected is
            // set again.
            new UserLocationReport("connection");
        }
        if (changed && stateListener != null) {
            stateListener.run();
        }
    }

    /**
     * Runs the scan task at once, dropping its pending post so that one loop goes on.
     */
    private void scanNow() {
        handler.removeCallbacks(scanTask);
        handler.post(scanTask);
    }

    public void setConnectedNetwork(String ssid, String bssid) {
        connectedSsid = ssid == null ? "" : ssid;
        connectedBssid = bssid == null ? "" : bssid;
    }

    /**
     * The SSID of the connected network.
     */
    public String getConnectedSsid() {
        return connectedSsid;
    }

    /**
     * The BSSID of the connected network.
     */
    public String getConnectedBssid() {
        return connectedBssid;
    }

    public void registerNetworkReceivers() {
        // The flag stops a second call from registering the same receiver twice.
        if (receiversRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // One receiver hears connectivity changes, finished scans and captive portal sign-in
        // requests.
        filter.addAction(ConnectivityManager.ACTION_CAPTIVE_PORTAL_SIGN_IN);
        registerReceiver(networkReceiver, filter);
        receiversRegistered = true;
    }

    public List<ScanResult> getVisibleScanResults() {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        // Never null: no Wi-Fi service or no results give a new empty list.
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * Keeps the scan, stores the open networks seen at the current location for upload, and tells
     * the scan listeners.
     */
    public void onScanResults(List<ScanResult> results) {
        latestScanResults = results;
        if (lastLocation != null) {
            // now is in seconds, cast to int for the store; age is how old the location fix is in
            // milliseconds, so a fix taken 5000 ms ago gives 5000.
            int now = (int) (System.currentTimeMillis() / 1000);
            long age = System.currentTimeMillis() - lastLocation.getTime();
            for (ScanResult result : results) {
                // Only results that SignalIconHelper supports are stored, all with the same
                // location, time and age; with no location yet nothing is stored, but listeners
                // are still told.
                if (SignalIconHelper.isSupported(result)) {
                    scanStore.upsertOpen(result.SSID, result.BSSID, lastLocation.getLatitude(), lastLocation.getLongitude(),
                            result.level, lastLocation.getAccuracy(), false, now, age, lastLocation.getAltitude());
                }
            }
        }
        for (ScanListener listener : scanListeners) {
            // isWifiOn is checked again for each listener.
            listener.onScanResults(results, isWifiOn());
        }
    }

    public void addScanListener(ScanListener listener) {
        scanListeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    /**
     * Records a sign-in step taken on the network at the current location.
     */
    public void recordSignInStep(AccessPoint network, Config.SignInStep step) {
        // Without a location, a blank Location("none") is used; its coordinates and time are zero,
        // so the recorded age equals the current time in milliseconds.
        Location at = lastLocation != null ? lastLocation : new Location("none");
        // Signal level is stored as 0 for these action rows.
        scanStore.insertAction(network.getSsid(true), network.getBssid(), at.getLatitude(), at.getLongitude(),
                0, at.getAccuracy(), false, (int) (System.currentTimeMillis() / 1000),
                System.currentTimeMillis() - at.getTime(), at.getAltitude(), step);
    }

    // ---- Location and access points

    public Location getLastLocation() {
        return lastLocation;
    }

    public void onLocationUpdate(Location location) {
        // Stored before the listeners run, so a listener that calls getLastLocation sees the new
        // fix.
        lastLocation = location;
        for (LocationListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    public void addLocationListener(LocationListener listener) {
        locationListeners.add(listener);
    }

    public void removeLocationListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    public AccessPointHelper getScanner() {
        return scanner;
    }

    /**
     * The marker image: the large one when zoomed in close.
     */
    public int getMarkerIcon(double zoom) {
        // Zoom 14 or more gives the larger image; 13.9 gives the smaller one.
        return zoom >= 14 ? R.drawable.wwzoomed : R.drawable.wwzoomed_smaller;
    }

    // ---- Offline regions and tiles

    public void listOfflineRegions(OfflineManager.ListOfflineRegionsCallback callback) {
        offlineManager.listOfflineRegions(callback);
    }

    public void queueTilesJob(GetTilesJob job) {
        tilesWorker.addJob(job);
    }

    /**
     * Deletes the region's tiles that no other region uses, and forgets its download state.
     */
    public void deleteTiles(String name) {
        tilesWorker.deleteTiles(name);
        // The status entry is removed, but the watcher for that name stays registered and
        // regionSizes keeps its entry.
        downloadStatus.remove(name);
    }

    public DownloadStatus getDownloadStatus(DownloadWatcher watcher, String name) {
        // Registers the watcher for the name, replacing any earlier one, and returns null when
        // nothing has been reported for that name yet.
        watchers.put(name, watcher);
        return downloadStatus.get(name);
    }

    public void clearWatchers() {
        watchers.clear();
    }

    /**
     * The map region's download progress.
     */
    public void updateDownloadProgress(String name, boolean inProgress, int percent) {
        DownloadStatus stats = statsFor(name);
        // statsFor creates a status with all three flags false on first use, so updates work for a
        // name not seen before.
        stats.regionDownloading = inProgress;
        stats.setRegionPercent(percent);
        // The watcher, if there is one, gets the stored status object itself, on the caller's
        // thread.
        notifyWatcher(name, stats);
    }

    /**
     * The raster tiles' download progress.
     */
    public void updateTilesProgress(String name, boolean inProgress, int percent) {
        DownloadStatus stats = statsFor(name);
        stats.tilesDownloading = inProgress;
        stats.setTilesPercent(percent);
        notifyWatcher(name, stats);
    }

    /**
     * Whether the region's access points are still downloading.
     */
    public void setHotspotFlag(String name, boolean partial) {
        DownloadStatus stats = statsFor(name);
        stats.pointsDownloading = partial;
        notifyWatcher(name, stats);
    }

    public void updateDownloadSize(String name, long bytes) {
        // No watcher is told about a size change.
        regionSizes.put(name, bytes);
    }

    private DownloadStatus statsFor(String name) {
        // Finds or creates the status for the name, starting with all three flags false.
        DownloadStatus stats = downloadStatus.get(name);
        if (stats == null) {
            stats = new DownloadStatus(false, false, false);
            downloadStatus.put(name, stats);
        }
        return stats;
    }

    private void notifyWatcher(String name, DownloadStatus stats) {
        DownloadWatcher watcher = watchers.get(name);
        if (watcher != null) {
            watcher.onEntryUpdated(name, stats);
        }
    }

    // ---- VPN

    /**
     * Binds the VPN state service; its first bind connects the selected profile.
     */
    public void startVpnSetup(Activity activity) {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, VpnStateService.class), vpnConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Takes the VPN profiles of the sign-in answer.
     */
    public void setVpnProfiles(VpnConfig main, List<VpnConfig> others) {
        List<VpnConfig> configs = new ArrayList<>();
        // A null main config is skipped; a main config that is present goes first and so becomes
        // the default choice.
        if (main != null) {
            configs.add(main);
        }
        // others must not be null.
        configs.addAll(others);
        vpnProfiles.clear();
        for (VpnConfig config : configs) {
            // Each config installs its certificate before its profile is built.
            config.installCertificate();
            VpnProfile profile = config.toVpnProfile();
            // Each sign-in brings new profile objects; the chosen one is followed by its name.
            if (selectedProfile != null && profile.getName().equals(selectedProfile.getName())) {
                selectedProfile = profile;
            }
            vpnProfiles.add(profile);
        }
        // The first profile is chosen when none was chosen before, in auto-select mode, or when
        // the chosen name is gone. With profiles A and B and B chosen, B stays unless autoSelect
        // is on, and with no profiles the selection becomes null.
        if (selectedProfile == null || autoSelect || !vpnProfiles.contains(selectedProfile)) {
            selectedProfile = vpnProfiles.isEmpty() ? null : vpnProfiles.get(0);
        }
    }

    public void resetProfiles() {
        vpnProfiles.clear();
        selectedProfile = null;
    }

    public void selectProfile(VpnProfile profile) {
        selectedProfile = profile;
    }

    public VpnProfile getSelectedProfile() {
        return selectedProfile;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    /**
     * In auto-select mode the first profile is used.
     */
    public void setAutoSelect(boolean auto) {
        autoSelect = auto;
        // Turning auto-select on while profiles exist picks the first one and reconnects; turning
        // it off keeps the current choice.
        if (auto && !vpnProfiles.isEmpty()) {
            selectedProfile = vpnProfiles.get(0);
            updateVpnConnection();
        }
    }

    /**
     * Connects the bound VPN service with the selected profile.
     */
    public void updateVpnConnection() {
        // Does nothing until the service is bound and a profile is selected; connect replaces any
        // current connection.
        if (vpnService != null && selectedProfile != null) {
            vpnService.connect(selectedProfile);
        }
    }

    /**
     * Signs in for the account's subscription; on success runs the given action, on failure shows
     * an error.
     */
    public void signIn(FragmentManager fragmentManager, Runnable onSignIn) {
        // The account type sent is Personal on every call.
        new RegisterDeviceApi(Config.AccountType.Personal.toString(), new SignInCallback(this, onSignIn, fragmentManager));
    }

    // ---- Billing, credit and subscription

    public Billing getBilling() {
        if (billing == null) {
            // Built once on first use and then shared by getCheckout.
            billing = new Billing(this, new BillingConfiguration(this));
        }
        return billing;
    }

    /**
     * The app's checkout, or null when Google Play is not available.
     */
    public Checkout getCheckout() {
        // Stays null, and is tried again on the next call, while the Play services package is
        // missing.
        if (checkout == null && isPlayServicesOk()) {
            checkout = Checkout.forApplication(getBilling());
        }
        return checkout;
    }

    /**
     * The store products of the server's product list, with the purchases made.
     */
    public Inventory.Request getInventoryRequest() {
        List<String> skus = new ArrayList<>();
        for (app.worldwifi.model.Product product : billingManager.credits) {
            // Products with a null or empty Android id are left out, so three products of which
            // one has no id give two SKUs.
            if (product.getAndroidId() != null && !product.getAndroidId().isEmpty()) {
                skus.add(product.getAndroidId());
            }
        }
        // Asks for all purchases along with the details of the in-app SKUs.
        return Inventory.Request.create().loadAllPurchases().loadSkus(ProductTypes.IN_APP, skus);
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public CreditManager getCreditTracker() {
        return creditManager;
    }

    public CreditManager getApiClient() {
        // Returns the same object as getCreditTracker.
        return creditManager;
    }

    /**
     * Billing is ready once the server's products are known.
     */
    public int getZoom() {
        // Returns the number of server products, 0 when there is no billing manager; three
        // products give 3.
        return billingManager == null ? 0 : billingManager.credits.size();
    }

    /**
     * Runs once the server's products are known: loads the purchases and credit, and lets the
     * registered screens start their checkout.
     */
    public void loadPurchases() {
        // The credit refresh is asked for before the registered callbacks run.
        creditManager.refreshIfStale(true);
        // fragments is a plain HashMap, so a callback must not register or unregister a fragment
        // while this loop is running.
        for (CompletionCallback callback : fragments.values()) {
            callback.onComplete();
        }
    }

    public void logPurchase(Sku sku) {
        // Store prices are in micros, so an amount of 990000 is logged as 0.99.
        trackEvent("", "Purchase", sku.id.code, sku.detailedPrice.amount / 1000000d);
    }

    public void registerFragment(String key, CompletionCallback callback) {
        fragments.put(key, callback);
    }

    public void unregisterFragment(String key) {
        fragments.remove(key);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean hasSubscription() {
        // Returns the same flag as isSubscribed.
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getSubscriptionExpiry() {
        return subscriptionExpiry;
    }

    public void setSubscriptionExpiry(String expiry) {
        subscriptionExpiry = expiry;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    /**
     * Stores the name that getSubscriptionName returns.
     */
    public void setSubscriptionEnd(String name) {
        subscriptionName = name;
    }

    /**
     * Sends a log message to the server.
     */
    public void setSubscriptionPair(String message, String level) {
        // LogMessageCallback handles the server's answer to this report.
        new LogMessageReport(message, level, true, new LogMessageCallback(this));
    }

    /**
     * Counts the resumed activities, so the scan loop knows whether the app is in front.
     */
    private class ResumeCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // The first screen in front scans now instead of at the end of the background wait.
            if (++resumedActivities == 1) {
                scanNow();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pairs with onActivityResumed. When one screen opens another, the old screen pauses
            // before the new one resumes, so the count goes 1, 0, 1 and scanNow runs again.
            resumedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
