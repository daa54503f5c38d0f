/*
 * Shows the account screen as an expandable list of groups (subscription, subscription plans,
 * store products, support, sharing) and starts in-app purchases from it. On attach, onComplete
 * takes the checkout from the hosting BillingActivity, loads the store inventory and opens a
 * purchase flow. onLoaded then passes the billing manager's products and the loaded SKUs to
 * buildPlanLists. headerOrder and groupChildren go to AddOnAdapter, which calls createChildView
 * for each row, so the header strings also serve as group keys. startPurchase and chargeSelected
 * store the chosen plan and mode, which recordPurchase reads when onSuccess arrives.
 */
package com.talradex.worldwifi.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.activities.BillingActivity;
import com.talradex.worldwifi.state.WorldWifi;

import app.drawable.DrawableResources;
import app.countries.AddOnAdapter;
import app.worldwifi.model.Product;
import app.account.BillingManager.PurchaseStateListener;
import app.shared.common.callbacks.GroupViewProvider;
import app.drawable.listener.CreditListener;
import wifi.storage.Cacheable;
import app.wifi.data.DialogHelper;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public class AccountManagementFragment extends Fragment
        implements RequestListener<Purchase>, Inventory.Callback, PurchaseStateListener, WorldWifi.CompletionCallback, Cacheable, GroupViewProvider, CreditListener {

    /**
     * Nothing in this class assigns it, so it stays null unless set from outside; cancelPending
     * removes all work queued on it.
     */
    public Handler handler = null;
    /**
     * Taken from BillingActivity in onComplete and null until then, so startPurchase and onDestroy
     * depend on onComplete having found one.
     */
    ActivityCheckout checkout;
    /**
     * Set after onComplete's attempt even when that attempt throws IllegalArgumentException, so a
     * rejected start is not tried again.
     */
    boolean checkoutStarted = false;
    private View rootView;
    private TextView creditView, minutesView;

    private ProgressDialog progressDialog;

    /**
     * Headers start empty and are filled in onCreate or buildPlanLists. Until then an empty header
     * matches every empty one in createChildView.
     */
    private String accountsHeader = "", subscribeHeader = "", productsHeader = "", placeHolderHeader = "", hiddenHeader = "";

    private String supportHeader = "", shareHeader = "", blankHeader = "";

    private Inventory inventory;

    /**
     * recordPurchase skips RENEWAL and records every other mode.
     */
    enum PurchaseMode {
        NONE, RENEWAL, CREDIT, PLAN;
    }

    private PurchaseMode purchaseMode = PurchaseMode.NONE;

    /**
     * Set by startPurchase or chargeSelected and passed to the billing manager by recordPurchase,
     * so it must be set before a purchase succeeds.
     */
    private Product selectedPlan = null;

    /**
     * Group keys in display order. refreshList sorts it, and the contains checks keep each header
     * in it only once, even when the view is created again.
     */
    List<String> headerOrder = new ArrayList<String>();

    HashMap<String, List<View>> groupChildren = new HashMap<>();

    AddOnAdapter adapter = null;

    private boolean loading = false;

    /**
     * Both maps are filled only for products whose store id matched a loaded SKU: skuById is keyed
     * by store id and planById by product id.
     */
    Map<String, Sku> skuById = new HashMap<String, Sku>();
    Map<Integer, Product> planById = new HashMap<Integer, Product>();

    /**
     * Holds one single-entry map per listed store product, in the order buildPlanLists met them.
     * createProductView reads it by child position, so this order is the products group's row
     * order.
     */
    List<Map<Product, Sku>> productSkuMaps = new ArrayList<>();

    /**
     * Products with no store id and credit type subscription, sorted in place;
     * createSubscriptionView reads it by child position.
     */
    List<Product> subscriptionPlans = new ArrayList<>();

    /**
     * The share group has exactly one placeholder child, so childPosition is not needed to build
     * the row.
     */
    private View createShareView(LayoutInflater inflater, ViewGroup group, int childPosition) {

        View v = inflater.inflate(R.layout.fragment_share_socially, group, false);

        v.setOnClickListener(new ShareDialogClickListener(this));

        return v;
    }

    /**
     * Leaves purchaseMode unchanged and hands the purchase to the billing manager rather than the
     * checkout flow; the plan is stored first so recordPurchase can use it.
     */
    final void chargeSelected(Product product) {


        WorldWifi.getInstance().trackEvent("", "My Account", "recharg_selected", product.getPrice());


        selectedPlan = product;

        WorldWifi.getInstance().getBillingManager().purchaseProduct(selectedPlan, getContext());


    }

    void startPurchase(PurchaseMode mode, Product product, Sku sku) {

        // Any tracking failure is swallowed, so analytics can never stop a purchase.
        try
        {
            WorldWifi.getInstance().trackEvent("", "My Account", "recharg_selected", product.getPrice());
        }
        catch (Exception e)
        {

        }

        boolean canPurchase = WorldWifi.getInstance().getBillingManager().isReady();

        // Returns before purchaseMode or selectedPlan change, so a refused attempt keeps the
        // previous selection.
        if (!canPurchase) {
            Toast.makeText(getActivity(), getString(R.string.billing_not_ready_title) + " " + getString(R.string.billing_not_ready_message), Toast.LENGTH_LONG).show();
            return;
        }

        // Mode and plan are stored before checkout starts because onSuccess reads them later
        // through recordPurchase.
        purchaseMode = mode;

        selectedPlan = product;

        SpannableString title = new SpannableString(getResources().getString(R.string.billing_not_ready_title));
        // The span runs from 0 to the title's own length, so the whole title is black.
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, getResources().getString(R.string.billing_not_ready_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ProgressDialog dialog = ProgressDialog.show(getActivity(), title, getString(R.string.please_wait), false);

        dialog.show();

        // Needs checkout set by onComplete. The dialog and SKU go to PurchaseReadyListener, which
        // runs once checkout is ready.
        checkout.whenReady(new PurchaseReadyListener(this, dialog, sku));
    }

    /**
     * Lists a product only if its store id matches a loaded SKU code; for example, a product with
     * store id X stays only when some SKU has code X. Products without a store id never join the
     * products group, and those of credit type subscription go to subscriptionPlans instead. The
     * two child lists replace any earlier lists under the same headers.
     */
    private void buildPlanLists(List<Product> productPlans, List<Sku> androidSkus) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<View> productList = new ArrayList<>();

        List<View> subscriptionList = new ArrayList<>();

        for (Product p : productPlans) {

            boolean include = true;

            Sku skuPlan = null;

            if (p.getAndroidId() != null && !p.getAndroidId().isEmpty()) {

                include = false;

                // The loop does not stop at the first match, so if several SKUs share a code the
                // last one is kept.
                for (Sku sp : androidSkus) {
                    if (p.getAndroidId().equals(sp.id.code)) {
                        include = true;
                        skuPlan = sp;
                    }
                }

            } else {
                // getCreditType must not be null here, because equals is called on it.
                if (p.getCreditType().equals("subscription")) {
                    subscriptionPlans.add(p);
                }
                include = false;
            }

            if (include) {
                skuById.put(p.getAndroidId(), skuPlan);
                planById.put(p.getProductId(), p);

                Map<Product, Sku> productSku = new HashMap<>();
                productSku.put(p, skuPlan);
                productSkuMaps.add(productSku);

                // These inflated views only set the child count. The visible rows are built later
                // by createChildView.
                View planN = inflater.inflate(R.layout.product_plan, null, false);
                productList.add(planN);

            }
        }

        // Product has to be Comparable for this sort; the result is the row order
        // createSubscriptionView shows.
        Collections.sort(subscriptionPlans);

        for (Product p : subscriptionPlans) {
            View planS = inflater.inflate(R.layout.subscription_plan, null, false);
            subscriptionList.add(planS);
        }

        // In string order the digit prefixes rank the groups 0 accounts, 1 subscribe, 2 products,
        // 6 support, 7 share.
        productsHeader = "2 " + getResources().getString(R.string.account_products_heading);

        subscribeHeader = "1 " + getResources().getString(R.string.subscribe_heading);

        if (!headerOrder.contains(productsHeader)) {
            headerOrder.add(productsHeader);
        }

        groupChildren.put(productsHeader, productList);

        if (!headerOrder.contains(subscribeHeader)) {
            headerOrder.add(subscribeHeader);
        }

        groupChildren.put(subscribeHeader, subscriptionList);

        refreshList();
    }

    /**
     * Index i is a position in subscriptionPlans. These plans have no store SKU, so the price is
     * the product's own price formatted in the app's currency.
     */
    private View createSubscriptionView(LayoutInflater inflater, ViewGroup group, int i) {

        Product p = subscriptionPlans.get(i);
        View plan;

        if (p != null) {

            plan = inflater.inflate(R.layout.subscription_plan, group, false);
            Currency currency = Currency.getInstance(WorldWifi.getInstance().getCurrencyCode());
            NumberFormat instance = NumberFormat.getCurrencyInstance();
            // Caps the fraction digits at the currency's usual count, for example 2 for USD and 0
            // for JPY.
            instance.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            instance.setCurrency(currency);

            String priceFormatted = instance.format(p.getPrice());

            TextView name = plan.findViewById(R.id.name);
            TextView price = plan.findViewById(R.id.price);

            name.setText(p.getName());

            price.setText(priceFormatted);

            // A click goes to ProductClickListener rather than the checkout purchase path.
            plan.setOnClickListener(new ProductClickListener(this, p));

            ImageView icon = plan.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.world_credit_icon);
        } else {
            plan = null;
        }

        return plan;
    }

    /**
     * Records NONE, CREDIT and PLAN against selectedPlan, including purchases from chargeSelected,
     * which never sets a mode.
     */
    private void recordPurchase(Purchase purchase) {
        if (purchaseMode != PurchaseMode.RENEWAL) {
            WorldWifi.getInstance().getBillingManager().recordPurchase(purchase, selectedPlan, getContext());
        }
    }


    /**
     * Like the share group, the support group holds one child, so childPosition is unused.
     */
    private View createSupportView(LayoutInflater inflater, ViewGroup group, int childPosition) {

        View v = inflater.inflate(R.layout.fragment_support, group, false);

        v.setOnClickListener(new SupportEmailClickListener(this));

        return v;
    }



    /**
     * Index i selects the single-entry map for the product at that position, which pairs the
     * product with its matched SKU.
     */
    private View createProductView(LayoutInflater inflater, ViewGroup group, int i) {

        Map<Product, Sku> entry = productSkuMaps.get(i);
        View plan;

        if (entry != null) {
            Map.Entry<Product, Sku> e = entry.entrySet().iterator().next();

            Product p = e.getKey();
            Sku sku = e.getValue();

            plan = inflater.inflate(R.layout.product_plan, group, false);
            Currency currency = Currency.getInstance(WorldWifi.getInstance().getCurrencyCode());
            NumberFormat instance = NumberFormat.getCurrencyInstance();
            instance.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            instance.setCurrency(currency);

            String priceFormatted;

            // Products with a store id show the store's own price string; others use the local
            // currency format.
            if (p.getAndroidId() != null) {
                priceFormatted = sku.price;
            } else {
                priceFormatted = instance.format(p.getPrice());
            }

            TextView name = plan.findViewById(R.id.name);
            TextView price = plan.findViewById(R.id.price);

            name.setText(p.getName());
            price.setText(priceFormatted);

            // buildPlanLists only lists products it matched to a SKU, so the SKU purchase listener
            // applies here; ProductClickListener covers a null SKU.
            plan.setOnClickListener(sku != null ? new PurchaseClickListener(this, p, sku) : new ProductClickListener(this, p));

            ImageView icon = plan.findViewById(R.id.icon);

            // For example, product id 12 looks up a field named icon_12 in DrawableResources; a
            // missing or unreadable field lands in the catch.
            String iconName = "icon_" + p.getProductId();

            // Icons are looked up by field name; fall back to the default credit icon
            try {
                Field f = DrawableResources.class.getDeclaredField(iconName);
                icon.setImageResource(f.getInt(f));
            } catch (Exception e1) {
                Log.e("WorldSecureLog", String.format("Icon missing for product plan '%s'", iconName));
                icon.setImageResource(R.drawable.world_credit_icon);
            }

        } else {
            plan = null;
        }

        return plan;
    }

    private void initViews() {

    }

    /**
     * Sorting happens even before the view exists, so the order is ready when onCreateView builds
     * the adapter. After that the adapter is only notified of changes.
     */
    private void refreshList() {

        Collections.sort(headerOrder, new CaseInsensitiveComparator(this));

        if (rootView != null) {

            if (adapter == null) {
                adapter = new AddOnAdapter(getActivity(), headerOrder, groupChildren, this);
                ((ExpandableListView) rootView.findViewById(R.id.el_account_management)).setAdapter(adapter);
                ((ExpandableListView) rootView.findViewById(R.id.el_account_management)).setOnGroupClickListener(new GroupClickAnalyticsListener(this));
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void resetState() {

    }

    /**
     * Returns null for the accounts and hidden groups and for unknown headers.
     */
    public View createChildView(String header, ViewGroup group, int childPosition) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (header.equals(accountsHeader) || header.equals(hiddenHeader))
            return null;

        if (header.equals(supportHeader)) {
            return createSupportView(inflater, group, childPosition);
        }

        if (header.equals(shareHeader)) {
            return createShareView(inflater, group, childPosition);
        }

        if (header.equals(productsHeader)) {
            return createProductView(inflater, group, childPosition);
        }

        if (header.equals(subscribeHeader)) {
            return createSubscriptionView(inflater, group, childPosition);
        }

        return null;

    }

    @Override
    public void onCreditChanged() {
        // The credit tracker holds this listener only between onCreateView and onDestroyView,
        // while the credit views exist.
        updateCredits();
    }

    @Override
    public void onSuccess(Purchase purchase) {

        WorldWifi.getInstance().trackEvent("", "My Account", "recharg_confirmed", 0.0);

        recordPurchase(purchase);

    }

    @Override
    public void onRefresh() {
        updateCredits();
    }

    /**
     * Runs from onAttach and also as the app's completion callback, so it can be called more than
     * once; the guard turns later calls into no-ops. The host must be a BillingActivity or the
     * cast fails.
     */
    @Override
    public void onComplete() {

        // Start checkout once the hosting activity provides one and it has not been started yet.

        if (((BillingActivity) getActivity()).getCheckout() != null && checkout == null && !checkoutStarted) {

            try {
                // checkout is assigned before loadInventory, so it stays set even if a later step
                // throws.
                checkout = ((BillingActivity) getActivity()).getCheckout();
                Inventory.Request r = WorldWifi.getInstance().getInventoryRequest();
                inventory = checkout.loadInventory(r, this);
                checkout.createPurchaseFlow(this);
                checkoutStarted = true;
            } catch (IllegalArgumentException e) {
                checkoutStarted = true;
            }
        }
    }

    /**
     * Passing null removes every pending callback and message on the handler.
     */
    public void cancelPending() {
        loading = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Needs the views from onCreateView; the minutes line is cleared and only the formatted credit
     * is shown.
     */
    public void updateCredits() {

        minutesView.setText("");

        creditView.setText(WorldWifi.getInstance().getCreditTracker().formatCredit());
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tries to start checkout as soon as the fragment is attached.
        onComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three headers are set here, before onCreateView adds them to headerOrder; the
        // product headers come later from buildPlanLists.
        accountsHeader = "0 " + getResources().getString(R.string.accounts_list_header);

        supportHeader = "6 " + getResources().getString(R.string.support_heading);
        shareHeader = "7 " + getResources().getString(R.string.share_socially_heading);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.account_management, container, false);
        // A new view needs the adapter set on its list again.
        adapter = null;
        creditView = rootView.findViewById(R.id.products_total_credit);
        minutesView = rootView.findViewById(R.id.products_total_minutes);


        // Added for each new view and removed in onDestroyView.
        WorldWifi.getInstance().getCreditTracker().addListener(this);

        WorldWifi.getInstance().getCreditTracker().refreshIfStale(true);

        // Set up as a spinner that cannot be cancelled, but not shown here.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Placeholders: each single-entry list gives its group one row, and createChildView builds
        // the real row.
        View support = inflater.inflate(R.layout.fragment_support, null, false);

        View share = inflater.inflate(R.layout.fragment_share_socially, null, false);

        if (!headerOrder.contains(supportHeader)) {
            headerOrder.add(supportHeader);
        }

        if (!headerOrder.contains(shareHeader)) {
            headerOrder.add(shareHeader);
        }

        List<View> supportList = new ArrayList<View>();
        supportList.add(support);
        groupChildren.put(supportHeader, supportList);

        List<View> shareList = new ArrayList<View>();
        shareList.add(share);
        groupChildren.put(shareHeader, shareList);

        // The accounts group is listed only when a subscription exists, but its child list is
        // stored in either case.
        if (!headerOrder.contains(accountsHeader) && WorldWifi.getInstance().hasSubscription()) {
            headerOrder.add(accountsHeader);
        }


        View subs = inflater.inflate(R.layout.fragment_subs, null, false);

        List<View> accountList = new ArrayList<View>();
        accountList.add(subs);
        groupChildren.put(accountsHeader, accountList);


        if(WorldWifi.getInstance().getSubscriptionName() != null)
            ((TextView)subs.findViewById(R.id.sub_name)).setText(WorldWifi.getInstance().getSubscriptionName());

        // Keeps the first 10 characters of the expiry string, so that string must be at least 10
        // characters long.
        if(WorldWifi.getInstance().getSubscriptionExpiry()!= null)
            ((TextView)subs.findViewById(R.id.expirey)).setText("Expires: " + WorldWifi.getInstance().getSubscriptionExpiry().substring(0,10));

        // If the inventory has already loaded, the product groups are already in headerOrder and
        // appear with this adapter.
        refreshList();

        initViews();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes onCreateView's registration, which each new view makes again.
        WorldWifi.getInstance().getCreditTracker().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // checkout stays null if onComplete never found one, and then there is no flow to destroy.
        if (checkout != null) {
            checkout.destroyPurchaseFlow();
        }

        super.onDestroy();
    }

    // A failed purchase is always reported as a Google Play error.
    @Override
    public void onError(int response, Exception e) {
        DialogHelper.showConfirmDialog(getActivity(), getString(R.string.purchase_error_title),
                getString(R.string.purchase_error_google_play_message), null);
    }

    @Override
    public void onLoaded(Inventory.Products products) {

        // Only in-app products are read. If the store does not support them the SKU list stays
        // empty, every product with a store id is dropped, and only subscription plans remain.
        final Inventory.Product products1 = products.get(ProductTypes.IN_APP);
        List<Sku> skuList = new ArrayList<>();

        if (products1.supported) {

            for (Sku s : products1.getSkus()) {
                skuList.add(s);
            }
        }

        // credits is the billing manager's product list, which buildPlanLists matches against the
        // loaded SKUs.
        buildPlanLists(WorldWifi.getInstance().getBillingManager().credits, skuList);

    }

    @Override
    public void onPause() {
        super.onPause();



        // Undoes both registrations that onResume makes.
        WorldWifi.getInstance().getBillingManager().removeListener(this);

        WorldWifi.getInstance().unregisterFragment(AccountManagementFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener and the registration are added before loadCredits, and onPause removes
        // both.
        WorldWifi.getInstance().getBillingManager().addListener(this);

        resetState();

        WorldWifi.getInstance().registerFragment(AccountManagementFragment.class.getSimpleName(), this);

        WorldWifi.getInstance().getBillingManager().loadCredits();

    }

}
