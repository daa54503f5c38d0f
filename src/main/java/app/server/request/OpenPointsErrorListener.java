package app.server.request;

import api.response.PointsListResponse;

/**
 * Error handler for the open-points upload; hands the points back for another try.
 */
class OpenPointsErrorListener implements com.android.volley.Response.ErrorListener {
    final OpenPointsRequest owner;
    final BaseApi.ResultCallback callback;
    OpenPointsErrorListener(OpenPointsRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Unlike FailErrorListener there is no null check, so a callback is required. The same
        // points list is handed back.
        callback.onResult(BaseApi.ResultCode.Fail, new PointsListResponse(owner.points));
    }
}
