/*
 * Parses the product-list reply into a ProductsResponse and passes it on as Success; a
 * DataException from parsing becomes Fail with null data.
 */
package app.server.request;

import api.response.ProductsResponse;
import wifi.error.DataException;

class ProductsListSuccessListener implements com.android.volley.Response.Listener<String> {
    final ProductsListRequest owner;
    final BaseApi.ResultCallback callback;
    ProductsListSuccessListener(ProductsListRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        // The callback is not null-checked here, so ProductsListRequest must be given one.
        try {
            ProductsResponse response = new ProductsResponse(s);
            callback.onResult(BaseApi.ResultCode.Success, response);
        } catch (DataException e){
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
