/*
 * Reports Success with no data once the credit report is accepted; the response body is ignored.
 */
package app.server.request;

class ConsumeCreditSuccessListener implements com.android.volley.Response.Listener<String> {
    final ConsumeCreditReport owner;
    final BaseApi.ResultCallback callback;

    ConsumeCreditSuccessListener(ConsumeCreditReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String s) {
        // If the callback itself throws on Success, it is called a second time with Fail.
        try {
            callback.onResult(BaseApi.ResultCode.Success, null);
        } catch (Exception e) {
            callback.onResult(BaseApi.ResultCode.Fail, null);
        }
    }
}
