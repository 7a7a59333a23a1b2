// Stand-in for Stripe's Android SDK entry point (a billing service, which can't be had here): it answers unpaid.
// confirmPayment records the attempt and, as the real SDK does, comes back to the activity's onActivityResult
// through a relay activity started for result (request code 50000); onPaymentResult then hands the callback a
// PaymentIntentResult whose intent status is RequiresPaymentMethod (the app shows its "payment failed" message).
//
// For tests only: Stripe.setNextPaymentSucceeds(true) makes the next confirmed payment report Succeeded
// (the flag is used up by that confirmPayment call; default false). The app never calls it.
// Under Robolectric the relay is recorded, not run: a test delivers it with
// shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_OK, null).
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

public class Stripe {
    private static final int PAYMENT_REQUEST_CODE = 50000;

    private static boolean sNextPaymentSucceeds;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ConfirmPaymentIntentParams mConfirmedParams;
    private StripeIntent.Status mConfirmedStatus;

    /** The keys are for Stripe's servers, which are not here. */
    public Stripe(Context context, String publishableKey, String stripeAccountId) {
    }

    /** For tests only: whether the next confirmed payment succeeds. */
    public static void setNextPaymentSucceeds(boolean succeeds) {
        sNextPaymentSucceeds = succeeds;
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        mConfirmedParams = params;
        mConfirmedStatus = sNextPaymentSucceeds
                ? StripeIntent.Status.Succeeded : StripeIntent.Status.RequiresPaymentMethod;
        sNextPaymentSucceeds = false;
        activity.startActivityForResult(new Intent(activity, PaymentRelayActivity.class), PAYMENT_REQUEST_CODE);
    }

    /** Whether the activity result was this SDK's; if so the callback gets the outcome on the main looper. */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || mConfirmedParams == null) {
            return false;
        }
        PaymentIntentResult result = new PaymentIntentResult(new PaymentIntent(mConfirmedStatus));
        mConfirmedParams = null;
        mHandler.post(() -> callback.onSuccess(result));
        return true;
    }
}
