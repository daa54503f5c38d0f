package app.server.request;

import android.net.Uri;

import com.android.volley.Request;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.response.ResponseParser;

/**
 * Base of the server requests: holds the parameters, headers and JSON a request sends, and puts
 * the Volley request a subclass builds in send() on the app's queue.
 */
public abstract class BaseApi {

    public enum ResultCode {
        Success, Fail, Unauthorised, InsufficientCredit
    }

    /**
     * Receives the outcome of a request and, on success, its parsed answer.
     */
    public interface ResultCallback {
        void onResult(ResultCode code, ResponseParser response);
    }

    /**
     * A LinkedHashMap keeps insertion order, so the query string and the XML elements follow the
     * order of the putParam calls. Putting an existing key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Header order is not kept.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final JSONObject json = new JSONObject();
    private final JSONArray locations = new JSONArray();
    /**
     * This is the entry putJsonArrayEntry adds to. Null means the next call starts a new entry in
     * locations.
     */
    private JSONObject location;

    /**
     * The subclasses shown call this from their own constructor after filling in their data, so
     * anything set after that call is not sent.
     */
    protected abstract void send(ResultCallback resultCallback);

    /**
     * A null request (one that could not be built) is not queued.
     */
    protected void enqueue(Request<?> request) {
        if (request != null) {
            WorldWifi.getInstance().getRequestQueue().add(request);
        }
    }

    protected void putParam(String key, String value) {
        params.put(key, value);
    }

    void putHeader(String key, String value) {
        headers.put(key, value);
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    Map<String, String> getParams() {
        return params;
    }

    /**
     * The parameters as "?key=value&...", URL-encoded; empty when there are none.
     */
    protected String getQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The first pair gets '?' and later ones '&'. For example, {a=1, b=x y} gives
            // "?a=1&b=x%20y".
            query.append(query.length() == 0 ? '?' : '&')
                    .append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return query.toString();
    }

    protected void putJson(String key, Object value) {
        try {
            // A null value removes the key, which PurchaseApi relies on. A non-finite number
            // throws, is only printed, and the request still goes out without that key.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String getJsonBody() {
        return json.toString();
    }

    /**
     * Puts a field in the current location entry, starting the first entry if there is none.
     */
    protected void putJsonArrayEntry(String key, Object value) {
        if (location == null) {
            location = new JSONObject();
            // The entry is added to the array while it is still empty. Later puts change the same
            // object, so they show up in the array.
            locations.put(location);
        }
        try {
            location.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One location entry per ping.
     */
    protected void addLocations(ArrayList<WorldWifi.LocationPing> pings) {
        for (WorldWifi.LocationPing ping : pings) {
            // Without this reset, every ping would write into one shared entry and each one would
            // overwrite the last.
            location = null;
            putJsonArrayEntry("event", ping.event);
            putJsonArrayEntry("latitude", ping.latitude);
            putJsonArrayEntry("longitude", ping.longitude);
            putJsonArrayEntry("tmsi", ping.tmsi);
            putJsonArrayEntry("timestamp", ping.timestamp);
        }
    }

    /**
     * The location entries as a JSON array.
     */
    String getLocationsJson() {
        return locations.toString();
    }

    /**
     * The parameters as the elements of a hash document, e.g.
     * &lt;hash&gt;&lt;message&gt;...&lt;/message&gt;&lt;level&gt;info&lt;/level&gt;&lt;/hash&gt;.
     */
    String getDocumentXml() {
        StringBuilder xml = new StringBuilder("<hash>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys become element names as they are, so they must already be valid XML names.
            // Values must be non-null. '&' is escaped first so that the '&' of "&lt;" is not
            // escaped again; for example, "a<b&c" becomes "a&lt;b&amp;c".
            xml.append('<').append(e.getKey()).append('>')
                    .append(e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(e.getKey()).append('>');
        }
        return xml.append("</hash>").toString();
    }
}
