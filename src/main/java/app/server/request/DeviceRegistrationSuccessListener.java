/*
 * Parses the verify-token XML reply into a VerifyTokenResponse and hands it to the callback as
 * Success.
 */
package app.server.request;

import api.response.VerifyTokenResponse;
import wifi.error.DataException;

class DeviceRegistrationSuccessListener implements com.android.volley.Response.Listener<String> {
    final DeviceRegistration owner;
    final BaseApi.ResultCallback callback;
    DeviceRegistrationSuccessListener(DeviceRegistration owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        // With no callback the body is not parsed at all.
        if (callback != null){
            try {
                // A DataException from parsing is reported as Fail with null data instead of
                // propagating into Volley's delivery.
                callback.onResult(BaseApi.ResultCode.Success, new VerifyTokenResponse(s));
            } catch (DataException e) {
                if (callback != null){
                    callback.onResult(BaseApi.ResultCode.Fail, null);
                }
            }
        }
    }
}
