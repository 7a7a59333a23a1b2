/*
 * Wraps the checkout layout and exposes its two RecyclerViews by name. The inflate overloads build
 * the view tree and pass its root to bind, which looks up the header list first and the payment
 * list second. The first missing one stops binding with a NullPointerException naming its id, and
 * a root that is not a LinearLayout fails the cast at construction.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ContentCheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView checkoutHeader;

  @NonNull
  public final RecyclerView paymentMethod;

  /**
   * Called only from bind once both lists have been found, so neither public field is ever null.
   */
  private ContentCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView checkoutHeader, @NonNull RecyclerView paymentMethod) {
    this.rootView = rootView;
    this.checkoutHeader = checkoutHeader;
    this.paymentMethod = paymentMethod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root comes back instead of the parent; attachment,
    // when requested, is done on the next lines.
    View root = inflater.inflate(R.layout.content_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCheckoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still set, so if both views are missing only
    // checkout_header is reported.
    missingId: {
      id = R.id.checkout_header;
      RecyclerView checkoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (checkoutHeader == null) {
        break missingId;
      }

      id = R.id.payment_method;
      RecyclerView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      return new ContentCheckoutBinding((LinearLayout) rootView, checkoutHeader, paymentMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
