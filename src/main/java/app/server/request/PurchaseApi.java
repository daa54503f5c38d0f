package app.server.request;

import app.worldwifi.model.Product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to verify a store purchase of a product, or, with no store purchase, to pay for
 * it from the credit. Sends from the constructor.
 */
public class PurchaseApi extends BaseApi {

    public PurchaseApi(Product product, String signature, String token, String sku, String orderId, String androidId,
                       String phoneCountry, ResultCallback resultCallback) {
        // A JSONException skips the remaining puts, but send below still runs, so the body may
        // lack the product.
        try {
            JSONObject jsonProduct = new JSONObject();
            // The id and cost go as strings, not numbers; for example, a base price of 2.5f is
            // sent as "2.5".
            jsonProduct.put("id", Integer.toString(product.getProductId()));
            jsonProduct.put("cost", Float.toString(product.getBasePrice()));
            jsonProduct.put("location", phoneCountry);
            // Store fields are null for a purchase from credit, and null values are left out.
            jsonProduct.put("receipt", token);
            jsonProduct.put("sku", sku);
            jsonProduct.put("order_id", orderId);
            jsonProduct.put("android_id", androidId);
            jsonProduct.put("signature", signature);
            putJson("product", jsonProduct);
            // app_name sits at the top level, beside product.
            putJson("app_name", "worldwifi");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        // Method 1 is Volley's Request.Method.POST.
        com.android.volley.toolbox.StringRequest request =
                new PurchaseHttpRequest(this, 1, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/purchase",
                        new NoDataSuccessListener(this, resultCallback), new PurchaseErrorListener2(this, resultCallback));
        enqueue(request);
    }
}
