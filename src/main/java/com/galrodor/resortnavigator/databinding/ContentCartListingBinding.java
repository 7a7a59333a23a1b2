/*
 * Wraps an inflated cart-listing layout and holds typed references to its thirteen named child
 * views, so callers can reach them without their own lookups. Either inflate overload turns the
 * layout resource into a view tree and hands its root to bind. Bind finds each child by id in a
 * fixed order and builds the holder only when every one is present. The first absent child stops
 * the search and raises a NullPointerException naming that id, and a root that is not a
 * LinearLayout fails the cast instead.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ContentCartListingBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns it, and it is not one of the
   * looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView adDrawee;

  @NonNull
  public final LinearLayout cartRightItem;

  @NonNull
  public final TextView cartTotal;

  @NonNull
  public final RelativeLayout cartTotalLayout;

  @NonNull
  public final LinearLayout cartTotalRight;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView deliveryFee;

  @NonNull
  public final RelativeLayout deliveryFeeLayout;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout listTextLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind calls this, and only after checking that every reference is non-null, so each public
   * field is set once and is never null.
   */
  private ContentCartListingBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView adDrawee, @NonNull LinearLayout cartRightItem,
      @NonNull TextView cartTotal, @NonNull RelativeLayout cartTotalLayout,
      @NonNull LinearLayout cartTotalRight, @NonNull Button checkoutButton,
      @NonNull Button continueButton, @NonNull TextView deliveryFee,
      @NonNull RelativeLayout deliveryFeeLayout, @NonNull TextView disclaimer,
      @NonNull View divider, @NonNull RelativeLayout listTextLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.adDrawee = adDrawee;
    this.cartRightItem = cartRightItem;
    this.cartTotal = cartTotal;
    this.cartTotalLayout = cartTotalLayout;
    this.cartTotalRight = cartTotalRight;
    this.checkoutButton = checkoutButton;
    this.continueButton = continueButton;
    this.deliveryFee = deliveryFee;
    this.deliveryFeeLayout = deliveryFeeLayout;
    this.disclaimer = disclaimer;
    this.divider = divider;
    this.listTextLayout = listTextLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The covariant return type lets callers use LinearLayout methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static ContentCartListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params from the resource are
    // not resolved against any container until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCartListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout's own root rather than the
    // parent, while a non-null parent still supplies layout params; the view is attached by hand
    // below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.content_cart_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind throws if any required child is absent, so a layout edited to drop one of these ids
    // fails here rather than later.
    return bind(root);
  }

  @NonNull
  public static ContentCartListingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out with id still holding that view's id, which
    // skips the constructor and falls through to the error below.
    missingId: {
      id = R.id.ad_drawee;
      // findChildViewById searches rootView's descendants, so a view carrying this id on the root
      // itself would not match.
      SimpleDraweeView adDrawee = ViewBindings.findChildViewById(rootView, id);
      if (adDrawee == null) {
        break missingId;
      }

      id = R.id.cart_right_item;
      LinearLayout cartRightItem = ViewBindings.findChildViewById(rootView, id);
      if (cartRightItem == null) {
        break missingId;
      }

      id = R.id.cart_total;
      TextView cartTotal = ViewBindings.findChildViewById(rootView, id);
      if (cartTotal == null) {
        break missingId;
      }

      id = R.id.cart_total_layout;
      RelativeLayout cartTotalLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartTotalLayout == null) {
        break missingId;
      }

      id = R.id.cart_total_right;
      LinearLayout cartTotalRight = ViewBindings.findChildViewById(rootView, id);
      if (cartTotalRight == null) {
        break missingId;
      }

      id = R.id.checkout_button;
      Button checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.delivery_fee;
      TextView deliveryFee = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFee == null) {
        break missingId;
      }

      id = R.id.delivery_fee_layout;
      RelativeLayout deliveryFeeLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeLayout == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.list_text_layout;
      RelativeLayout listTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (listTextLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ContentCartListingBinding((LinearLayout) rootView, adDrawee, cartRightItem,
          cartTotal, cartTotalLayout, cartTotalRight, checkoutButton, continueButton, deliveryFee,
          deliveryFeeLayout, disclaimer, divider, listTextLayout, recyclerView);
    }
    // Converts the numeric id to its full resource name. For example, if continue_button is
    // absent, the first six lookups succeed, id equals R.id.continue_button, and the message ends
    // with the package name followed by ":id/continue_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
