/*
 * Handles a successful access-point query: it clears the scanner's requestPending flag, parses the
 * body into a PointsResponse and passes that on as Success.
 */
package app.server.request;

import api.response.PointsResponse;
import wifi.error.DataException;

class AccessPointsSuccessListener implements com.android.volley.Response.Listener<String> {
    final BoundingBoxRequest owner;
    final BaseApi.ResultCallback callback;
    AccessPointsSuccessListener(BoundingBoxRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        // The flag is cleared before the null check, so it is reset even when no callback was
        // given.
        com.talradex.worldwifi.state.WorldWifi.getInstance().getScanner().requestPending = false;
        if (callback != null){
            try {
                // Parsing needs the owner's GetPointsRequest as well as the body; a DataException
                // from parsing is reported as Fail with null data.
                callback.onResult(BaseApi.ResultCode.Success, new PointsResponse(s, owner.request));
            } catch (DataException e) {
                if (callback != null){
                    callback.onResult(BaseApi.ResultCode.Fail, null);
                }
            }
        }
    }
}
