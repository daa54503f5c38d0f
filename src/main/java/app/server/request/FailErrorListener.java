package app.server.request;

/**
 * Error handler for device registration, sign-up, sign-in, credits, access points and log
 * messages; any network error becomes Fail.
 */
class FailErrorListener implements com.android.volley.Response.ErrorListener {
    final BaseApi owner;
    final BaseApi.ResultCallback callback;
    FailErrorListener(BaseApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // The error's details are dropped and the response is always null, so callers only learn
        // that the request failed.
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
