// Stand-in for Stripe's CardInputWidget (billing can't be had here): a plain field for a card number; the card is
// null until a number has been typed.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

public class CardInputWidget extends LinearLayout {
    private final EditText mCardNumber;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCardNumber = new EditText(context);
        mCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCardNumber.setHint("Card number");
        addView(mCardNumber, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PaymentMethodCreateParams.Card getPaymentMethodCard() {
        String number = mCardNumber.getText().toString().trim();
        // Any non-empty number gives a card, unlike Stripe's widget, which gives null until
        // number, expiry and CVC are valid.
        return number.isEmpty() ? null : new PaymentMethodCreateParams.Card(number);
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        PaymentMethodCreateParams.Card card = getPaymentMethodCard();
        return card == null ? null : PaymentMethodCreateParams.create(card);
    }
}
