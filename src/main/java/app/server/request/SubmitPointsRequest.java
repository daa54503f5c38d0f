/*
 * JSON POST that carries the owner's open points and records the HTTP status on the owner when a
 * response is parsed.
 */
package app.server.request;

import java.util.Map;

class SubmitPointsRequest extends com.android.volley.toolbox.StringRequest {
    final OpenPointsRequest owner;
    SubmitPointsRequest(OpenPointsRequest owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse networkResponse) {
        // This runs on Volley's worker thread before the success listener is called, so the
        // owner's statusCode is already set when that listener runs.
        owner.statusCode = networkResponse.statusCode;
        return super.parseNetworkResponse(networkResponse);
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
        // No Authorization header is added; the auth token travels in the JSON body under tmsi.
        owner.putHeader("Content-Type","application/json");
        return owner.getHeaders();
    }

}
