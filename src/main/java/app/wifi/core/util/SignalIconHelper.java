package app.wifi.core.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.talradex.worldwifi.R;

/**
 * Signal icons and the test for open networks that can be used and contributed.
 */
public class SignalIconHelper {

    /**
     * The index is the bar count. Each array needs five entries to match the five levels used
     * below.
     */
    private static final int[] GREEN = {R.drawable.ic_signal_wifi_0_bar_green_48dp, R.drawable.ic_signal_wifi_1_bar_green_48dp,
            R.drawable.ic_signal_wifi_2_bar_green_48dp, R.drawable.ic_signal_wifi_3_bar_green_48dp, R.drawable.ic_signal_wifi_4_bar_green_48dp};
    private static final int[] BLUE = {R.drawable.ic_signal_wifi_0_bar_blue_48dp, R.drawable.ic_signal_wifi_1_bar_blue_48dp,
            R.drawable.ic_signal_wifi_2_bar_blue_48dp, R.drawable.ic_signal_wifi_3_bar_blue_48dp, R.drawable.ic_signal_wifi_4_bar_blue_48dp};

    /**
     * Icon with 0 to 4 bars for an RSSI in dBm, green or blue.
     */
    public static int getIcon(int rssi, boolean green) {
        // With 5 levels the result is 0 to 4, so it is always a valid index. A very weak RSSI
        // gives 0 and a strong one 4.
        int level = WifiManager.calculateSignalLevel(rssi, 5);
        return green ? GREEN[level] : BLUE[level];
    }

    /**
     * True for an open network: no WEP, PSK, SAE or EAP in its capabilities.
     */
    public static boolean isSupported(ScanResult result) {
        // Null capabilities count as open. This is a substring test, so "[WPA2-PSK-CCMP][ESS]" is
        // rejected and "[ESS]" is accepted.
        String caps = result.capabilities == null ? "" : result.capabilities;
        return !caps.contains("WEP") && !caps.contains("PSK") && !caps.contains("SAE") && !caps.contains("EAP");
    }

    public static boolean isUsable(ScanResult result) {
        // The same test as isSupported; nothing else is checked.
        return isSupported(result);
    }
}
