/*
 * Wraps Google Play Billing for one-time in-app products. getPayFlag builds the BillingClient and
 * connects it. pay looks up a SKU and opens the purchase screen. The purchase listener
 * acknowledges, consumes and reports each completed purchase to the server. getPayFlag must run
 * before pay, because it sets the billingClient and mActivity that pay reads. After each
 * successful connection, queryAndConsumePurchase replays INAPP purchase history to consume earlier
 * purchases. A live consume that fails with the server-error message starts that same replay.
 */
package com.telbenex.zcomic.pay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telbenex.baselibrary.http.HttpUtils2;
import com.telbenex.baselibrary.http.NetWorkUtil;
import com.telbenex.zcomic.model.ChargeModel;
import com.telbenex.zcomic.model.HttpModel;
import com.telbenex.zcomic.model.entity.eventbus.MessageChangeMoney;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PayUtils {

    private boolean flag = false;
    private String TAG = "ceshi";
    private BillingClient billingClient;
    private HttpModel httpModel;
    private Activity mActivity;
    /**
     * These markers are passed to consumePuchase: consumeImmediately for the history replay, and
     * consumeDelay for a purchase that has just completed. Only consumeDelay lets a failed consume
     * start a new replay, so the replay never triggers itself.
     */
    private final int consumeImmediately = 0;
    private final int consumeDelay = 1;

    /**
     * Stores the activity for later billing flows and builds a client with pending purchases
     * enabled. The listener set here receives the final result of every flow that pay starts.
     */
    public void getPayFlag(Activity activity) {
        mActivity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                                   @Nullable List<Purchase> purchases) {
                        // The list of purchases can be null even when the code is OK, so both are
                        // checked. A cancel or any other code is only logged.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Only PURCHASED entries are acknowledged, consumed and reported.
                                // PENDING ones are only logged here.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.i(TAG, "Purchase success");
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase);
                                    }
                                    // Consumes with consumeDelay, so a consume that fails with the
                                    // server-error text schedules a history replay.
                                    consumePuchase(purchase, consumeDelay);
                                    /**
                                     * 购买成功后发送充值通知
                                     */
                                    httpModel = new HttpModel();
                                    // Reports the charge using the order fields held in the
                                    // ChargeModel singleton plus the Play order id. A new
                                    // HttpModel is made for each purchase. Long.valueOf throws
                                    // NumberFormatException if the stored creation time is not a
                                    // decimal number.
                                    httpModel.sendChargeMsg(ChargeModel.getInstance().getNO(), "YOUR_CHARGE_KEY", ChargeModel.getInstance().getORDER_ID(), ChargeModel.getInstance().getORDER_NO(), ChargeModel.getInstance().getMEMBER_ID(), ChargeModel.getInstance().getMONEY(), ChargeModel.getInstance().getPAY_TYPE(), ChargeModel.getInstance().getSTATUS(), Long.valueOf(ChargeModel.getInstance().getCREATE_TIME()),purchase.getOrderId(),ChargeModel.getInstance().getMEMBER_ID(), new HttpUtils2.NetworkLoadCallBack() {
                                        @Override
                                        public void success(String response) {
                                            // MessageChangeMoney is posted to EventBus only when
                                            // the response passes NetWorkUtil.checkResponseBody.
                                            // The fail and finish callbacks do nothing.
                                            if (NetWorkUtil.checkResponseBody(response)){
                                                MessageChangeMoney messageChangeMoney=new MessageChangeMoney();
                                                EventBus.getDefault().post(messageChangeMoney);
                                            }
                                        }

                                        @Override
                                        public void fail() {

                                        }

                                        @Override
                                        public void finish() {

                                        }
                                    });
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                    Log.i(TAG, "Purchase pending,need to check");
                                }
                            }

                        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                            Log.i(TAG, "Purchase cancel");
                        } else {
                            Log.i(TAG, "Pay result error,code=" + billingResult.getResponseCode() + " errorMsg=" + billingResult.getDebugMessage());
                            Log.i(TAG, "onPurchasesUpdated: " + billingResult.getDebugMessage());
                        }
                    }
                }).build();
        // Connects asynchronously, and the setup result arrives in onBillingSetupFinished. A
        // disconnect is only logged, and nothing here reconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "billingResult Code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    // Each successful setup replays purchase history so that earlier purchases get
                    // consumed.
                    queryAndConsumePurchase();
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Init failed,Billing Service Disconnected,The BillingClient is not ready");
            }
        });

    }

    /**
     * 支付
     *
     * @param value 商品 SKU
     */
    public void pay(String value) {
        // The details query takes a list, so the single SKU is wrapped in one. The type is INAPP,
        // so only in-app product details are requested.
        List<String> goodslist = new ArrayList<>();
        goodslist.add(value);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(goodslist).setType(BillingClient.SkuType.INAPP);
        // The query is asynchronous and the purchase screen opens from its callback. The outcome
        // of the purchase itself reaches the PurchasesUpdatedListener set in getPayFlag, not this
        // method.
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // An OK result with a null or empty list is only logged.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            Log.i(TAG, "Sku=" + sku + ",price=" + price);
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // Called once for each returned detail, using the stored mActivity. An
                            // OK code here only means the screen was launched, not that anything
                            // was bought.
                            int responseCode = billingClient.launchBillingFlow(mActivity, flowParams).getResponseCode();
                            if (responseCode == BillingResponseCode.OK) {//调用成功
                                Log.i(TAG, "成功启动google支付");//支付流程启动，会在PurchasesUpdatedListener中返回支付的最终结果
                            } else {
                                Log.i(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                            }
                        }
                    } else {
                        Log.i(TAG, "skuDetailsList is empty.");
                    }
                } else {
                    Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                }
            }
        });
    }


    /**
     * 检查是否有未消耗的订单
     */
    private void queryAndConsumePurchase() {
        // Walks the INAPP purchase history and rebuilds each record as a Purchase from its
        // original JSON and signature. This lets the record go through the same consume and
        // acknowledge helpers as a live purchase.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchaseHistoryRecords != null) {
                            for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecords) {
                                try {
                                    // A record whose JSON cannot be parsed throws JSONException.
                                    // The exception is printed and the loop moves on, so the
                                    // remaining records are still handled.
                                    Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // Consumes with consumeImmediately, so a failure here
                                        // never starts another replay.
                                        consumePuchase(purchase, consumeImmediately);
                                        if (!purchase.isAcknowledged()) {
                                            acknowledgePurchase(purchase);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 消耗订单
     */
    private void consumePuchase(Purchase purchase, int state) {
        // Consumes by purchase token and passes along the purchase's developer payload. The state
        // argument only matters when the consume fails.
        ConsumeParams.Builder params = ConsumeParams.newBuilder();
        params.setPurchaseToken(purchase.getPurchaseToken());
        params.setDeveloperPayload(purchase.getDeveloperPayload());
        billingClient.consumeAsync(params.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String
                    purchaseToken) {
                Log.i(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                } else {
                    Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                    // The retry depends on the debug message text. A failure with any other
                    // message, or any failure in replay mode, is only logged. Example: a live
                    // purchase (consumeDelay) whose consume fails with that server-error text runs
                    // queryAndConsumePurchase once; the replay's own consumes use
                    // consumeImmediately and go no further.
                    if (state == consumeDelay && billingResult.getDebugMessage().contains("Server error, please try again")) {
                        //订单消耗失败,重新查询并消耗
                        queryAndConsumePurchase();
                    }
                }
            }
        });
    }

    /**
     * Acknowledges by purchase token. The result is only logged, and nothing here retries a failed
     * acknowledge.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener
                acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult
                                                              billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i("ceshi", "Acknowledge purchase success");
                } else {
                    Log.i("ceshi", "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                acknowledgePurchaseResponseListener);
    }

}
