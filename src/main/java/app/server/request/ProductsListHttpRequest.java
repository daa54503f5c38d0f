package app.server.request;

import java.util.Map;

/**
 * POST request for the product list; location, language and app name go as form parameters.
 */
class ProductsListHttpRequest extends b.b.a.a.k {
    final ProductsListRequest owner;
    ProductsListHttpRequest(ProductsListRequest owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        return owner.getHeaders();
    }
    @Override
    public Map<String, String> h() {
        return owner.getParams();
    }
}
