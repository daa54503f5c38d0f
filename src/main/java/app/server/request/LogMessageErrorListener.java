package app.server.request;

/**
 * Error handler for log messages; any error becomes Fail when a callback is present.
 */
class LogMessageErrorListener implements b.b.a.p.a_2 {

    final LogMessageReport owner;
    final BaseApi.ResultCallback callback;
    LogMessageErrorListener(LogMessageReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void a(b.b.a.u volleyError) {
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
