/*
 * Drives the account screen end to end against VendorServer, then checks the response parsers
 * directly. The helpers share one pattern: an activity is built through setup and waitFor runs the
 * main looper until the awaited text or state appears. group finds an expandable-list group by the
 * end of its title, and row builds that group's child view straight from the adapter, so tests can
 * click a row or read its texts without scrolling.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talradex.worldwifi.activities.AccountActivity;
import com.talradex.worldwifi.state.WorldWifi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

import api.response.ProductsResponse;
import api.response.PurchaseResponse;
import api.response.ReferralCreditsResponse;
import app.account.BillingManager;
import app.worldwifi.model.Product;
import server.VendorServer;
import wifi.error.DataException;

/**
 * The account screen, credits, referrals and subscription state, the log
 * message report; and the billing and parsing rules they rest on.
 */
public class AccountTest extends AppTestBase {

    static WorldWifi worldWifi() {
        return WorldWifi.getInstance();
    }

    /** With Play services installed the app makes its store checkout. */
    void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        Shadows.shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /** Signs up and waits for the server's product list. */
    void signUpWithProducts() throws Exception {
        signUpAndVerify();
        // Products arrive asynchronously after sign-up, and the account screen's lists depend on
        // them.
        waitFor(() -> !worldWifi().getBillingManager().credits.isEmpty());
    }

    AccountActivity openAccount(String credit) throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView shown = account.findViewById(R.id.products_total_credit);
        // The label is filled only after the server's reply, so the wait doubles as a check of the
        // credit, for example "World Credit: $5.00".
        waitFor(() -> shown.getText().toString().equals("World Credit: " + credit));
        return account;
    }

    static int group(AccountActivity account, String title) {
        ExpandableListAdapter adapter = list(account).getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Group titles carry something before a space, so only the ending is compared. -1
            // means the group is not shown.
            if (((String) adapter.getGroup(i)).endsWith(" " + title)) {
                return i;
            }
        }
        return -1;
    }

    static ExpandableListView list(AccountActivity account) {
        return account.findViewById(R.id.el_account_management);
    }

    static View row(AccountActivity account, String title, int child) {
        // Builds a fresh child view (no view to recycle), which is enough to read texts or to
        // click.
        return list(account).getExpandableListAdapter().getChildView(group(account, title), child, false, null, list(account));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Products and credit from the server, buying a plan from credit (402 when short), Play unpaid. */
    @Test
    public void accountListsPlansAndBuysFromCredit() throws Exception {
        installPlayServices();
        signUpWithProducts();
        // Five credit covers the first plan at four but not the second plan.
        VendorServer.setCredit(5);
        AccountActivity account = openAccount("$5.00");
        waitFor(() -> group(account, "Subscriptions") >= 0);
        // With no subscription yet, the "My account" group is absent.
        assertEquals(-1, group(account, "My account"));
        assertEquals(2, list(account).getExpandableListAdapter().getChildrenCount(group(account, "Subscriptions")));
        assertEquals("1 month unlimited", text(row(account, "Subscriptions", 0), R.id.name));
        assertEquals("$4.00", text(row(account, "Subscriptions", 0), R.id.price));
        assertEquals("12 months unlimited", text(row(account, "Subscriptions", 1), R.id.name));
        // No billing service binds: the store lists no credit packs, so nothing can be bought from Play.
        assertEquals(0, list(account).getExpandableListAdapter().getChildrenCount(group(account, "Top up credit")));

        row(account, "Subscriptions", 0).performClick();
        // Waits until the progress dialog has been replaced by the outcome dialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Thank you! Your purchase was successful.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // 5 - 4 leaves 1 credit on the server.
        assertEquals(1f, VendorServer.getCredit(), 0.001);
        // The first purchase request names the id of the first plan.
        assertTrue(VendorServer.received("/api/devices/purchase").get(0).contains("\"id\":\"11\""));

        ShadowAlertDialog.reset();
        // Only 1 credit is left, so this purchase fails, the credit is unchanged and nothing is
        // reported as consumed.
        row(account, "Subscriptions", 1).performClick();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Your purchase could not be completed. Please try again.",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1f, VendorServer.getCredit(), 0.001);
        assertTrue(VendorServer.received("/api/devices/purchase_consumed").isEmpty());

        // Reopening shows the lowered credit and loads the new subscription.
        openAccount("$1.00");
        waitFor(() -> worldWifi().isSubscribed());
        assertEquals("1 month unlimited", worldWifi().getSubscriptionName());
    }

    /** A recreated account screen keeps its one state fragment; a rebuilt view lists the groups again. */
    @Test
    public void accountKeepsStateAndListAcrossRebuilds() throws Exception {
        signUpAndVerify();
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // After recreate, exactly one fragment is tagged "State", so the state fragment is reused
        // rather than added twice.
        assertEquals(1, fragments.getFragments().stream().filter(f -> "State".equals(f.getTag())).count());
        Fragment account = fragments.findFragmentById(R.id.container);
        // commitNow runs each step at once, so the account fragment's view is torn down and
        // rebuilt before the check.
        fragments.beginTransaction().detach(account).commitNow();
        fragments.beginTransaction().attach(account).commitNow();
        assertTrue(group(controller.get(), "Support") >= 0);
    }

    /** The support row sends an e-mail and the share row shares the app, both through a chooser. */
    @Test
    public void supportMailAndShareUseChoosers() throws Exception {
        signUpAndVerify();
        AccountActivity account = openAccount("$0.00");
        // The support row is the first child of the "Support" group.
        row(account, "Support", 0).performClick();
        Intent chooser = Shadows.shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail body carries the signed-up number so support can find the account.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Account: " + NUMBER));

        row(account, "Share World WiFi", 0).performClick();
        // Sharing first asks for confirmation; the chooser starts only after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the share flow a short real-time slice on the main looper before looking for the
        // started activity.
        idle(50);
        chooser = Shadows.shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details"));
    }

    /** A referral is taken up as credit; purchased products set the subscription, which the account shows. */
    @Test
    public void referralsAddCreditAndPurchasesSetSubscription() throws Exception {
        signUpAndVerify();
        VendorServer.addReferral("friend-1", 3);
        VendorServer.setSubscription("12 months unlimited", "2031-06-30");
        Robolectric.buildActivity(AccountActivity.class).setup();
        // Opening the account screen takes up the referral: the server's credit becomes 3 and the
        // subscription set above is loaded.
        waitFor(() -> VendorServer.getCredit() == 3f && worldWifi().isSubscribed());
        // The consumed referral is identified by its guid in the request body.
        assertTrue(VendorServer.received("/api/devices/credit_consumed").get(0).startsWith("guid=friend-1"));
        assertEquals("2031-06-30", worldWifi().getSubscriptionExpiry());

        AccountActivity account = openAccount("$3.00");
        // The subscription now shows as the first row of "My account", with its name and expiry.
        View subscription = row(account, "My account", 0);
        assertEquals("12 months unlimited", text(subscription, R.id.sub_name));
        assertEquals("Expires: 2031-06-30", text(subscription, R.id.expirey));
    }

    /** A log message goes to /api/log_message and its outcome is logged. */
    @Test
    public void logMessageReportsAndLogsOutcome() throws Exception {
        signUpAndVerify();
        // Setting the pair sends it as a log message, with the message and level as XML elements.
        worldWifi().setSubscriptionPair("IAPToken. Token: t1, Sku: rentnumber_t1", "info");
        // Success is known only from the app's log under the "WorldWifi" tag.
        waitFor(() -> ShadowLog.getLogsForTag("WorldWifi").stream().anyMatch(l -> l.msg.equals("logMsg - responseCode == 200")));
        String body = VendorServer.received("/api/log_message").get(0);
        assertTrue(body.contains("<message>IAPToken. Token: t1, Sku: rentnumber_t1</message>"));
        assertTrue(body.contains("<level>info</level>"));

        // With the server down the report fails, and the failure is logged. resetServer restarts
        // the server after the test.
        VendorServer.stop();
        worldWifi().setSubscriptionPair("lost", "error");
        waitFor(() -> ShadowLog.getLogsForTag("WorldWifi").stream().anyMatch(l -> l.msg.equals("logMsg - failed.")));
    }

    /** Billing is not ready without a store checkout or without products; checkReady says so. */
    @Test
    public void billingIsNotReadyWithoutCheckoutOrProducts() throws Exception {
        signUpWithProducts();
        AccountActivity account = openAccount("$0.00");
        BillingManager billing = worldWifi().getBillingManager();
        // Without Play services, billing is not ready even though products have loaded, and no
        // Subscriptions group is listed.
        assertFalse(billing.isReady());
        assertEquals(-1, group(account, "Subscriptions"));
        // checkReady both returns false and shows a dialog titled "Google Play".
        assertFalse(billing.checkReady(account));
        assertEquals("Google Play", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        installPlayServices();
        // Opening the screen again after the install lets the same billing manager become ready.
        openAccount("$0.00");
        assertTrue(billing.isReady());
        // Emptying the product list makes billing not ready again.
        billing.credits.clear();
        assertFalse(billing.isReady());
    }

    /** Purchased products: the latest expiry wins, a bad credit skips, no subscription clears. */
    @Test
    public void purchaseResponseRules() throws Exception {
        // Building the response also updates WorldWifi: of the two subscriptions, the one with the
        // later expiry ("Year") is kept, and the credit-type product is ignored even though its
        // expiry is later still.
        PurchaseResponse response = new PurchaseResponse("<hash><credit><worldCredit>7.5</worldCredit></credit><products>"
                + "<product><type>subscription</type><expiry>2031-06-30</expiry><name>Year</name></product>"
                + "<product><type>credit</type><expiry>2040-01-01</expiry><name>Pack</name></product>"
                + "<product><type>subscription</type><expiry>2030-01-31</expiry><name>Month</name></product></products></hash>");
        assertEquals(7.5f, response.getWorldCredit(), 0.001);
        assertEquals("2031-06-30", worldWifi().getSubscriptionExpiry());
        assertEquals("Year", worldWifi().getSubscriptionName());

        // A credit that is not a number does not stop parsing, and the earlier subscription stays
        // in place.
        new PurchaseResponse("<hash><credit><worldCredit>none</worldCredit></credit><products/></hash>");
        assertTrue(worldWifi().isSubscribed());

        // A response with a valid credit but no products clears the subscription.
        new PurchaseResponse("<hash><credit><worldCredit>2</worldCredit></credit><products/></hash>");
        assertFalse(worldWifi().isSubscribed());
        try {
            // Incomplete XML is rejected with DataException.
            new PurchaseResponse("<hash>");
            fail();
        } catch (DataException expected) {
        }
    }

    /** The product list and referral credits parse; products sort by price. */
    @Test
    public void productAndReferralParsing() throws Exception {
        ArrayList<Product> products = new ProductsResponse("<hash><products>\n"
                + "<product><id>12</id><name>Year</name><price>40</price><base_price>40</base_price><type>subscription</type></product>\n"
                + "<product><id>1</id><name>Pack</name><price>4.99</price><base_price>4.5</base_price><android_id>rentnumber_t1</android_id>"
                + "<type>credit</type></product>\n</products></hash>").getProducts();
        assertEquals(2, products.size());
        // Before sorting, products keep document order, so the pack is second.
        Product pack = products.get(1);
        assertEquals(1, pack.getProductId());
        assertEquals(4.5f, pack.getBasePrice(), 0.001);
        assertEquals("rentnumber_t1", pack.getAndroidId());
        // A product without android_id gets an empty string, not null.
        assertEquals("", products.get(0).getAndroidId());
        // Products sort by price: 4.99 comes before 40.
        Collections.sort(products);
        assertEquals("Pack", products.get(0).getName());
        // A response with no products element gives an empty list.
        assertTrue(new ProductsResponse("<hash/>").getProducts().isEmpty());

        ReferralCreditsResponse referrals = new ReferralCreditsResponse("<referrals>\n<referral><credits><guid>a</guid></credits></referral>"
                + "<referral><credits><guid>b</guid></credits></referral></referrals>");
        assertEquals(2, referrals.getCredits().size());
        // Referral credits keep document order.
        assertEquals("b", referrals.getCredits().get(1).getGuid());
        // A credits element without a guid adds nothing.
        assertTrue(new ReferralCreditsResponse("<hash><referral><credits/></referral></hash>").getCredits().isEmpty());
        try {
            // Input that is not XML is rejected with DataException.
            new ReferralCreditsResponse("not xml");
            fail();
        } catch (DataException expected) {
        }
    }
}
