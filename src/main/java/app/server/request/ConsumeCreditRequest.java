package app.server.request;

import java.util.Map;

/**
 * Form POST request (credit consumption, sign-up, sign-in, credits); the owner's parameters go as
 * the form and auth comes from the app state.
 */
class ConsumeCreditRequest extends com.android.volley.toolbox.StringRequest {
    final BaseApi owner;

    ConsumeCreditRequest(BaseApi owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // The auth header is read at send time, so it follows the current app state.
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        return owner.getHeaders();
    }
    @Override
    public Map<String, String> getParams() {
        return owner.getParams();
    }
}
