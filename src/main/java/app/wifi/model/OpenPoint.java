package app.wifi.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An open network seen in a scan, as stored in the "open" table and uploaded to the server.
 */
public class OpenPoint {
    public String ssid;
    public String bssid;
    public double latitude;
    public double longitude;
    public int signal;
    public double accuracy;
    public int createdAt;
    public int locationAge;
    public double altitude;

    /**
     * The keys follow the table's column names.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A non-finite number throws and is ignored, so the later keys are missing from the
        // returned object. A null ssid or bssid leaves its key out.
        try {
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("signal", signal);
            json.put("accuracy", accuracy);
            json.put("created_at", createdAt);
            json.put("location_age", locationAge);
            json.put("altitude", altitude);
        } catch (JSONException e) {
        }
        return json;
    }
}
