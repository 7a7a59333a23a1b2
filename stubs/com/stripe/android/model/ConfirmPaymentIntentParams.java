// Stand-in for Stripe's ConfirmPaymentIntentParams (billing can't be had here): which payment (client secret) to
// confirm, with a saved payment method id or a new card.
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {
    private final String mClientSecret;
    private final String mPaymentMethodId;
    private final PaymentMethodCreateParams mPaymentMethodCreateParams;
    private final Boolean mSavePaymentMethod;

    private ConfirmPaymentIntentParams(String clientSecret, String paymentMethodId,
                                       PaymentMethodCreateParams paymentMethodCreateParams,
                                       Boolean savePaymentMethod) {
        mClientSecret = clientSecret;
        mPaymentMethodId = paymentMethodId;
        mPaymentMethodCreateParams = paymentMethodCreateParams;
        mSavePaymentMethod = savePaymentMethod;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(clientSecret, paymentMethodId, null, null);
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(
            PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret, Boolean savePaymentMethod) {
        return new ConfirmPaymentIntentParams(clientSecret, null, paymentMethodCreateParams, savePaymentMethod);
    }
}
