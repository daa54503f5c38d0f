package app.wifi.core.model;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.Locale;

/**
 * A Wi-Fi access point, from the server, the local database or a live scan. Its id, which is also
 * its marker title, is the SSID and BSSID joined with "~".
 */
public class AccessPoint {

    /**
     * Who provides the hotspot; the server sends it as "pr" 0, 1 or 2.
     */
    public enum HotspotVisibility {
        /**
         * toRow stores the name of the constant, so renaming one changes what goes into the local
         * database.
         */
        PUBLIC,
        CONTRIBUTED,
        PRIVATE
    }

    /**
     * NO for server points, ADDED for a network the user added, UPLOADED once the server took it.
     */
    public enum ContributionStatus {
        /**
         * Stored by name in the local database, like HotspotVisibility.
         */
        NO,
        ADDED,
        UPLOADED
    }

    private String ssid;
    private String bssid;
    private double latitude;
    private double longitude;
    private String geohash;
    private String countryCode;
    private int country;
    /**
     * A scanned or connected point keeps 100, so its rating is 10.0 and its sync state is
     * positive.
     */
    private int confidence = 100;
    private HotspotVisibility visibility;
    private ContributionStatus contributionStatus;
    private int modifiedAt;
    /**
     * Integer.MIN_VALUE marks a point that was never scanned, and getSignalLevel returns 0 for it.
     */
    private int level = Integer.MIN_VALUE;
    private boolean inRange = false;
    private boolean visible = false;
    private boolean downloaded = false;
    private boolean deleted = false;

    /**
     * A point from the server; modifiedAt is the parse time in epoch seconds.
     */
    public AccessPoint(String ssid, String bssid, double latitude, double longitude, String geohash, String countryCode,
                       int country, HotspotVisibility visibility, ContributionStatus status, int confidence, int modifiedAt) {
        // The delegated constructor sets downloaded to true, so it must be reset after that call.
        this(ssid, bssid, latitude, longitude, geohash, countryCode, confidence, visibility, status, modifiedAt);
        // country is set only here, so it stays 0 for points from the database or a scan, and
        // toRow does not store it.
        this.country = country;
        downloaded = false;
    }

    /**
     * A point read back from the local database.
     */
    public AccessPoint(String ssid, String bssid, double latitude, double longitude, String geohash, String countryCode,
                       int confidence, HotspotVisibility visibility, ContributionStatus status, int modifiedAt) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geohash = geohash;
        this.countryCode = countryCode;
        this.confidence = confidence;
        this.visibility = visibility;
        this.contributionStatus = status;
        this.modifiedAt = modifiedAt;
        downloaded = true;
    }

    /**
     * A network seen in a scan, placed at the user's last location.
     */
    public AccessPoint(ScanResult result, HotspotVisibility visibility, ContributionStatus status) {
        this(result.SSID, result.BSSID);
        this.visibility = visibility;
        this.contributionStatus = status;
        level = result.level;
        inRange = true;
    }

    /**
     * The connected network, placed at the user's last location.
     */
    public AccessPoint(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
        visibility = HotspotVisibility.CONTRIBUTED;
        contributionStatus = ContributionStatus.ADDED;
        // Epoch seconds cut to an int; for example, 1700000000123 ms becomes 1700000000.
        modifiedAt = (int) (System.currentTimeMillis() / 1000);
        Location location = WorldWifi.getInstance().getLastLocation();
        // Without a last fix the point stays at 0, 0, so hasLocation and isValid are false.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public String getId() {
        // A null part shows as "null". Quotes in the SSID are kept. For example, "\"Cafe\"" with
        // "aa:bb" gives "\"Cafe\"~aa:bb".
        return ssid + "~" + bssid;
    }

    public String getName() {
        return getId();
    }

    public boolean isValid() {
        return ssid != null && bssid != null && hasLocation();
    }

    public boolean hasLocation() {
        // Only a point at exactly 0, 0 counts as having no location; one zero coordinate is
        // allowed.
        return latitude != 0 || longitude != 0;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Returns modifiedAt in epoch seconds.
     */
    public int getMinId() {
        return modifiedAt;
    }

    /**
     * Above 0 the point is new on the server, below 0 it was removed there.
     */
    public int getSyncState() {
        // This shares the confidence field, so it is positive (100) unless a constructor passed a
        // different confidence.
        return confidence;
    }

    /**
     * Rating from 0 to 10.
     */
    public float getRating() {
        // For example, 75 gives 7.5 and the default 100 gives 10.0. Nothing clamps the range.
        return confidence / 10f;
    }

    public void setFlags(boolean inRange, boolean visible) {
        this.inRange = inRange;
        this.visible = visible;
    }

    public boolean isInRange() {
        return inRange;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void markDeleted() {
        deleted = true;
    }

    public boolean isWorldWifi() {
        // Only PUBLIC counts; CONTRIBUTED and PRIVATE do not.
        return visibility == HotspotVisibility.PUBLIC;
    }

    public boolean isContributed() {
        // Only UPLOADED counts. ADDED means the point is not yet taken by the server.
        return contributionStatus == ContributionStatus.UPLOADED;
    }

    public void setContributionStatus(ContributionStatus status) {
        contributionStatus = status;
    }

    /**
     * The SSID, never null; unquoted drops the quotes Android puts around it.
     */
    public String getSsid(boolean unquoted) {
        String s = ssid == null ? "" : ssid;
        // Every quote is removed, including ones inside the name; for example, "\"Cafe\"" becomes
        // Cafe.
        return unquoted ? s.replace("\"", "") : s;
    }

    /**
     * The BSSID without colons.
     */
    public String getBssid() {
        // For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A null BSSID gives "".
        return bssid == null ? "" : bssid.replace(":", "");
    }

    /**
     * Signal bars from 0 to 4; 0 for a point that was not scanned.
     */
    public int getSignalLevel() {
        // Five levels give 0 to 4. The unscanned value Integer.MIN_VALUE gives 0.
        return WifiManager.calculateSignalLevel(level, 5);
    }

    /**
     * Metres to the user's last location, or Float.MAX_VALUE when either location is unknown.
     */
    public float getDistance() {
        Location location = WorldWifi.getInstance().getLastLocation();
        if (location == null || !hasLocation()) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        // The distance in metres lands in results[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
        return results[0];
    }

    public String getDistanceText() {
        float distance = getDistance();
        // The sentinel from getDistance is compared exactly and shows as an empty text.
        if (distance == Float.MAX_VALUE) {
            return "";
        }
        // The < 1000 test runs before rounding, so 999.6 shows as "1000 m". 1500 shows as "1.5
        // km". Locale.US keeps the decimal point a dot.
        return distance < 1000 ? Math.round(distance) + " m" : String.format(Locale.US, "%.1f km", distance / 1000);
    }

    /**
     * The values of the local database's data columns, in the order AccessPointStore.insertAccessPoints
     * writes them.
     */
    public Object[] toRow() {
        // The order must match the insert's columns. A null enum is stored as the text "null".
        // level, flags and country are not stored.
        return new Object[]{ssid, bssid, latitude, longitude, geohash, countryCode, confidence,
                String.valueOf(visibility), String.valueOf(contributionStatus), modifiedAt};
    }

    public MarkerOptions toMarkerOptions(Icon icon) {
        return new MarkerOptions().position(getLatLng()).title(getName()).icon(icon);
    }

    /**
     * Uses the marker icon for zoom 16, the zoom the map shows a selected point at.
     */
    public MarkerOptions toMarkerOptions() {
        WorldWifi app = WorldWifi.getInstance();
        // A fresh Icon is built on every call.
        return toMarkerOptions(IconFactory.getInstance(app).fromResource(app.getMarkerIcon(16)));
    }
}
