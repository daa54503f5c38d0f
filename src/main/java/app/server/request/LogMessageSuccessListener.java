package app.server.request;

/**
 * Success handler for log messages; a null callback is allowed.
 */
class LogMessageSuccessListener implements com.android.volley.Response.Listener<String> {
    final LogMessageReport owner;
    final BaseApi.ResultCallback callback;
    LogMessageSuccessListener(LogMessageReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Success, null);
        }

    }
}
