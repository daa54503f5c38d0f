/*
 * Handles the server's answer to PurchaseReport, which reportPurchase sends after a store purchase
 * has been consumed. On Success it shows a long toast through the application instance, so the
 * toast appears even when no screen context was passed, and then refreshes the API client. Any
 * other code is logged and, when a screen context exists, shows a non-cancelable failure dialog.
 */
package app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import app.server.request.BaseApi;
import api.response.ResponseParser;

class PurchaseVerificationCallback implements BaseApi.ResultCallback {
    private final Context context;
    PurchaseVerificationCallback(final Context c) {
        context = c;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        switch (resultCode) {
            case Success:
                WorldWifi.getInstance().getDebugLogger().log("Purchase consumed.");

                if (WorldWifi.getInstance() != null) {
                    Toast.makeText(WorldWifi.getInstance(), WorldWifi.getInstance().getString(R.string.purchase_success), Toast.LENGTH_LONG).show();
                }
                // In this callback the API client refreshes only on success.
                WorldWifi.getInstance().getApiClient().refresh();

                break;
            default:
                WorldWifi.getInstance().getDebugLogger().log("Purchase verification error.");
                if(context != null) {
                    // Builder.show() creates the dialog and shows it in one step.
                    final AlertDialog.Builder pricingUnsettledDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setTitle(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_title))
                            .setMessage(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_message))
                            .setCancelable(false).setPositiveButton(WorldWifi.getInstance().getString(R.string.button_ok), new VerifyFailRetryListener()
                            );
                    pricingUnsettledDialog.show();
                }
                break;
        }
    }
}
