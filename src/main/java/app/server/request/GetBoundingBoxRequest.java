/*
 * Plain GET for the bounding-box query, with all of its data in the URL.
 */
package app.server.request;

import java.util.HashMap;
import java.util.Map;

class GetBoundingBoxRequest extends com.android.volley.toolbox.StringRequest {
    final BoundingBoxRequest owner;
    GetBoundingBoxRequest(BoundingBoxRequest owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // A fresh empty map means no Authorization header and none of the owner's headers are
        // sent.
        return new HashMap<>();
    }
}
