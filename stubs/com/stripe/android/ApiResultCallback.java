// Stand-in for Stripe's ApiResultCallback (billing can't be had here): how the stand-in Stripe hands back a result.
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
