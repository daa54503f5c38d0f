/*
 * Maps a failed access-point query to a result code for the caller, after clearing the scanner's
 * requestPending flag; the callback is skipped when null.
 */
package app.server.request;

import java.net.HttpURLConnection;

class AccessPointsErrorListener implements com.android.volley.Response.ErrorListener {

    final BoundingBoxRequest owner;
    final BaseApi.ResultCallback callback;
    AccessPointsErrorListener(BoundingBoxRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // A failed query releases the scanner as an answered one does.
        com.talradex.worldwifi.state.WorldWifi.getInstance().getScanner().requestPending = false;
        BaseApi.ResultCode result = BaseApi.ResultCode.Fail;
        // Fail is the default, and code stays -1 when Volley has no network response, as on a
        // timeout, so that case also ends as Fail.
        int code = -1;
        if (error.networkResponse != null){
            code = error.networkResponse.statusCode;
            // Only HTTP 401 is singled out: 401 gives Unauthorised, while 404 or 500 stay Fail.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                result = BaseApi.ResultCode.Unauthorised;
            }
        }
        if (callback != null){
            callback.onResult(result, null);
        }
    }
}
