package app.server.request;

import java.util.Map;

/**
 * POST request that sends the owner's JSON with the app's auth header.
 */
class JsonPostRequest extends com.android.volley.toolbox.StringRequest {
    final BaseApi owner;
    JsonPostRequest(BaseApi owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        return owner.getJsonBody().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        return owner.getHeaders();
    }
}
