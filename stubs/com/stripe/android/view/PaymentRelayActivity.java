// Stand-in for Stripe's payment relay activity (billing can't be had here): started for result by the stand-in
// Stripe.confirmPayment, it finishes at once, so that the outcome reaches the app's onActivityResult.
package com.stripe.android.view;

import android.app.Activity;
import android.os.Bundle;

public class PaymentRelayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
