package app.server.request;

import java.util.Map;

/**
 * POST request for credit consumption; guid goes as form parameters and auth comes from the app
 * state.
 */
class ConsumeCreditRequest extends b.b.a.a.k {
    final ConsumeCreditReport owner;

    ConsumeCreditRequest(ConsumeCreditReport owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        // The auth header is read at send time, so it follows the current app state.
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        return owner.getHeaders();
    }
    @Override
    public Map<String, String> h() {
        return owner.getParams();
    }
}
