package app.server.request;

/**
 * Success handler for location reports; only prints the response and never calls the callback.
 */
class TouristResponseListener implements b.b.a.p.b_2<String> {
    final UserLocationReport owner;
    final BaseApi.ResultCallback callback;
    TouristResponseListener(UserLocationReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(String response) {
        System.out.println("tourist response:"+response);
    }
}
