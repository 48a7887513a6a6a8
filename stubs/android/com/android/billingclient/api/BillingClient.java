/* Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), not served here: only what zcomic calls; no Play Store.
 * The client connects at once (OK) and finds every sku asked for; it has no price catalogue, so a product's price is "$" and the
 * number in its sku id (zcomic names its products "kb" + money). Every launched purchase ends unpaid: the PurchasesUpdatedListener
 * gets USER_CANCELED and no purchases. Only a test's own call to setNextPurchasePaid(true) makes the next launched purchase come back
 * OK with one PURCHASED, unacknowledged Purchase (new purchase token, order id, the sku). Purchases made so far are this device's
 * purchase history; a purchase is owned until consumed. Answers are posted on the main looper, as the real client calls back there. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean nextPurchasePaid;
    private static final List<String> history = new ArrayList<>();
    private static final Set<String> owned = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only; nothing in the app calls it: the next launchBillingFlow reports a paid purchase, then the switch resets. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.skus) {
            skuDetailsList.add(new SkuDetails(sku, "$" + sku.replaceAll("[^0-9.]", "")));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), skuDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid;
        synchronized (BillingClient.class) {
            paid = nextPurchasePaid;
            nextPurchasePaid = false;
        }
        if (!paid) {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        String token = UUID.randomUUID().toString();
        String json = new JSONObject(Map.of("orderId", "GPA." + UUID.randomUUID(), "packageName", activity.getPackageName(),
                "productId", params.skuDetails.getSku(), "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                "purchaseToken", token, "acknowledged", false)).toString();
        List<Purchase> purchases = new ArrayList<>();
        try {
            purchases.add(new Purchase(json, ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (BillingClient.class) {
            history.add(json);
            owned.add(token);
        }
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String json : history) {
                records.add(new PurchaseHistoryRecord(json, ""));
            }
        }
        handler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = ownedResult(params.purchaseToken, true);
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = ownedResult(params.purchaseToken, false);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private static synchronized BillingResult ownedResult(String purchaseToken, boolean consume) {
        boolean isOwned = consume ? owned.remove(purchaseToken) : owned.contains(purchaseToken);
        return isOwned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
