/*
 * Reports the result of a contributed access point: the body and the submitted point go into a
 * SubmitAccessPointResponse, or Fail with null when parsing throws DataException.
 */
package app.server.request;

import api.response.SubmitAccessPointResponse;
import wifi.error.DataException;

/**
 * Success handler for a contributed access point; hands the point back in a SubmitAccessPointResponse.
 */
class SubmitAccessPointSuccessListener implements com.android.volley.Response.Listener<String> {
    final SubmitAccessPointApi owner;
    final BaseApi.ResultCallback callback;
    SubmitAccessPointSuccessListener(SubmitAccessPointApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        if (callback != null){
            try {
                // The owner's accessPoint is the one the request sent, so the response ties the
                // server's answer to that point.
                callback.onResult(BaseApi.ResultCode.Success, new SubmitAccessPointResponse(s, owner.accessPoint));
            } catch (DataException e) {
                callback.onResult(BaseApi.ResultCode.Fail, null);
            }
        }
    }
}
