/*
 * POST for the purchased-products list with auth and Accept headers and a single location form
 * field.
 */
package app.server.request;

import java.util.HashMap;
import java.util.Map;

class PurchasedProductsHttpRequest extends com.android.volley.toolbox.StringRequest {
    final PurchasedProductsFetch owner;
    PurchasedProductsHttpRequest(PurchasedProductsFetch owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        // The Accept value comes from the debug logger's getAcceptHeader and is read each time
        // Volley asks for headers.
        owner.putHeader("Accept", com.talradex.worldwifi.state.WorldWifi.getInstance().getDebugLogger().getAcceptHeader());
        return owner.getHeaders();
    }
    @Override
    protected Map<String, String> getParams() {
        // A new map is built on each call and the owner's params are not used; location comes from
        // getCurrencyCode2.
        Map<String, String> params = new HashMap<>();
        params.put("location", com.talradex.worldwifi.state.WorldWifi.getInstance().getCurrencyCode2());
        return params;
    }
}
