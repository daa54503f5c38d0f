/*
 * Reports any credit-consumption network error as Fail, whatever the status code.
 */
package app.server.request;

class ConsumeCreditErrorListener implements com.android.volley.Response.ErrorListener {

    final ConsumeCreditReport owner;
    final BaseApi.ResultCallback callback;
    ConsumeCreditErrorListener(ConsumeCreditReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // There is no null check here, so a credit report that hits an error must have been given
        // a non-null callback.
        callback.onResult(BaseApi.ResultCode.Fail, null);
    }
}
