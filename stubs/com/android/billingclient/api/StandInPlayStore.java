// Stand-in for Google Play Billing: the store the stand-in BillingClient answers from (no such class in the real
// library). It lists the three products with prices and holds no purchase, so every purchase and restore ends
// unpaid. Only test code changes it (setAvailable, addOwned).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class StandInPlayStore {
    /** productId, type, formatted price. */
    static final String[][] CATALOGUE = {
            {"onetime_purchase", "inapp", "$17.99"},
            {"mago_weekly", "subs", "$1.49"},
            {"mago_4week", "subs", "$3.99"},
    };

    private static boolean available = true;
    private static final List<Purchase> owned = new ArrayList<>();

    private StandInPlayStore() {
    }

    /** Tests only: false makes startConnection answer BILLING_UNAVAILABLE. */
    public static synchronized void setAvailable(boolean value) {
        available = value;
    }

    /** Tests only: puts a paid purchase of productId on record. */
    public static synchronized void addOwned(String productId) {
        try {
            owned.add(new Purchase("{\"orderId\":\"GPA.test-" + productId + "\",\"packageName\":\"mobi.alriro.magovideo\","
                    + "\"productId\":\"" + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                    + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":true}", ""));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tests only: back to the shipped state (available, nothing owned). */
    public static synchronized void reset() {
        available = true;
        owned.clear();
    }

    static synchronized boolean isAvailable() {
        return available;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase p : owned) {
            if (productType.equals(typeOf(p))) {
                result.add(p);
            }
        }
        return result;
    }

    static String typeOf(Purchase p) {
        String id = p.getOriginalJson().replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1");
        for (String[] row : CATALOGUE) {
            if (row[0].equals(id)) {
                return row[1];
            }
        }
        return null;
    }
}
