package vip;

import android.app.Activity;
import android.content.Context;

/**
 * The billing side as VipManager drives it; app.billing.BillingManager implements it over Play
 * Billing. Prices are the store's formatted prices of the three products.
 */
public interface BillingHelper {
    void init(Context context);

    boolean isReady();

    /** True once the store connection is set up (or VIP was restored from the local cache). */
    boolean isSubscribed();

    /** True when a paid purchase is on record. */
    boolean isPurchased();

    void buyOneTime(Activity activity);

    void buySubscriptionWeekly(Activity activity);

    void buySubscriptionFourWeek(Activity activity);

    void restoreAllPurchases();

    void endConnection();

    String getOnetimeToken();

    String getFourWeekToken();

    String getWeeklyToken();

    void setUiListener(BillingUpdateListener listener);
}
