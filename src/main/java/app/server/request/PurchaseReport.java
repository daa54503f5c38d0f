/*
 * Reports a completed in-app purchase as a JSON POST carrying the product, receipt and store
 * details. The constructor with a callback builds the body and sends at once, and
 * PurchaseErrorListener2 maps credit errors.
 */
package app.server.request;

import app.worldwifi.model.Product;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReport extends BaseApi {


    /**
     * Built when the object is created, from the base URL in effect at that moment.
     */
    private String purchasePath = com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/purchase_consumed";

    public PurchaseReport(Product product, String purchaseState, String receipt, String sku, String androidId) {
    }

    public PurchaseReport(Product product, String purchaseState, String receipt, String sku, String androidId, ResultCallback resultCallback) {
        this(product, purchaseState, receipt, sku, androidId);
        try{
            JSONObject jsonProduct = new JSONObject();
            // id and cost go as strings: product id 12 and base price 4.99f become "12" and
            // "4.99".
            jsonProduct.put("id", Integer.toString(product.getProductId()));
            jsonProduct.put("cost", Float.toString(product.getBasePrice()));
            jsonProduct.put("location", com.talradex.worldwifi.state.WorldWifi.getInstance().getCountryCode());

            jsonProduct.put("receipt", receipt);
            jsonProduct.put("sku", sku);
            jsonProduct.put("android_id", androidId);

            // The purchase state argument is sent under the key signature.
            jsonProduct.put("signature", purchaseState);
            putJson("product", jsonProduct);
            putJson("app_name","worldwifi");
        } catch (JSONException e){
            // A JSONException is only printed; the request is still sent, without the keys that
            // had not been put yet.
            e.printStackTrace();
        }
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        com.android.volley.toolbox.StringRequest request =
                new PurchaseHttpRequest(this, 1, purchasePath,
                        new PurchaseSuccessListener(this, resultCallback), new PurchaseErrorListener2(this, resultCallback));
        enqueue(request);
    }
}
