/*
 * Connects to Google Play Billing and keeps the owned product ids in Horoscope.billingManager.
 * Calling initialize starts the connection. When setup succeeds, the owned in-app purchases are
 * queried and fed through the same onPurchasesUpdated handler that receives new purchases. That
 * handler records every purchased product and acknowledges it. startPurchase looks up the premium
 * product's details and launches the store flow. The outcome comes back through
 * onPurchasesUpdated, because this object is the client's listener. isPremium and
 * showInterstitialAd read the recorded set, and release ends the connection.
 * onBillingServiceDisconnected takes no action.
 */
package x4;

import android.app.Activity;
import android.content.Context;

import ads.InterstitialAd;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.melnerex.horoscope.Horoscope;

import java.util.Collections;
import java.util.List;

/**
 * Buys the premium product through Google Play Billing and records the owned purchases in
 * Horoscope.billingManager. Without a connection to the store nothing is bought.
 */
public class BillingHelper implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * One client per helper, created in the constructor with this object as its purchase listener.
     */
    private final BillingClient billingClient;

    public BillingHelper(Context context) {
        // Because pending purchases are enabled, they can reach onPurchasesUpdated, but only the
        // PURCHASED state is recorded below.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    public void initialize() {
        // Must come before startPurchase, which does nothing while the client is not ready.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Restores the purchases made earlier.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Reuses onPurchasesUpdated as the query callback, so restored and new purchases are
            // recorded the same way. If setup did not return OK, nothing is restored.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), this::onPurchasesUpdated);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK result, such as a cancelled flow, or a null list leaves the owned set
        // unchanged.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases in any other state are neither recorded nor acknowledged.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // One purchase can hold several products, and each id is recorded.
                for (String productId : purchase.getProducts()) {
                    Horoscope.billingManager.recordPurchase(productId);
                }
                // An unacknowledged purchase is refunded by the store after three days.
                if (!purchase.isAcknowledged()) {
                    // The acknowledgement result is ignored, so a failed acknowledgement is not
                    // retried here.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                }
            }
        }
    }

    /**
     * Opens the store's purchase flow for the premium product, unless the store is not connected
     * or premium is already owned.
     */
    public void startPurchase(Activity activity) {
        // Both checks happen before any store call: no details query runs while the client is
        // disconnected or premium is already recorded.
        if (!billingClient.isReady() || isPremium()) {
            return;
        }
        // The product id comes from Horoscope.premiumSku as an in-app product.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(Horoscope.premiumSku).setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (billingResult, productDetails) -> {
                    // If the result is not OK or no product details came back, the purchase flow
                    // is silently not shown.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetails.isEmpty()) {
                        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails.get(0)).build();
                        // Only the first returned product is offered. The purchase result arrives
                        // later in onPurchasesUpdated.
                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
                    }
                });
    }

    public boolean isPremium() {
        // Reflects only what onPurchasesUpdated has recorded during this run of the helper.
        return Horoscope.billingManager.isOwned(Horoscope.premiumSku);
    }

    public void showInterstitialAd(Activity activity) {
        if (!isPremium()) {
            // Ads are skipped once premium is recorded.
            InterstitialAd.show(activity);
        }
    }

    public void release() {
        // After this, isReady is false, so startPurchase returns at once.
        billingClient.endConnection();
    }
}
