package app.server.request;

import com.android.volley.Request;

/**
 * Fetches the referral credits waiting for this account; sends from the constructor.
 */
public class RetrieveCreditApi extends BaseApi {

    public RetrieveCreditApi(ResultCallback resultCallback) {
        // Nothing is put before sending, so the body is empty unless the request class adds
        // something.
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        enqueue(new ConsumeCreditRequest(this, Request.Method.POST, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/get_credits",
                new ReferralCreditsSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback)));
    }
}
