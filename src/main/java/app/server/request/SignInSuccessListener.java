/*
 * Parses the sign-in body into a SignInResponse and reports Success with it, or Fail with a null
 * response when parsing throws DataException.
 */
package app.server.request;

import api.response.SignInResponse;
import wifi.error.DataException;

/**
 * Success handler for sign-in; turns the body into a SignInResponse, which passes on the VPN
 * profiles.
 */
class SignInSuccessListener implements com.android.volley.Response.Listener<String> {
    final RegisterDeviceApi owner;
    final BaseApi.ResultCallback callback;
    SignInSuccessListener(RegisterDeviceApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        try {
            // Parsing comes before the null-callback check, so the body is parsed even when no
            // callback listens.
            SignInResponse response = new SignInResponse(s);
            if (callback != null){
                callback.onResult(BaseApi.ResultCode.Success, response);
            }
        } catch (DataException e) {
            // Fail carries no response, so the callback must not expect profiles here.
            if (callback != null){
                callback.onResult(BaseApi.ResultCode.Fail, null);
            }
        }
    }
}
