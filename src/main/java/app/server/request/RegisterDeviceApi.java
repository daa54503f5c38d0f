package app.server.request;

import com.android.volley.Request;

/**
 * Signs the device in with its auth token; the answer carries the VPN profiles. Sends from the
 * constructor.
 */
public class RegisterDeviceApi extends BaseApi {

    public RegisterDeviceApi(String accountType, ResultCallback resultCallback) {
        putParam("account_type", accountType);
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        // This is the same request class as sign-up and get_credits. A network error reaches the
        // callback as Fail with no response.
        enqueue(new ConsumeCreditRequest(this, Request.Method.POST, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/sign_in",
                new SignInSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback)));
    }
}
