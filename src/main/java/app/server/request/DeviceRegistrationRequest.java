/*
 * GET request for device registration that puts an Authorization header from getImsiAuthHeader on
 * the owner before returning the owner's headers.
 */
package app.server.request;

import java.util.Map;

class DeviceRegistrationRequest extends com.android.volley.toolbox.StringRequest {
    final DeviceRegistration owner;
    DeviceRegistrationRequest(DeviceRegistration owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    /**
     * Volley asks for headers when it runs the request, so the auth value is read at that point,
     * not when this object is built.
     */
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        System.out.println("Using imsi header");
        // Uses getImsiAuthHeader, unlike the other requests which use getAuthHeader.
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getImsiAuthHeader());
        return owner.getHeaders();
    }
}
