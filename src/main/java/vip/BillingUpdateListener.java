package vip;

/**
 * Callbacks of the billing side: VIP state changed (updateUI), store prices arrived (updatePrice),
 * the store's payment screen opened (startPayment). The one listener type of VipManager and
 * app.billing.BillingManager.
 */
public interface BillingUpdateListener {
    void updateUI();

    void updatePrice();

    void startPayment();
}
