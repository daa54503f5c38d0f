/*
 * Maps a failed product-list fetch to a result code: HTTP 402 becomes InsufficientCredit, and any
 * other error becomes Fail.
 */
package app.server.request;

class ProductsListErrorListener implements com.android.volley.Response.ErrorListener {
    final ProductsListRequest owner;
    final BaseApi.ResultCallback callback;
    ProductsListErrorListener(ProductsListRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        try{
            BaseApi.ResultCode result = BaseApi.ResultCode.Fail;
            // A null error, or one without a network response such as a timeout, stays Fail.
            if (volleyError != null) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 402)
                    result = BaseApi.ResultCode.InsufficientCredit;
            }
            callback.onResult(result, null);
        } catch (Exception e){
            // If the callback throws while handling the first result, it is called again with
            // Fail.
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
