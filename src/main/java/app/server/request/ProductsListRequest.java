/*
 * Fetches the products on offer for the user's location code and locale, sending at once from the
 * constructor.
 */
package app.server.request;

import android.util.Log;

public class ProductsListRequest extends BaseApi {
    private final String productsPath = "/api/devices/get_products";

    public ProductsListRequest(ResultCallback resultCallback) {
        // location comes from getCurrencyCode2 and language from getLocale; app_name is fixed.
        putParam("location", com.talradex.worldwifi.state.WorldWifi.getInstance().getCurrencyCode2());
        putParam("language", com.talradex.worldwifi.state.WorldWifi.getInstance().getLocale());
        putParam("app_name","worldwifi");

        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        String url = com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + productsPath;
        Log.d("GetProductsRequest", url + getQueryString());
        // Method 1 is Volley's POST, so these params go in the form body; the query string appears
        // only in the debug log line above.
        com.android.volley.toolbox.StringRequest request =
                new ProductsListHttpRequest(this, 1, url,
                        new ProductsListSuccessListener(this, resultCallback), new ProductsListErrorListener(this, resultCallback));
        enqueue(request);
    }
}
