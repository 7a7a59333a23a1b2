// Stand-in for Stripe's PaymentIntent (billing can't be had here): a confirmed payment's status.
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {
    private final Status mStatus;

    /** Made by the stand-in Stripe when it reports a confirmed payment. */
    public PaymentIntent(Status status) {
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
