package vip;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;

/**
 * Decides VIP for the whole app. It holds the one billing manager (app.billing.BillingManager over
 * Play Billing), connects it on first use and passes the screens' listeners to it. VIP is a paid
 * purchase on record; the store's answers are the only way to it.
 */
public class VipManager {

    private static VipManager instance;

    private Context context;
    private BillingHelper billingHelper;
    private boolean started;
    /** The listener set by setListener / checkPurchase. */
    private BillingUpdateListener mainListener;
    /** Listeners added by init, dropped again by release. */
    private final List<BillingUpdateListener> initListeners = new ArrayList<>();

    /** Hears the billing manager and tells the main listener, then the added ones. */
    private final BillingUpdateListener dispatcher = new BillingUpdateListener() {
        @Override
        public void updateUI() {
            for (BillingUpdateListener l : listeners()) {
                l.updateUI();
            }
        }

        @Override
        public void updatePrice() {
            for (BillingUpdateListener l : listeners()) {
                l.updatePrice();
            }
        }

        @Override
        public void startPayment() {
            for (BillingUpdateListener l : listeners()) {
                l.startPayment();
            }
        }
    };

    private VipManager() {
    }

    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public static VipManager getInstance(Context context) {
        VipManager manager = getInstance();
        if (manager.context == null && context != null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    /** Creates the billing manager once and connects it when it is not connected. */
    private BillingHelper start(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
        if (billingHelper == null) {
            billingHelper = new BillingManager();
            billingHelper.setUiListener(dispatcher);
        }
        if (!started && context != null) {
            started = true;
            billingHelper.init(context);
        }
        return billingHelper;
    }

    /** A copy, so that a listener may add or set listeners while it is told. */
    private List<BillingUpdateListener> listeners() {
        List<BillingUpdateListener> list = new ArrayList<>();
        if (mainListener != null) {
            list.add(mainListener);
        }
        list.addAll(initListeners);
        return list;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Adds a listener of the billing callbacks (kept until release) and connects billing if
     * needed. A screen may add several; each hears every callback.
     */
    public void init(Context ctx, BillingUpdateListener listener) {
        start(ctx);
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
    }

    /** Sets the main listener (null clears it) and connects billing if needed. */
    public void setListener(Context ctx, BillingUpdateListener listener) {
        start(ctx);
        mainListener = listener;
    }

    /** Sets the main listener and asks the store again for the purchases on record. */
    public void checkPurchase(Context ctx, BillingUpdateListener listener) {
        boolean wasStarted = started;
        BillingHelper helper = start(ctx);
        mainListener = listener;
        if (wasStarted) {
            helper.restoreAllPurchases();
        }
    }

    public void restorePurchases() {
        start(null).restoreAllPurchases();
    }

    public void purchaseMonthly(Activity activity) {
        start(activity).buySubscriptionWeekly(activity);
    }

    public void purchaseYearly(Activity activity) {
        start(activity).buySubscriptionFourWeek(activity);
    }

    public void purchaseOneTime(Activity activity) {
        start(activity).buyOneTime(activity);
    }

    /** Price of the 1-week subscription, or null before the store has answered. */
    public String getMonthlyPrice() {
        return billingHelper == null ? null : billingHelper.getWeeklyToken();
    }

    /** Price of the 4-week subscription, or null before the store has answered. */
    public String getYearPrice() {
        return billingHelper == null ? null : billingHelper.getFourWeekToken();
    }

    /** Price of the one-time purchase, or null before the store has answered. */
    public String getPremiumPrice() {
        return billingHelper == null ? null : billingHelper.getOnetimeToken();
    }

    public boolean isReady() {
        return billingHelper != null && billingHelper.isReady();
    }

    /** True once the store connection is set up. */
    public boolean isBillingReady() {
        return billingHelper != null && billingHelper.isSubscribed();
    }

    public boolean isPurchased() {
        return billingHelper != null && billingHelper.isPurchased();
    }

    public boolean isVip() {
        return isPurchased();
    }

    /**
     * Ends the store connection and drops the listeners added by init; the next init, listener or
     * purchase call connects again.
     */
    public void release() {
        if (billingHelper == null) {
            return;
        }
        initListeners.clear();
        if (started) {
            billingHelper.endConnection();
            started = false;
        }
    }
}
