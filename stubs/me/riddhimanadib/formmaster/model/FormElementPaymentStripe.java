// Stand-in for the FormMaster form library fork (not served): a card entry row, drawn with form_element_payment_stripe;
// it hands out the CardInputWidget that row shows (null until the row is drawn).
package me.riddhimanadib.formmaster.model;

import com.stripe.android.view.CardInputWidget;

public class FormElementPaymentStripe extends ChainedFormElement<FormElementPaymentStripe> {

    private CardInputWidget mCard;

    public static FormElementPaymentStripe createInstance() {
        return new FormElementPaymentStripe();
    }

    /** Set by the form when it draws the row. */
    public void setCard(CardInputWidget card) {
        mCard = card;
    }

    public CardInputWidget getCard() {
        return mCard;
    }
}
