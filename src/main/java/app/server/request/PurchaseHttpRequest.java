/*
 * Sends the owner's JSON as a POST body with the app's Authorization header.
 */
package app.server.request;

import java.util.Map;

/**
 * POST request that sends the owner's JSON (purchases, access points) with auth and JSON content
 * type.
 */
class PurchaseHttpRequest extends com.android.volley.toolbox.StringRequest {
    final BaseApi owner;
    PurchaseHttpRequest(BaseApi owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // getJsonBody must return non-null, and its bytes use the platform default charset while
        // the declared type names UTF-8.
        String json = owner.getJsonBody();
        return json.getBytes();
    }

    /**
     * The content type is given both here, where Volley reads the body type, and as an explicit
     * header below.
     */
    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        owner.putHeader("Content-Type","application/json");
        return owner.getHeaders();
    }

}
