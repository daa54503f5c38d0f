/*
 * Fetches the products the device has bought, sending a POST at once from the constructor.
 */
package app.server.request;

public class PurchasedProductsFetch extends BaseApi {
    private final String purchasedPath = "/api/devices/get_purchased_products";

    public PurchasedProductsFetch(ResultCallback resultCallback) {
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        System.out.println("Purchased products request");
        // Method 1 is Volley's POST; no params are put on the owner, and the location form field
        // comes from PurchasedProductsHttpRequest.getParams instead.
        com.android.volley.toolbox.StringRequest request =
                new PurchasedProductsHttpRequest(this, 1, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + purchasedPath,
                        new PurchasedProductsSuccessListener(this, resultCallback), new PurchasedProductsErrorListener(this, resultCallback));
        enqueue(request);
    }
}
