/*
 * Parses the purchased-products reply into a PurchaseResponse and hands it on as Success.
 */
package app.server.request;

import api.response.PurchaseResponse;
import wifi.error.DataException;

class PurchasedProductsSuccessListener implements com.android.volley.Response.Listener<String> {
    final PurchasedProductsFetch owner;
    final BaseApi.ResultCallback callback;
    PurchasedProductsSuccessListener(PurchasedProductsFetch owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        try {
            PurchaseResponse response = new PurchaseResponse(s);
            callback.onResult(BaseApi.ResultCode.Success, response);
        } catch (DataException e) {
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
