/*
 * Turns system broadcasts about connectivity, scan results and captive-portal sign-in into a
 * WorldWifi connection state, which onReceive publishes at its end before running the shared
 * networkChangeTask. Separately, checkWalledGarden probes for a walled garden over HTTP on a
 * background thread through ConnectivityCheckTask, then calls one of two callbacks on the main
 * thread. The receiver keeps the last Context it was given because isSecured reads the Wi-Fi
 * manager through it, so isSecured depends on onReceive having run first.
 */
package com.talradex.worldwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talradex.worldwifi.state.WorldWifi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Set by each onReceive call and null before the first broadcast arrives.
     */
    Context context;

    /**
     * Returns the first non-loopback IPv4 address found on an interface whose name contains
     * "wlan".
     */
    public static String getLocalIpAddress() {
        try {
            // Looks at the Wi-Fi (wlan) interfaces; if enumeration throws, the catch below falls
            // through to the "disabled" result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            List<NetworkInterface> wlanInterfaces = new ArrayList<>();

            for (NetworkInterface intf : interfaces) {
                if (intf.getName().contains("wlan"))
                    wlanInterfaces.add(intf);
            }

            for (NetworkInterface intf : wlanInterfaces) {

                List<InetAddress> addrs = Collections
                    .list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {

                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (isIPv4)
                            return sAddr;
                    }
                }

            }
        } catch (Exception ignored) {
        }
        return "disabled";
    }

    /**
     * Blocking network call, so callers run it off the main thread, as ConnectivityCheckTask does.
     * Only response codes 423 and 424 count as open; any other code, including 200, or any
     * IOException counts as captive.
     */
    public static boolean isCaptivePortal() {
        //check if captive portal
        HttpURLConnection urlConnection = null;
        try {
            String localIP = getLocalIpAddress();
            // Encoded because the value goes into the query string; the "disabled" fallback passes
            // through unchanged.
            localIP = URLEncoder.encode(localIP, "utf-8");

            URL url = new URL("http://portal-check.example/maps/test_garden.json?mobile_ip=" + localIP);
            urlConnection = (HttpURLConnection) url.openConnection();
            // With redirects not followed, a portal's redirect comes back as its own status code,
            // for example 302, and so counts as captive.
            urlConnection.setInstanceFollowRedirects(false);
            // Connect and read each allow 10 seconds, so a stalled check can take about 20 seconds
            // before the IOException path reports captive.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setUseCaches(false);

            int responseCode = urlConnection.getResponseCode();

            boolean isCaptive = true;

            if(responseCode == 423 || responseCode == 424)
                isCaptive = false;

            Log.i("NetworkStateReceiver", "Is walled garden:" + isCaptive);

            return isCaptive;
        } catch (IOException e) {
            Log.d("NetworkStateReceiver", "Walled garden check - probably is captive: exception " + e);
            e.printStackTrace();

            return true;
        } finally {
            // Runs on the return path and on the exception path alike, so the connection is
            // released either way.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }


    /**
     * Collects the key-management names of every saved configuration whose SSID equals the current
     * one, then reports secured when PSK, EAP or WPA is present or NONE is absent. A list holding
     * only "NONE" gives false, while an empty list, as when no saved configuration matches, gives
     * true.
     */
    private boolean isSecured(){
        boolean secured = false;

        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            String ssid = info.getSSID();

            List<String> authTypes = new ArrayList<>();

            List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
            if (configurations != null && configurations.size() > 0) {
                for (WifiConfiguration configuration : configurations) {
                    if (configuration == null)
                        continue;

                    final BitSet keyManagement = configuration.allowedKeyManagement;
                    // BitSet.size() is the bit capacity, a multiple of 64, not the count of set
                    // bits, so indexes past KeyMgmt.strings are guarded below.
                    for (int i = 0; i < keyManagement.size(); i++) {
                        final String configuredSsid = configuration.SSID;
                        if (configuredSsid == null) {
                            continue;
                        }
                        if (!configuredSsid.equals(ssid)) {
                            continue;
                        }

                        if (keyManagement.get(i)) {
                            if(i < WifiConfiguration.KeyMgmt.strings.length)
                                authTypes.add(WifiConfiguration.KeyMgmt.strings[i]);
                        }
                    }
                }
            }

            secured = authTypes.contains("PSK") || authTypes.contains("EAP") ||
                    authTypes.contains("WPA") || !authTypes.contains("NONE");

        }

        return secured;
    }

    /**
     * Each call builds a new task because an AsyncTask can be executed only once; exactly one of
     * the two runnables runs later on the main thread.
     */
    public void checkWalledGarden(final Runnable ifCaptive, final Runnable ifOpen){
        ConnectivityCheckTask task = new ConnectivityCheckTask();
        task.ifOpen = ifOpen;
        task.ifCaptive = ifCaptive;

        task.execute();
    }

    /**
     * Static nested, so it holds no reference to the receiver; the background result reaches
     * onPostExecute through the captive field.
     */
    static class ConnectivityCheckTask extends AsyncTask<Void, Void, Void>{

        boolean captive;
        Runnable ifCaptive;
        Runnable ifOpen;

        @Override
        protected Void doInBackground(Void... voids) {
            captive = isCaptivePortal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Both runnables must be non-null, since either one may be chosen.
            if(captive){
                ifCaptive.run();
            } else {
                ifOpen.run();
            }
        }
    }


    /**
     * Starts from the stored state, and only a connectivity broadcast changes it: None when there
     * is no connected Wi-Fi network, otherwise Connected, Connecting or None taken from the Wi-Fi
     * NetworkInfo state. Other actions leave the state as it was but still republish it and run
     * networkChangeTask.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        WorldWifi.ConnectionState state = WorldWifi.getInstance().connectionState;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(wifi == null){
            //do nothing
        } else {
            WifiInfo info = wifi.getConnectionInfo();

            if(intent.getAction() == null) {

            } else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if(connectivityManager != null){

                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // A Wi-Fi network in CONNECTING state is set to None here first, and the
                    // switch below then overrides it to Connecting.
                    if(activeNetwork == null || !activeNetwork.isConnected() || activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                        state = WorldWifi.ConnectionState.None;
                    }

                    // Only a Wi-Fi network sets the Wi-Fi state and credentials.
                    if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                        // The security flag is recomputed on every Wi-Fi connectivity broadcast,
                        // whatever the network's state.
                        WorldWifi.getInstance().connectedNetworkSecured = isSecured();

                        switch (activeNetwork.getState()) {
                            case CONNECTED: {
                                state = WorldWifi.ConnectionState.Connected;
                                // An SSID reported inside double quotes is stored without them,
                                // alongside the BSSID.
                                WorldWifi.getInstance().setConnectedNetwork(info.getSSID().replace("\"", ""), info.getBSSID());
                                break;
                            }

                            case CONNECTING: {
                                state = WorldWifi.ConnectionState.Connecting;
                                break;
                            }

                            case SUSPENDED:
                            case DISCONNECTED:
                            case DISCONNECTING:
                            case UNKNOWN: {
                                state = WorldWifi.ConnectionState.None;
                                break;
                            }

                        }
                    }
                }

            } else if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                WorldWifi.getInstance().onScanResults(WorldWifi.getInstance().getVisibleScanResults());

            } else if(intent.getAction().equals(ConnectivityManager.ACTION_CAPTIVE_PORTAL_SIGN_IN)) {

                Toast.makeText(context, "Active portal Sign in", Toast.LENGTH_LONG).show();
                Log.d("NetworkState", "Captive Portal Sign In");

            }
        }

        // Also runs when the Wi-Fi manager is null, in which case the stored state is republished
        // unchanged.
        WorldWifi.getInstance().setConnectionState(state);

        // Runs synchronously after the state is set, so the task sees the new state.
        if(WorldWifi.getInstance().networkChangeTask != null){
            WorldWifi.getInstance().networkChangeTask.run();
        }

    }
}
