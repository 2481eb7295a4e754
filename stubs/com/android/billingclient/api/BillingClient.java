// Stand-in for Google Play Billing (com.android.billingclient:billing 6.x, not served here): only the members the app calls.
// It connects, lists the products of StandInPlayStore with their prices, and answers every purchase flow as
// not paid (USER_CANCELED, no purchase). Answers come on the main thread, later, as from the store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each call on the main thread from the connection flag and StandInPlayStore. Unlike the
 * library, it never calls onBillingServiceDisconnected, and acknowledge and consume answer only
 * with the connection state, so owned purchases stay as they are.
 */
public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without the library's checks: the real build throws when no purchases listener
         * was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in store: code " + code);
    }

    private int state() {
        return connected ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> {
            connected = StandInPlayStore.isAvailable();
            listener.onBillingSetupFinished(result(state()));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            for (String[] row : StandInPlayStore.CATALOGUE) {
                if (row[0].equals(p.productId) && row[1].equals(p.productType)) {
                    list.add(new ProductDetails(row[0], row[1], row[2]));
                }
            }
        }
        final int code = state();
        main.post(() -> listener.onProductDetailsResponse(result(code), code == BillingResponseCode.OK ? list : new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        // No payment is ever made here: the flow ends as the user leaving it.
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final int code = state();
        final List<Purchase> list = code == BillingResponseCode.OK ? StandInPlayStore.owned(params.productType) : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(result(code), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        final int code = state();
        final List<PurchaseHistoryRecord> list = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            for (Purchase p : StandInPlayStore.owned(params.productType)) {
                list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
            }
        }
        main.post(() -> listener.onPurchaseHistoryResponse(result(code), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final int code = state();
        main.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final int code = state();
        main.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }
}
