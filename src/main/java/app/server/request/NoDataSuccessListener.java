package app.server.request;

/**
 * Success handler that ignores the body and reports Success when a callback is present.
 */
class NoDataSuccessListener implements b.b.a.p.b_2<String> {
    final PurchaseApi owner;
    final BaseApi.ResultCallback callback;
    NoDataSuccessListener(PurchaseApi owner, BaseApi.ResultCallback callback) {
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
