/*
 * Registers the device by sending the mobile number, token and notification token to the
 * verify-token endpoint as a GET. The three-argument constructor only stores the params; the one
 * with a callback also sends, and DeviceRegistrationSuccessListener parses the XML reply.
 */
package app.server.request;

import com.android.volley.Request;

public class DeviceRegistration extends BaseApi {

    public DeviceRegistration(String mobile, String token, String gcmToken) {
        putParam("mobile", mobile);
        putParam("token", token);
        putParam("notification_token", gcmToken);
    }

    public DeviceRegistration(String mobile, String token, String gcmToken, ResultCallback resultCallback) {
        this(mobile, token, gcmToken);
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        com.android.volley.toolbox.StringRequest request = null;
        try {
            // The params travel in the query string because a GET carries no body; an error
            // response goes to FailErrorListener as Fail.
            request =
                    new DeviceRegistrationRequest(this, Request.Method.GET, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/verify_token.xml" + getQueryString(),
                            new DeviceRegistrationSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback));
        } catch (Exception e) {
            // If building the request throws, the callback, when present, gets Fail, and the error
            // is logged.
            if (resultCallback != null){
                resultCallback.onResult(BaseApi.ResultCode.Fail, null);
            }
            com.talradex.worldwifi.state.WorldWifi.getInstance().getDebugLogger().logError(e.getMessage(), e);
        }
        enqueue(request);
    }
}
