/*
 * A result callback that ignores every outcome; applyCredit uses it for its requests.
 */
package app.account;

import app.server.request.BaseApi;
import api.response.ResponseParser;

class NoOpResultCallback implements BaseApi.ResultCallback {
    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {

    }
}
