/* Stand-in for Google Play Billing 2.x (com.android.billingclient:billing), not served here: only what zcomic calls. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
