/*
 * Stand-in for Play billing's ProductDetails (com.android.billingclient), a plain stand-in: a
 * product of the BillingClient stand-in's store. Only a test's own call builds one.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String mProductId;
    private final String mTitle;
    private final String mDescription;
    private final OneTimePurchaseOfferDetails mOfferDetails;

    /** A test's own call; offerDetails may be null. */
    public ProductDetails(String productId, String title, String description,
                          OneTimePurchaseOfferDetails offerDetails) {
        mProductId = productId;
        mTitle = title;
        mDescription = description;
        mOfferDetails = offerDetails;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;
        private final long mPriceAmountMicros;
        private final String mPriceCurrencyCode;

        /** A test's own call. */
        public OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros,
                                           String priceCurrencyCode) {
            mFormattedPrice = formattedPrice;
            mPriceAmountMicros = priceAmountMicros;
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }
    }
}
