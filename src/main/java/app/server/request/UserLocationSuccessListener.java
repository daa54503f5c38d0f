/*
 * Only prints the server's reply; the callback is kept but never called, and UserLocationReport
 * passes a null one anyway.
 */
package app.server.request;

class UserLocationSuccessListener implements com.android.volley.Response.Listener<String> {
    final UserLocationReport owner;
    final BaseApi.ResultCallback callback;
    UserLocationSuccessListener(UserLocationReport owner, BaseApi.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        System.out.println("tourist response:"+response);
    }
}
