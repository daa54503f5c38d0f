package app.server.request;

/**
 * Error handler for the bounding-box query; maps an HTTP 401 to Unauthorised and everything else
 * to Fail.
 */
class AccessPointsErrorListener implements b.b.a.p.a_2 {

    final BoundingBoxRequest owner;
    final BaseApi.ResultCallback callback;
    AccessPointsErrorListener(BoundingBoxRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(b.b.a.u error) {
        BaseApi.ResultCode result = BaseApi.ResultCode.Fail;
        int code = -1;
        // A null network response means no HTTP status, so the result stays Fail.
        if (error.a != null){
            code = error.a.a;
            if (code == 401) {
                result = BaseApi.ResultCode.Unauthorised;
            }
        }
        if (callback != null){
            callback.onResult(result, null);
        }
    }
}
