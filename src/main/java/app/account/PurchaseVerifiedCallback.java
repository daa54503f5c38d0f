/*
 * Handles the server's verification of a store purchase sent by recordPurchase. It carries the
 * purchase, product and screen along so the next step can use them. On Success it hands them to
 * consume, which consumes the token and then reports the purchase. Any other code is logged and
 * shows a failure dialog when there is a screen.
 */
package app.account;

import android.app.AlertDialog;
import android.content.Context;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import org.solovyev.android.checkout.Purchase;

import app.worldwifi.model.Product;
import app.server.request.BaseApi;
import api.response.ResponseParser;

class PurchaseVerifiedCallback implements BaseApi.ResultCallback {
    private final BillingManager billingManager;
    private final Purchase purchase;
    private final Product product;
    private final Context context;
    PurchaseVerifiedCallback(final BillingManager manager, final Purchase p, final Product pr, final Context c) {
        billingManager = manager;
        purchase = p;
        product = pr;
        context = c;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        switch(resultCode) {
            case Success:
                WorldWifi.getInstance().getDebugLogger().log("Purchase verified.");
                // Consumption waits for the server to accept. A rejected purchase stays owned, so
                // the next onLoaded consumes it with no product and it is never reported.
                billingManager.consume(purchase, product, context);

                // Prints the order-id label followed by the order id to standard output.
                System.out.println(WorldWifi.getInstance().getString(R.string.play_order_id) + purchase.orderId);
                break;
            default:
                WorldWifi.getInstance().getDebugLogger().log("Purchase verification error.");
                AlertDialog purchaseVerifyFailAlert;
                // With a null context the failure is only logged.
                if(context != null) {
                    purchaseVerifyFailAlert = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setTitle(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_title))
                            .setMessage(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_message))
                            .setCancelable(false).setPositiveButton(WorldWifi.getInstance().getString(R.string.button_ok), new VerifiedFailRetryListener()
                            ).create();
                    purchaseVerifyFailAlert.show();
                }
                break;
        }
    }
}
