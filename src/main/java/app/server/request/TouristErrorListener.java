package app.server.request;

/**
 * Error handler for location reports; only prints the error, with no callback.
 */
class TouristErrorListener implements b.b.a.p.a_2 {
    final UserLocationReport owner;
    TouristErrorListener(UserLocationReport owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void a(b.b.a.u volleyError) {
        System.out.println("tourist ERROR:"+volleyError.toString());
    }

}
