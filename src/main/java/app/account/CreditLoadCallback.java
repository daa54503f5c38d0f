/*
 * Receives the server's referral credits for loadCredits and applies each one through
 * BillingManager.applyCredit.
 */
package app.account;

import com.talradex.worldwifi.state.WorldWifi;

import java.util.List;

import app.worldwifi.model.Referral;
import app.server.request.BaseApi;
import api.response.ReferralCreditsResponse;
import api.response.ResponseParser;

class CreditLoadCallback implements BaseApi.ResultCallback {
    private final BillingManager billingManager;

    CreditLoadCallback(final BillingManager manager) {
        billingManager = manager;
    }

    @Override
    public void onResult(BaseApi.ResultCode resultCode, ResponseParser response) {
        switch (resultCode) {
            case Success:

                // A Success result is taken to carry a ReferralCreditsResponse. An empty list
                // applies nothing, but listeners are still notified once.
                ReferralCreditsResponse credits = (ReferralCreditsResponse)response;

                List<Referral> creditsList = credits.getCredits();
                for(Referral referral : creditsList){
                    billingManager.applyCredit(referral);
                }
                billingManager.notifyListeners();
                break;
            // A failure is only logged, and listeners are not notified.
            default:
                WorldWifi.getInstance().getDebugLogger().log("Error getting credit.");
                break;
        }
    }
}
