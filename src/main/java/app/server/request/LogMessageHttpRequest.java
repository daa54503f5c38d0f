package app.server.request;

import java.util.Map;

/**
 * POST request carrying the owner's XML document as the body, plus form parameters.
 */
class LogMessageHttpRequest extends b.b.a.a.k {
    final LogMessageReport owner;
    LogMessageHttpRequest(LogMessageReport owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] a() throws b.b.a.a_2 {
        // Encoded with the platform default charset.
        return owner.getDocumentXml().getBytes();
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
