/*
 * Turns a successful get_credits body into a ReferralCreditsResponse for the callback, and reports
 * Fail with a null response when the body cannot be parsed.
 */
package app.server.request;

import api.response.ReferralCreditsResponse;
import wifi.error.DataException;

/**
 * Success handler for referral credits; turns the body into a ReferralCreditsResponse.
 */
class ReferralCreditsSuccessListener implements com.android.volley.Response.Listener<String> {
    final RetrieveCreditApi owner;
    final BaseApi.ResultCallback callback;
    ReferralCreditsSuccessListener(RetrieveCreditApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        // With no callback the body is never parsed, so nothing is reported.
        if (callback != null){
            try {
                // Parsing runs before onResult is entered, so a DataException skips the Success
                // report and lands in the catch.
                callback.onResult(BaseApi.ResultCode.Success, new ReferralCreditsResponse(s));
            } catch (DataException e) {
                callback.onResult(BaseApi.ResultCode.Fail, null);
            }
        }
    }
}
