package app.server.request;

import api.response.PurchaseResponse;
import wifi.error.DataException;

/**
 * Success handler for purchased products; a body that fails to parse is reported as Fail.
 */
class PurchasedProductsSuccessListener implements b.b.a.p.b_2<String> {
    final PurchasedProductsFetch owner;
    final BaseApi.ResultCallback callback;
    PurchasedProductsSuccessListener(PurchasedProductsFetch owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void a(String s) {
        try {
            PurchaseResponse response = new PurchaseResponse(s);
            callback.onResult(BaseApi.ResultCode.Success, response);
        } catch (DataException e) {
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
