/*
 * Turns a failed purchase report into a result code for the callback, reading the HTTP status when
 * Volley has one.
 */
package app.server.request;

/**
 * Error handler for purchases and purchase reports; HTTP 400 or 402 means InsufficientCredit,
 * everything else Fail.
 */
class PurchaseErrorListener2 implements com.android.volley.Response.ErrorListener {
    final BaseApi owner;
    final BaseApi.ResultCallback callback;
    PurchaseErrorListener2(BaseApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        BaseApi.ResultCode result = BaseApi.ResultCode.Fail;
        // This stays -1 when there is no network response, as on a timeout, so the result is Fail.
        int code = -1;

        if (volleyError.networkResponse != null){
            code = volleyError.networkResponse.statusCode;
            // For example, 402 gives InsufficientCredit, while 401 or 500 give Fail.
            if (code == 400 || code == 402){
                result = BaseApi.ResultCode.InsufficientCredit;
            }
        }
        // Neither the error nor the callback is null-checked, so both must be present.
        callback.onResult(result, null);
    }
}
