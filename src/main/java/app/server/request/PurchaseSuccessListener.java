package app.server.request;

/**
 * Success handler for a purchase report; expects a non-null callback.
 */
class PurchaseSuccessListener implements b.b.a.p.b_2<String> {
    final PurchaseReport owner;
    final BaseApi.ResultCallback callback;
    PurchaseSuccessListener(PurchaseReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void a(String s) {
        callback.onResult(BaseApi.ResultCode.Success, null);
    }
}
