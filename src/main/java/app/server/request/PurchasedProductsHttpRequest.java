package app.server.request;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request for purchased products; auth and accept headers come from app state at send time.
 */
class PurchasedProductsHttpRequest extends b.b.a.a.k {
    final PurchasedProductsFetch owner;
    PurchasedProductsHttpRequest(PurchasedProductsFetch owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        owner.putHeader("Accept", com.talradex.worldwifi.state.WorldWifi.getInstance().getDebugLogger().getAcceptHeader());
        return owner.getHeaders();
    }
    @Override
    protected Map<String, String> h() {
        // Builds fresh parameters instead of the owner's map, so only location is sent.
        Map<String, String> params = new HashMap<>();
        params.put("location", com.talradex.worldwifi.state.WorldWifi.getInstance().getCurrencyCode2());
        return params;
    }
}
