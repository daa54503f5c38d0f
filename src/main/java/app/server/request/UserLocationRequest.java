/*
 * POST that sends the owner's location JSON as the body, with a JSON content type and no
 * Authorization header.
 */
package app.server.request;

import java.util.Map;

class UserLocationRequest extends com.android.volley.toolbox.StringRequest {
    final UserLocationReport owner;
    UserLocationRequest(UserLocationReport owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // The body is read when Volley runs the request, so entries added to the owner before then
        // are included; the bytes use the platform default charset.
        return owner.getLocationsJson().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        owner.putHeader("Content-Type","application/json");
        return owner.getHeaders();
    }

}
