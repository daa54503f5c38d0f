/*
 * Reports a consumed credit for a device guid as a form POST; only the constructor that takes a
 * callback sends.
 */
package app.server.request;

public class ConsumeCreditReport extends BaseApi {

    /**
     * This is built when the object is created, so the base URL in effect at that moment is the
     * one used.
     */
    private String creditPath = com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/devices/credit_consumed";

    public ConsumeCreditReport(String guid) {
        putParam("guid", guid);
    }

    public ConsumeCreditReport(String guid, ResultCallback resultCallback) {
        this(guid);
        send(resultCallback);
    }

    protected void send(ResultCallback resultCallback) {
        // Method 1 is Volley's POST; ConsumeCreditRequest sends the guid param as the form body
        // with the auth header.
        com.android.volley.toolbox.StringRequest request =
                new ConsumeCreditRequest(this, 1, creditPath,
                        new ConsumeCreditSuccessListener(this, resultCallback), new ConsumeCreditErrorListener(this, resultCallback));
        enqueue(request);
    }
}
