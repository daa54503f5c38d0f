/*
 * Uploads the user's location as JSON to an events endpoint with no callback. Volley reads the
 * body from getLocationsJson when it runs the request.
 */
package app.server.request;

import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Posts a location event or a list of location pings; each constructor sends straight away.
 */
public class UserLocationReport extends BaseApi {

    public UserLocationReport(String event) {

        // Any exception while building, including one from a null event, is caught and ends the
        // constructor with nothing sent.
        try {
            // With no last known location the event is dropped and nothing is sent.
            if (com.talradex.worldwifi.state.WorldWifi.getInstance().lastLocation != null){
                // put the location in this request
                // event type
                putJsonArrayEntry("event", event);
                // A bssid is added only for the connection event.
                if (event.equals("connection")){
                    putJsonArrayEntry("bssid", com.talradex.worldwifi.state.WorldWifi.getInstance().getConnectedBssid());
                }
                // location coordinates
                putJsonArrayEntry("latitude", com.talradex.worldwifi.state.WorldWifi.getInstance().lastLocation.getLatitude());
                putJsonArrayEntry("longitude", com.talradex.worldwifi.state.WorldWifi.getInstance().lastLocation.getLongitude());
                // tmsi
                putJsonArrayEntry("tmsi", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthToken());
                putJsonArrayEntry("timestamp", currentTimestamp());

                send(null);
            }
        } catch (Exception e){}

    }

    public UserLocationReport(ArrayList<com.talradex.worldwifi.state.WorldWifi.LocationPing> pings) {
        super();
        addLocations(pings);
        send(null);
    }

    public static String currentTimestamp() {
        // Gives the date and 24-hour time with milliseconds, then an ISO offset such as +02:00, or
        // Z at zero offset; Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS XXX", Locale.US);
        return sdf.format(Calendar.getInstance().getTime());
    }

    protected void send(ResultCallback resultCallback) {
        // Both constructors pass a null callback, so success and failure are only printed.
        System.out.println("sending tourist request with body: "+getLocationsJson());
        enqueue(new UserLocationRequest(this, Request.Method.POST, "https://events.vendor.example/maps/user_location.json",
                new UserLocationSuccessListener(this, resultCallback), new UserLocationErrorListener(this)));
    }
}
