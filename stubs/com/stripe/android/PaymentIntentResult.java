// Stand-in for Stripe's PaymentIntentResult (billing can't be had here): the outcome of a confirmed payment, as
// the stand-in Stripe reports it.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public final class PaymentIntentResult {
    private final PaymentIntent mIntent;

    PaymentIntentResult(PaymentIntent intent) {
        mIntent = intent;
    }

    public PaymentIntent getIntent() {
        return mIntent;
    }
}
