package app.server.request;

import api.response.LocationResponse;
import wifi.error.DataException;

/**
 * Success handler for a contributed access point; hands the point back in a LocationResponse.
 */
class LocationSuccessListener implements com.android.volley.Response.Listener<String> {
    final SubmitAccessPointApi owner;
    final BaseApi.ResultCallback callback;
    LocationSuccessListener(SubmitAccessPointApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        if (callback != null){
            try {
                callback.onResult(BaseApi.ResultCode.Success, new LocationResponse(s, owner.accessPoint));
            } catch (DataException e) {
                callback.onResult(BaseApi.ResultCode.Fail, null);
            }
        }
    }
}
