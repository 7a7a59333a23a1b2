/*
 * Binds a card payment form row: a LinearLayout root containing a divider, a title and a card
 * input widget from the Stripe Android SDK. Callers inflate form_element_payment_stripe through
 * either inflate overload or hand an existing view to bind. bind resolves the card widget, divider
 * and title by id and builds the holder only when all three exist.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.stripe.android.view.CardInputWidget;

public final class FormElementPaymentStripeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Card entry widget for the row; card details are read from or configured on this reference,
   * since this class never touches its contents.
   */
  @NonNull
  public final CardInputWidget cardInputWidget;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final View formDivider;

  @NonNull
  public final AppCompatTextView formElementTitle;

  private FormElementPaymentStripeBinding(@NonNull LinearLayout rootView,
      @NonNull CardInputWidget cardInputWidget, @NonNull LinearLayout formBody,
      @NonNull View formDivider, @NonNull AppCompatTextView formElementTitle) {
    this.rootView = rootView;
    this.cardInputWidget = cardInputWidget;
    this.formBody = formBody;
    this.formDivider = formDivider;
    this.formElementTitle = formElementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormElementPaymentStripeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementPaymentStripeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is done by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.form_element_payment_stripe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementPaymentStripeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The card widget is looked up before the root is cast. A missing widget is therefore
      // reported with its id even when the root is not a LinearLayout.
      id = R.id.cardInputWidget;
      CardInputWidget cardInputWidget = ViewBindings.findChildViewById(rootView, id);
      if (cardInputWidget == null) {
        break missingId;
      }

      // formBody is the root itself, so this cast only runs once the card widget has been found.
      LinearLayout formBody = (LinearLayout) rootView;

      id = R.id.formDivider;
      View formDivider = ViewBindings.findChildViewById(rootView, id);
      if (formDivider == null) {
        break missingId;
      }

      id = R.id.formElementTitle;
      AppCompatTextView formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      // Constructor arguments follow the field order: root, card widget, formBody, divider, title.
      // The root and formBody are the same LinearLayout.
      return new FormElementPaymentStripeBinding((LinearLayout) rootView, cardInputWidget, formBody,
          formDivider, formElementTitle);
    }
    // Only reached via a break; id then holds whichever of the three lookups came back null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
