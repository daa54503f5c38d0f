/*
 * Shared success handler for calls whose reply carries nothing needed: it ignores the body,
 * reports Success with null data and skips a null callback.
 */
package app.server.request;

class NoDataSuccessListener implements com.android.volley.Response.Listener<String> {
    final BaseApi owner;
    final BaseApi.ResultCallback callback;
    NoDataSuccessListener(BaseApi owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onResponse(String s) {
        if (callback != null){
            callback.onResult(BaseApi.ResultCode.Success, null);
        }
    }
}
