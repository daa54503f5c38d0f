/*
 * Turns a credit lookup result into CreditManager's credit: the response's world credit on Success
 * and 0.0 on any other code. Listeners are notified after either outcome.
 */
package app.account;

import app.server.request.BaseApi;
import api.response.PurchaseResponse;
import api.response.ResponseParser;

class FloatResultCallback implements BaseApi.ResultCallback {
    private final CreditManager creditManager;

    FloatResultCallback(final CreditManager manager) {
        creditManager = manager;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        switch (resultCode) {
            case Success:
                float worldCredit = ((PurchaseResponse) response).getWorldCredit();
                creditManager.setCredit(worldCredit);
                break;
            default:
                creditManager.setCredit(0.0f);
                break;
        }
        creditManager.notifyListeners();
    }
}
