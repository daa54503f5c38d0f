/*
 * POST for a log message whose body is the owner's XML document, sent with the app's Authorization
 * header.
 */
package app.server.request;

import java.util.Map;

class LogMessageHttpRequest extends com.android.volley.toolbox.StringRequest {
    final LogMessageReport owner;
    LogMessageHttpRequest(LogMessageReport owner, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // The bytes come from String.getBytes() in the platform default charset. Because this
        // replaces Volley's default body, the form params from getParams are not what is sent as
        // the body.
        return owner.getDocumentXml().getBytes();
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        owner.putHeader("Authorization", com.talradex.worldwifi.state.WorldWifi.getInstance().getAuthHeader());
        return owner.getHeaders();
    }

    @Override
    public Map<String, String> getParams() {
        return owner.getParams();
    }


}
