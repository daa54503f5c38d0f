/*
 * Maps a failed purchased-products fetch to a result: HTTP 402 becomes InsufficientCredit, and
 * anything else Fail.
 */
package app.server.request;

class PurchasedProductsErrorListener implements com.android.volley.Response.ErrorListener {
    final PurchasedProductsFetch owner;
    final BaseApi.ResultCallback callback;
    PurchasedProductsErrorListener(PurchasedProductsFetch owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {

        try {
            BaseApi.ResultCode result = BaseApi.ResultCode.Fail;
            // A null error or a missing network response, as on a timeout, leaves the result as
            // Fail.
            if (volleyError != null) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 402)
                    result = BaseApi.ResultCode.InsufficientCredit;
            }
            callback.onResult(result, null);
        } catch (Exception e) {
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
