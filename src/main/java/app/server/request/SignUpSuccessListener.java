/*
 * Parses the sign-up body into a SignUpResponse and reports Success with it, or Fail with null
 * when the body cannot be parsed.
 */
package app.server.request;

import api.response.SignUpResponse;
import wifi.error.DataException;

/**
 * Success handler for sign-up; turns the body into a SignUpResponse.
 */
class SignUpSuccessListener implements com.android.volley.Response.Listener<String> {
    final SignUpApi owner;
    final BaseApi.ResultCallback callback;
    SignUpSuccessListener(SignUpApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        // Without a callback the body is never parsed and nothing is reported.
        if (callback != null){
            try {
                callback.onResult(BaseApi.ResultCode.Success, new SignUpResponse(s));
            } catch (DataException e) {
                callback.onResult(BaseApi.ResultCode.Fail, null);
            }
        }
    }
}
