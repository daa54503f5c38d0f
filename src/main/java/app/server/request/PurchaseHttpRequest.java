package app.server.request;

import java.util.Map;

/**
 * POST request that sends the purchase JSON with auth and JSON content type.
 */
class PurchaseHttpRequest extends b.b.a.a.k {
    final PurchaseReport owner;
    PurchaseHttpRequest(PurchaseReport owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] a() throws b.b.a.a_2 {
        String json = owner.getJsonBody();
        return json.getBytes();
    }

    @Override
    public String b() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        owner.putHeader("Content-Type","application/json");
        return owner.getHeaders();
    }

}
