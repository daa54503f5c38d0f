package app.server.request;

import java.util.Map;

/**
 * POST request whose form parameters come from the owner, with the app's auth header read at send
 * time.
 */
class FormPostRequest extends com.android.volley.toolbox.StringRequest {
    final BaseApi owner;
    FormPostRequest(BaseApi owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        return owner.getHeaders();
    }

    @Override
    public Map<String, String> getParams() {
        return owner.getParams();
    }
}
