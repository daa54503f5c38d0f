package app.server.request;

/**
 * Error handler for purchase reports; HTTP 400 or 402 means InsufficientCredit, everything else
 * Fail.
 */
class PurchaseErrorListener2 implements b.b.a.p.a_2 {
    final PurchaseReport owner;
    final BaseApi.ResultCallback callback;
    PurchaseErrorListener2(PurchaseReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(b.b.a.u volleyError) {
        BaseApi.ResultCode result = BaseApi.ResultCode.Fail;
        int code = -1;

        if (volleyError.a != null){
            code = volleyError.a.a;
            if (code == 400 || code == 402){
                result = BaseApi.ResultCode.InsufficientCredit;
            }
        }
        callback.onResult(result, null);
    }
}
