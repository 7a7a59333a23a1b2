// Stand-in for Stripe's StripeIntent (billing can't be had here): the statuses the app tells apart.
package com.stripe.android.model;

public interface StripeIntent {
    Status getStatus();

    /**
     * Only two of Stripe's statuses; Stripe's enum has several more.
     */
    enum Status {
        RequiresPaymentMethod,
        Succeeded
    }
}
