/*
 * Picks a key string by currency code. USD, EUR and CAD each return their own PROD_ value, and
 * every other code, including lowercase forms such as "usd", falls to the GBP value.
 */
package com.elrelor.android;

public class StripeUtils {

    private static String PROD_GBP = "YOUR_STRIPE_LIVE_KEY_GBP";
    private static String PROD_EUR = "YOUR_STRIPE_LIVE_KEY_EUR";
    private static String PROD_USD = "YOUR_STRIPE_LIVE_KEY_USD_CAD";
    private static String PROD_CAD = "YOUR_STRIPE_LIVE_KEY_USD_CAD";
    private static String DEBUG_GBP = "YOUR_STRIPE_TEST_KEY_GBP";
    private static String DEBUG_EUR = "YOUR_STRIPE_TEST_KEY_EUR";
    private static String DEBUG_USD = "YOUR_STRIPE_TEST_KEY_USD_CAD";
    private static String DEBUG_CAD = "YOUR_STRIPE_TEST_KEY_USD_CAD";

    /**
     * A switch on a String calls hashCode on it, so a null currencyCode throws
     * NullPointerException instead of reaching the default branch.
     */
    public static String getStripeKey(final String currencyCode) {
        switch (currencyCode) {
            case "USD":
                return PROD_USD;
            case "EUR":
                return PROD_EUR;
            case "CAD":
                return PROD_CAD;
            default:
                return PROD_GBP;
        }
    }
}
