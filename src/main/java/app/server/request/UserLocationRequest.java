package app.server.request;

import java.util.Map;

/**
 * POST request for location reports, sending the owner's locations JSON as the body.
 */
class UserLocationRequest extends b.b.a.a.k {
    final UserLocationReport owner;
    UserLocationRequest(UserLocationReport owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] a() throws b.b.a.a_2 {
        // Body is re-read from the owner each time the queue asks for it.
        String json = owner.getLocationsJson();
        return json.getBytes();
    }

    @Override
    public String b() {
        return "application/json; charset=utf-8";
    }
    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        owner.putHeader("Content-Type","application/json");
        return owner.getHeaders();
    }

}
