/*
 * Coordinates in-app billing through the Checkout library with the app's own server. initialize
 * stores the Checkout and loads inventory. onLoaded then consumes owned in-app purchases, gathers
 * the SKUs named in rentSkuNames for price sorting, and records purchase tokens. A store purchase
 * moves through recordPurchase, server verification, consume and reportPurchase, and each step is
 * started by the callback of the one before. purchaseProduct instead sends a server purchase with
 * no store data. Product and credit lists arrive through callbacks that write back into this
 * object, and PurchaseStateListeners are refreshed after inventory, credit and consumption
 * changes.
 */
package app.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import app.server.request.ConsumeCreditReport;
import app.server.request.ProductsListRequest;
import app.server.request.PurchaseApi;
import app.server.request.PurchaseReport;
import app.server.request.RetrieveCreditApi;
import app.worldwifi.model.Product;
import app.worldwifi.model.Referral;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.state.WorldWifi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

import wifi.config.Config;

public class BillingManager implements Inventory.Callback {
    private Inventory inventory;
    /**
     * Null until initialize. isReady and loadInventory treat null as not ready, and consume needs
     * it set.
     */
    private Checkout checkout;
    /**
     * Holds the rentSkuMap entries ordered by ascending price and is rebuilt by sortSkus.
     */
    private List<Sku> sortedSkus;
    /**
     * Set by onLoaded. getInappPurchase and the success path of consume read it, so both need a
     * finished inventory load first.
     */
    Inventory.Product inappProduct;
    private Inventory.Product subsProduct;
    /**
     * Starts empty in init and is replaced by the server's list when HlrProductsCallback succeeds.
     */
    public ArrayList<Product> credits;
    /**
     * Only the most recent dialog from showProgress, which is the one hideProgress dismisses.
     */
    private ProgressDialog progressDialog;
    private boolean ready = false;
    private boolean initialized = false;
    private Calendar lastUpdated = null;
    /**
     * Maps purchase token to SKU code for owned purchases seen in onLoaded; a repeated token
     * overwrites its entry.
     */
    Map<String,String> tokenSkuMap = new HashMap<>();
    /**
     * Listeners run in insertion order. Duplicates are kept, and removeListener drops only the
     * first match.
     */
    private ArrayList<PurchaseStateListener> listeners = new ArrayList<>();

    public interface PurchaseStateListener{
        void onRefresh();
    }

    public BillingManager(){
        init();
    }

    /**
     * Runs only after a successful consume, so listeners refresh before the price is logged and
     * the purchase reported.
     */
    private void applyConsumption(Purchase purchase) {
        WorldWifi.getInstance().getDebugLogger().log("Applying consumption for SKU: " + purchase.sku);
        notifyListeners();
    }

    private void finishPurchase(Purchase paramPurchase) {
        onPurchase(paramPurchase);
        onUpdate();
    }

    /**
     * Only a non-null product is reported to the server. A null product shows the failure dialog
     * instead, on the given screen; without one it shows nothing.
     */
    final void reportPurchase(Purchase purchase, Product product, Context context) {
        if (product != null) {
            new PurchaseReport(product, purchase.signature, purchase.token,
                    purchase.sku, WorldWifi.getInstance().getAndroidId(),
                    new PurchaseVerificationCallback(context));
        } else if (context != null) {

            AlertDialog pd = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.WPDefaultDialog))
                    .setTitle(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_title))
                    .setMessage(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_message))
                    .setCancelable(false).setPositiveButton(WorldWifi.getInstance().getString(R.string.button_ok), new PurchaseFailDialogListener(
                    )
            ).create();
            pd.show();
        }
    }

    private void onPurchase(Purchase purchase){

    }

    /**
     * Rebuilds sortedSkus from the rentSkuMap values, cheapest first; for example an amount of
     * 990000 sorts before 1990000. An empty map gives an empty list.
     */
    private void sortSkus() {
        sortedSkus = new ArrayList(rentSkuMap.values());
        Collections.sort(sortedSkus, new SkuPriceComparator());
    }

    /**
     * Only inapp SKUs whose code is in this eight-entry list go into rentSkuMap.
     */
    private final List<String> rentSkuNames = Arrays.asList("rentnumber_t1", "rentnumber_t2", "rentnumber_t3", "rentnumber_t4", "rentnumber_t5", "rentnumber_t6", "rentnumber_t7", "rentnumber_t8");
    /**
     * Keyed by SKU code, so a second inventory load replaces entries instead of adding duplicates.
     */
    private HashMap<String, Sku> rentSkuMap = new HashMap();

    /**
     * A null context shows nothing. The dialog is non-cancelable, so only its button closes it.
     */
    final void showPurchaseFailure(Context context) {
        if(context!=null) {
            final AlertDialog pricingUnsettledDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_title))
                    .setMessage(WorldWifi.getInstance().getString(R.string.billing_purchase_fail_message))
                    .setCancelable(false).setPositiveButton(WorldWifi.getInstance().getString(R.string.button_ok), new PurchaseFailedListener(
                            )
                    ).create();
            pricingUnsettledDialog.show();
        }
    }

    /**
     * onLoaded treats a null result as not owned.
     */
    public Purchase getInappPurchase(Sku sku) {
        return inappProduct.getPurchaseInState(sku, Purchase.State.PURCHASED);
    }

    public void onUpdate() {}

    public void addListener(PurchaseStateListener pl){
        listeners.add(pl);
    }

    // Buys a product without a store purchase; the callback hides the progress dialog
    public void purchaseProduct(Product product, Context context) {
        showProgress("Please Wait.", context);
        if (product != null) {
            new PurchaseApi(product, null, null, null, null, WorldWifi.getInstance().getAndroidId(),
                    WorldWifi.getInstance().getPhoneCountry(), new PurchaseDialogCallback(this, context));
        }
    }

    /**
     * Passes the referral's guid to ConsumeCreditReport with a NoOpResultCallback, so nothing here
     * reacts to the result.
     */
    public void applyCredit(final Referral credit){
        ConsumeCreditReport request = new ConsumeCreditReport(credit.getGuid(), new NoOpResultCallback());
    }

    /**
     * Each call makes a new non-cancelable dialog and overwrites progressDialog, so only the
     * latest one can be hidden later.
     */
    public void showProgress(String message, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Stores the Checkout first, because loadInventory returns early while checkout is null.
     */
    public void initialize(final Checkout ch, Inventory.Request request){
        checkout = ch;
        loadInventory(request);
    }

    public void loadInventory(Inventory.Request request){
        if(checkout == null){
            return;
        }
        // The Checkout library calls back into onLoaded with the products.
        inventory = checkout.loadInventory(request, this);
        loadCredits();
        // This sort may see an empty rentSkuMap if onLoaded has not run yet; onLoaded sorts again
        // after filling it.
        sortSkus();
    }

    /**
     * Consumes the token once Checkout is ready. On success, listeners refresh, the matching SKU
     * is logged and reportPurchase runs. On error, the failure dialog appears if context is
     * non-null.
     */
    public void consume(final Purchase purchase, final Product product, final Context context){
        WorldWifi.getInstance().getDebugLogger().log("Consuming purchase with sku: " + purchase.sku);
        checkout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                requests.consume(purchase.token, new RequestListener<Object>() {
                    @Override
                    public void onError(int response, Exception e) {
                        WorldWifi.getInstance().getDebugLogger().log("Consume failed: Response Code: " + response + " Error: " + e);
                        showPurchaseFailure(context);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        WorldWifi.getInstance().getDebugLogger().log("Consumed purchase.");

                        applyConsumption(purchase);

                        WorldWifi.getInstance().getDebugLogger().log("Logging Purchase: purchase.sku: " + purchase.sku);
                        // Only the first SKU whose code matches is logged; if none matches,
                        // logPurchase is skipped.
                        for (Sku s : inappProduct.getSkus()) {
                            WorldWifi.getInstance().getDebugLogger().log("Checking Purchase : " + s.id);
                            if (s.id.code.equals(purchase.sku)) {
                                // The amount is in micro-units, so 1990000 / 1000000 logs 1.99.
                                WorldWifi.getInstance().getDebugLogger().log("Found Purchase Price: " + s.detailedPrice.amount / 1000000f);
                                WorldWifi.getInstance().logPurchase(s);
                                break;
                            }
                        }

                        reportPurchase(purchase, product, context);
                    }
                });
            }
        });
    }

    /**
     * Sends the signature, token, SKU and order id to the server. PurchaseVerifiedCallback
     * consumes the purchase only after the server accepts it. A null purchase sends nothing.
     */
    public void recordPurchase(final Purchase purchase, Product product, final Context context){
        if (purchase != null) {
            WorldWifi.getInstance().getDebugLogger().log("Purchased Token: " + purchase.token + ", " + purchase.sku);
            PurchaseApi api = new PurchaseApi(product, purchase.signature, purchase.token,
                    purchase.sku, purchase.orderId, WorldWifi.getInstance().getAndroidId(),
                    WorldWifi.getInstance().getPhoneCountry(),
                    new PurchaseVerifiedCallback(this, purchase, product, context));
        }
    }

    /**
     * This helper calls context.getString, so context must be non-null whenever billing is not
     * ready.
     */
    public boolean checkReady(final Context context){
        if(isReady()){
            return true;
        }
        else{
            final AlertDialog pricingUnsettledDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.billing_not_ready_title))
                    .setMessage(context.getString(R.string.billing_not_ready_message))
                    .setCancelable(false).setPositiveButton(context.getString(R.string.button_ok), new BillingUnavailableListener(
                            )
                    ).create();
            pricingUnsettledDialog.show();
            return false;
        }
    }

    public Purchase getSubsPurchase(Sku sku) {
        return subsProduct.getPurchaseInState(sku, Purchase.State.PURCHASED);
    }

    /**
     * Does nothing without a showing dialog. Any exception thrown while dismissing is swallowed
     * and never reaches the caller.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public boolean removeListener(PurchaseStateListener pl){
        return listeners.remove(pl);
    }

    /**
     * Called from the constructor. Resets credits to empty and requests products, which
     * HlrProductsCallback writes back.
     */
    public void init(){
        credits = new ArrayList<>();
        ProductsListRequest request = new ProductsListRequest(new HlrProductsCallback(this));
    }

    /**
     * Needs both a Checkout and a positive getZoom(). For example, a set checkout with getZoom()
     * returning 0 gives false.
     */
    public boolean isReady(){
        if(checkout == null || WorldWifi.getInstance().getZoom() <=0){
            return false;
        }
        return true;
    }

    /**
     * Listeners must not add or remove listeners inside onRefresh, because the for-each over the
     * ArrayList would throw ConcurrentModificationException.
     */
    public void notifyListeners(){
        for(PurchaseStateListener l : listeners){
            l.onRefresh();
        }
    }

    /**
     * CreditLoadCallback applies each returned referral and then notifies listeners.
     */
    public void loadCredits(){
        RetrieveCreditApi request = new RetrieveCreditApi(new CreditLoadCallback(this));
    }

    @Override
    public void onLoaded(Inventory.Products products) {
        inappProduct = products.get("inapp");
        subsProduct = products.get("subs");

        // Consume managed purchases and add auto-renewing purchases to the token map
        if (inappProduct.supported) {
            for(Sku s : inappProduct.getSkus()) {
                Purchase purchase = getInappPurchase(s);
                if(purchase != null){
                    // Owned in-app purchases found at load are consumed with no product and no
                    // screen, so reportPurchase neither reports them nor shows the failure dialog.
                    consume(purchase, null, null);
                    // Recorded straight away, without waiting for the consume above to finish or
                    // succeed.
                    tokenSkuMap.put(purchase.token, purchase.sku);
                    WorldWifi.getInstance().getDebugLogger().log("Purchased Token: " + purchase.token + ", " + purchase.sku);

                    WorldWifi.getInstance().getDebugLogger().log("Sending token to server: " + purchase.token + " Sku: " + purchase.sku);
                    // Sends the token and SKU as one formatted string, together with the name of
                    // the info level.
                    WorldWifi.getInstance().setSubscriptionPair(
                            String.format("IAPToken. Token: %s, Sku: %s", purchase.token, purchase.sku), Config.LogLevel.info.name());
                }
                // Checked for every inapp SKU, whether owned or not.
                if(rentSkuNames.contains(s.id.code)) rentSkuMap.put(s.id.code, s);
            }
        }

        // Finish outstanding subscription purchases and record their tokens
        if (subsProduct != null && subsProduct.supported) {
            for (Sku s : subsProduct.getSkus()) {
                Purchase purchase = getSubsPurchase(s);
                if(purchase != null) {
                    // Subscriptions are not consumed; they go through finishPurchase instead.
                    finishPurchase(purchase);
                    tokenSkuMap.put(purchase.token, purchase.sku);
                    WorldWifi.getInstance().getDebugLogger().log("Purchased Token: " + purchase.token + ", " + purchase.sku);
                }
            }
        }

        // Sorts again now that rentSkuMap is filled, then refreshes listeners once for the whole
        // load.
        sortSkus();
        notifyListeners();
    }

}
