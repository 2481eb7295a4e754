// Stand-in for Google Play Billing (com.android.billingclient:billing 6.x, not served here): only the members the app calls.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Built from a catalogue row and its fixed price string, not from the store's reply as in the
 * library.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String formattedPrice;

    ProductDetails(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    /** Set for one-time products only, as in the real library. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return "inapp".equals(productType) ? new OneTimePurchaseOfferDetails(formattedPrice) : null;
    }

    /** Set for subscriptions only: one base offer with one pricing phase. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!"subs".equals(productType)) {
            return null;
        }
        // Gives one offer whose token is the product id plus ":base"; real offers carry tokens
        // issued by Play and may have several pricing phases.
        return Collections.singletonList(new SubscriptionOfferDetails(productId + ":base", formattedPrice));
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, String formattedPrice) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice)));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
