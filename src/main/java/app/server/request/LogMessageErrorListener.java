package app.server.request;

/**
 * Error handler for log messages; any error becomes Fail when a callback is present.
 */
class LogMessageErrorListener implements com.android.volley.Response.ErrorListener {

    final LogMessageReport owner;
    final BaseApi.ResultCallback callback;
    LogMessageErrorListener(LogMessageReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
