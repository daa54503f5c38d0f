/*
 * Submits a batch of open points as one JSON POST, with the auth token under tmsi and a fixed
 * realm. The constructor builds the body and sends at once, but only when the list has at least
 * one point; an empty list sends nothing and the callback is never called.
 */
package app.server.request;

import com.android.volley.Request;

import java.util.List;

import app.wifi.model.OpenPoint;

public class OpenPointsRequest extends BaseApi {
    /**
     * SubmitPointsRequest sets this when a response is parsed; it stays 0 until then.
     */
    int statusCode = 0;
    List<OpenPoint> points;

    public OpenPointsRequest(List<OpenPoint> points, ResultCallback resultCallback) {
        super();
        this.points = points;
        boolean needsSubmit = false;
        org.json.JSONArray entries = new org.json.JSONArray();
        for (OpenPoint point : points) {
            entries.put(point.toJson());
            needsSubmit = true;
        }

        // Every key goes in before send, because Volley reads the body from the owner when it runs
        // the request.
        putJson("points", entries);
        putJson("tmsi", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthToken());
        putJson("realm", "https://io.vendor.example");

        if (needsSubmit) {
            send(resultCallback);
        }
    }

    protected void send(ResultCallback resultCallback) {
        enqueue(new SubmitPointsRequest(this, Request.Method.POST, "https://app.vendor.example/maps/submit_open_points.json", new OpenPointsSuccessListener(this, resultCallback),
                new OpenPointsErrorListener(this, resultCallback)));
    }
}
