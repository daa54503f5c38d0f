package app.server.request;

import java.net.HttpURLConnection;

import api.response.PointsListResponse;

/**
 * Success handler for the open-points upload; a status other than 200 is a failure that hands the
 * points back for another try.
 */
class OpenPointsSuccessListener implements com.android.volley.Response.Listener<String> {
    final OpenPointsRequest owner;
    final BaseApi.ResultCallback callback;
    OpenPointsSuccessListener(OpenPointsRequest owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        // Only exactly 200 counts as success. Any other status, including another 2xx such as 204,
        // hands the points back as Fail. There is no null check on callback here.
        if (owner.statusCode == HttpURLConnection.HTTP_OK) {
            callback.onResult(BaseApi.ResultCode.Success, null);
        } else {
            callback.onResult(BaseApi.ResultCode.Fail, new PointsListResponse(owner.points));
        }
    }
}
