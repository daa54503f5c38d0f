/*
 * Handles the product list request sent by BillingManager.init. On Success it replaces the
 * manager's credits with the server's products and asks the application to load purchases. On
 * failure it only logs, leaving credits as the empty list init created.
 */
package app.account;

import com.talradex.worldwifi.state.WorldWifi;

import app.server.request.BaseApi;
import api.response.ProductsResponse;
import api.response.ResponseParser;

class HlrProductsCallback implements BaseApi.ResultCallback {
    private final BillingManager billingManager;

    HlrProductsCallback(final BillingManager manager) {
        billingManager = manager;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        switch (resultCode) {
            case Success:

                ProductsResponse hlrProductsSync = (ProductsResponse)response;

                billingManager.credits = hlrProductsSync.getProducts();
                WorldWifi.getInstance().getDebugLogger().log("HLR products returned: " + billingManager.credits.size());
                // Purchases are loaded only after the product list has arrived.
                WorldWifi.getInstance().loadPurchases();
                break;

            default:
                WorldWifi.getInstance().getDebugLogger().log("HLR ERROR getProducts failed");
                break;
        }
    }
}
