/*
 * Handles the server's answer to the PurchaseApi request from purchaseProduct. It shows a success
 * or failure dialog, then refreshes the app's API client and closes the progress dialog that
 * purchaseProduct opened. The refresh and hideProgress run after either branch, so the wait dialog
 * closes whatever the result code.
 */
package app.account;

import android.app.AlertDialog;
import android.content.Context;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import app.server.request.BaseApi;
import api.response.ResponseParser;

class PurchaseDialogCallback implements BaseApi.ResultCallback {
    private final BillingManager billingManager;
    private final Context context;
    PurchaseDialogCallback(final BillingManager manager, final Context c) {
        billingManager = manager;
        context = c;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        // Only Success is shown as a success; every other code takes the failure path.
        switch(resultCode) {
            case Success:
                WorldWifi.getInstance().getDebugLogger().log("Purchase verified.");

                // Non-cancelable, so only the OK button closes it.
                final AlertDialog purchaseSuccessDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setTitle(WorldWifi.getInstance().getString(R.string.purchase_successful_title))
                        .setMessage(WorldWifi.getInstance().getString(R.string.purchase_successful))
                        .setCancelable(false).setPositiveButton(WorldWifi.getInstance().getString(R.string.button_ok), new SuccessOkListener(
                        )
                ).create();
                purchaseSuccessDialog.show();
                break;
            default:
                WorldWifi.getInstance().getDebugLogger().log("Purchase verification error.");
                AlertDialog purchaseVerifyFailAlert;
                // With a null context the failure is only logged.
                if(context != null) {
                    purchaseVerifyFailAlert = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setTitle(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_title))
                            .setMessage(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_message))
                            .setCancelable(false).setPositiveButton(WorldWifi.getInstance().getString(R.string.button_ok), new FailOkListener(
                                    )
                            ).create();
                    purchaseVerifyFailAlert.show();
                }
                break;
        }
        WorldWifi.getInstance().getApiClient().refresh();
        // Closes the dialog saved by showProgress. If showProgress ran again since, the newer
        // dialog is the one closed.
        billingManager.hideProgress();
    }
}
