package app.server.request;

import java.util.Map;

/**
 * GET request for device registration; parameters are already in the URL.
 */
class DeviceRegistrationRequest extends b.b.a.a.k {
    final DeviceRegistration owner;
    DeviceRegistrationRequest(DeviceRegistration owner, int method, String url, b.b.a.p.b_2 listener, b.b.a.p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> e() throws b.b.a.a_2 {
        System.out.println("Using imsi header");
        // Uses getAuthHeaderValue, unlike the other requests which use getAuthHeader.
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeaderValue());
        return owner.getHeaders();
    }
}
