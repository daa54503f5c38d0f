package app.server.request;

import app.account.CreditManager;

import com.android.volley.Request;

/**
 * Signs a phone number up; the server then sends the verification code to it. Sends from the
 * constructor.
 */
public class SignUpApi extends BaseApi {

    public SignUpApi(CreditManager client, String mobile, ResultCallback resultCallback) {
        // The number is sent exactly as given; nothing here formats or checks it.
        putParam("mobile", mobile);
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        // The body is parsed by SignUpSuccessListener, and any network error becomes Fail.
        enqueue(new ConsumeCreditRequest(this, Request.Method.POST, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/sign_up",
                new SignUpSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback)));
    }
}
