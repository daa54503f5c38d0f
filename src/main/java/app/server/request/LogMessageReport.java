/*
 * Posts a message and its level to the log endpoint. Only the constructor with a callback can
 * send, and only when submitAnyway is true or the debug logger is enabled; otherwise nothing goes
 * out and the callback is never called.
 */
package app.server.request;

import com.android.volley.Request;

public class LogMessageReport extends BaseApi {

    public LogMessageReport(String message, String debugLevel, boolean submitAnyway) {
        putParam("message", message);
        putParam("level", debugLevel);
    }

    public LogMessageReport(String message, String debugLevel, boolean submitAnyway, ResultCallback resultCallback) {
        this(message, debugLevel, submitAnyway);
        if (submitAnyway || com.talradex.worldwifi.state.WorldWifi.getInstance().getDebugLogger().isEnabled()) {
            send(resultCallback);
        }
    }

    protected void send(ResultCallback resultCallback) {
        // Success ignores the reply body, and any network error is passed on as Fail.
        enqueue(new LogMessageHttpRequest(this, Request.Method.POST, com.talradex.worldwifi.state.WorldWifi.getInstance().getBaseUrl() + "/api/log_message",
                new NoDataSuccessListener(this, resultCallback), new FailErrorListener(this, resultCallback)));
    }

}
