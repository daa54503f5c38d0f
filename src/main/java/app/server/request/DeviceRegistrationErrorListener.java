package app.server.request;

/**
 * Error handler for device registration; any network error becomes Fail.
 */
class DeviceRegistrationErrorListener implements b.b.a.p.a_2 {
    final DeviceRegistration owner;
    final BaseApi.ResultCallback callback;
    DeviceRegistrationErrorListener(DeviceRegistration owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void a(b.b.a.u volleyError) {
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
