/*
 * Reports Success with no data once a purchase report is accepted, ignoring the body; the callback
 * must not be null.
 */
package app.server.request;

class PurchaseSuccessListener implements com.android.volley.Response.Listener<String> {
    final PurchaseReport owner;
    final BaseApi.ResultCallback callback;
    PurchaseSuccessListener(PurchaseReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        callback.onResult(BaseApi.ResultCode.Success, null);
    }
}
