package app.server.request;

/**
 * Success handler for log messages; a null callback is allowed.
 */
class LogMessageSuccessListener implements b.b.a.p.b_2<String> {
    final LogMessageReport owner;
    final BaseApi.ResultCallback callback;
    LogMessageSuccessListener(LogMessageReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void a(String s) {
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Success, null);
        }

    }
}
