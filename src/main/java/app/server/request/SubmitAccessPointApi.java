package app.server.request;

import app.wifi.core.model.AccessPoint;

import com.android.volley.Request;

/**
 * Contributes an access point to the server's map, with the keys of the bounding-box answer;
 * sends from the constructor.
 */
public class SubmitAccessPointApi extends BaseApi {
    /**
     * Kept so the success handler can return this point, since the answer body is not read for it.
     */
    final AccessPoint accessPoint;

    public SubmitAccessPointApi(AccessPoint accessPoint, ResultCallback resultCallback) {
        this.accessPoint = accessPoint;
        putJson("ss", accessPoint.getSsid(true));
        // The BSSID as the point's id holds it, so the server's answers keep the same id.
        putJson("bs", accessPoint.getId().substring(accessPoint.getId().lastIndexOf('~') + 1));
        // A point without a location sends 0, 0, which hasLocation treats as no location.
        putJson("la", accessPoint.getLatLng().getLatitude());
        putJson("lo", accessPoint.getLatLng().getLongitude());
        putJson("tmsi", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthToken());
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        // This goes to a fixed host, not getBaseUrl. Its success path differs from the remove
        // call's.
        enqueue(new PurchaseHttpRequest(this, Request.Method.POST, "https://app.vendor.example/maps/submit_access_point.json",
                new SubmitAccessPointSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback)));
    }
}
