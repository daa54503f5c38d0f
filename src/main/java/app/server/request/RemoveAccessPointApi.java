package app.server.request;

import app.wifi.core.model.AccessPoint;

import com.android.volley.Request;

/**
 * Removes an access point from the server's map; sends from the constructor.
 */
public class RemoveAccessPointApi extends BaseApi {

    public RemoveAccessPointApi(AccessPoint accessPoint, ResultCallback resultCallback) {
        // The SSID goes without quotes, as on submit. Using lastIndexOf below lets an SSID
        // containing '~' still give the BSSID: "a~b~aa:bb" yields "aa:bb".
        putJson("ss", accessPoint.getSsid(true));
        // The BSSID as the point's id holds it, so the server's answers keep the same id.
        putJson("bs", accessPoint.getId().substring(accessPoint.getId().lastIndexOf('~') + 1));
        putJson("tmsi", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthToken());
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        // This goes to a fixed host, not getBaseUrl like the account calls.
        enqueue(new PurchaseHttpRequest(this, Request.Method.POST, "https://app.vendor.example/maps/remove_access_point.json",
                new NoDataSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback)));
    }
}
