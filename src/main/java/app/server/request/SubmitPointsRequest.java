package app.server.request;

import java.util.Map;

/**
 * Request for the open-points submission; its body, content type and headers all come from the
 * owning OpenPointsRequest.
 */
class SubmitPointsRequest extends b.b.a.a.k {
    final OpenPointsRequest owner;
    SubmitPointsRequest(OpenPointsRequest owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    protected b.b.a.p<String> a(b.b.a.k networkResponse) {
        // Records the response status on the owner before the normal parse, so the owner can read
        // it later.
        owner.statusCode = networkResponse.a;
        return super.a(networkResponse);
    }

    @Override
    public byte[] a() throws b.b.a.a_2 {
        // Body is the owner's JSON encoded with the platform default charset.
        return owner.getJsonBody().getBytes();
    }

    @Override
    public String b() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        // Adds the header to the owner's shared map on every call, so repeated calls overwrite
        // rather than duplicate it.
        owner.putHeader("Content-Type","application/json");
        return owner.getHeaders();
    }

}
