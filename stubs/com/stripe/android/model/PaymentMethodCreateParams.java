// Stand-in for Stripe's PaymentMethodCreateParams (billing can't be had here): a new card to pay with, as the
// stand-in CardInputWidget reads it.
package com.stripe.android.model;

public final class PaymentMethodCreateParams {
    private final Card mCard;

    private PaymentMethodCreateParams(Card card) {
        mCard = card;
    }

    public static PaymentMethodCreateParams create(Card card) {
        return new PaymentMethodCreateParams(card);
    }

    public static final class Card {
        private final String mNumber;

        public Card(String number) {
            mNumber = number;
        }
    }
}
