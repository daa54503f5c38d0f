/*
 * Prints a failed location upload and does nothing else; there is no callback to tell the sender.
 */
package app.server.request;

class UserLocationErrorListener implements com.android.volley.Response.ErrorListener {
    final UserLocationReport owner;
    UserLocationErrorListener(UserLocationReport owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        System.out.println("tourist ERROR:"+volleyError.toString());
    }

}
