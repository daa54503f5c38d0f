package app.server.request;

import java.util.HashMap;
import java.util.Map;

/**
 * GET request for the bounding-box query; all parameters travel in the URL.
 */
class GetBoundingBoxRequest extends b.b.a.a.k {
    final BoundingBoxRequest owner;
    GetBoundingBoxRequest(BoundingBoxRequest owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        // Returns a fresh empty map, so no auth or content headers are sent.
        return new HashMap<>();
    }
}
