/*
 * Turns a list_item_order layout into an object holding its root LinearLayout and twenty-one child
 * views as typed final fields. Either inflate overload builds the view tree and passes it to bind,
 * and bind can also wrap a tree that already exists. bind looks up each child by resource id and
 * gives them all to the private constructor. A binding is only ever built complete: if any child
 * is absent, bind throws instead of returning one with fields left unset.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ListItemOrderBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same object passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalComments;

  @NonNull
  public final RelativeLayout cartItem;

  @NonNull
  public final TextView cartPrimaryOption;

  @NonNull
  public final TextView cartQuantity;

  @NonNull
  public final RelativeLayout cartRow1;

  @NonNull
  public final RelativeLayout cartRow2;

  @NonNull
  public final LinearLayout cartRow3;

  @NonNull
  public final TextView cartSecondaryOption;

  @NonNull
  public final TextView cartTitle;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView deliveryDate;

  @NonNull
  public final TextView description;

  /**
   * Typed as a plain View, so any widget that carries the divider id in the layout is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderDateText;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderPrice;

  @NonNull
  public final TextView orderUserName;

  @NonNull
  public final TextView siteNumber;

  @NonNull
  public final RelativeLayout storeItem;

  private ListItemOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView additionalComments, @NonNull RelativeLayout cartItem,
      @NonNull TextView cartPrimaryOption, @NonNull TextView cartQuantity,
      @NonNull RelativeLayout cartRow1, @NonNull RelativeLayout cartRow2,
      @NonNull LinearLayout cartRow3, @NonNull TextView cartSecondaryOption,
      @NonNull TextView cartTitle, @NonNull Button confirmButton, @NonNull LinearLayout content,
      @NonNull TextView deliveryDate, @NonNull TextView description, @NonNull View divider,
      @NonNull TextView orderDate, @NonNull TextView orderDateText, @NonNull TextView orderNumber,
      @NonNull TextView orderPrice, @NonNull TextView orderUserName, @NonNull TextView siteNumber,
      @NonNull RelativeLayout storeItem) {
    this.rootView = rootView;
    this.additionalComments = additionalComments;
    this.cartItem = cartItem;
    this.cartPrimaryOption = cartPrimaryOption;
    this.cartQuantity = cartQuantity;
    this.cartRow1 = cartRow1;
    this.cartRow2 = cartRow2;
    this.cartRow3 = cartRow3;
    this.cartSecondaryOption = cartSecondaryOption;
    this.cartTitle = cartTitle;
    this.confirmButton = confirmButton;
    this.content = content;
    this.deliveryDate = deliveryDate;
    this.description = description;
    this.divider = divider;
    this.orderDate = orderDate;
    this.orderDateText = orderDateText;
    this.orderNumber = orderNumber;
    this.orderPrice = orderPrice;
    this.orderUserName = orderUserName;
    this.siteNumber = siteNumber;
    this.storeItem = storeItem;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater does not turn the root's layout_width and layout_height
   * attributes into layout params; use the three-argument form when the container is known.
   */
  @NonNull
  public static ListItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attachToRoot stays false
    // so that adding to the parent happens below, and only on request.
    View root = inflater.inflate(R.layout.list_item_order, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a child is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ListItemOrderBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. Because it is set just before each lookup, after a break
    // it names exactly the view that was not found.
    int id;
    // The labeled block gives a single failure exit: any break skips the return and falls through
    // to the error reporting below.
    missingId: {
      // Lookups run in alphabetical order of id name, so only the first missing view is reported;
      // if cart_title and site_number are both absent, the message names cart_title.
      id = R.id.additional_comments;
      // findChildViewById returns null when nothing below rootView has this id. If a view with the
      // id exists but is not a TextView, assigning it throws ClassCastException instead of
      // breaking out.
      TextView additionalComments = ViewBindings.findChildViewById(rootView, id);
      if (additionalComments == null) {
        break missingId;
      }

      id = R.id.cart_item;
      RelativeLayout cartItem = ViewBindings.findChildViewById(rootView, id);
      if (cartItem == null) {
        break missingId;
      }

      id = R.id.cart_primary_option;
      TextView cartPrimaryOption = ViewBindings.findChildViewById(rootView, id);
      if (cartPrimaryOption == null) {
        break missingId;
      }

      id = R.id.cart_quantity;
      TextView cartQuantity = ViewBindings.findChildViewById(rootView, id);
      if (cartQuantity == null) {
        break missingId;
      }

      id = R.id.cart_row_1;
      RelativeLayout cartRow1 = ViewBindings.findChildViewById(rootView, id);
      if (cartRow1 == null) {
        break missingId;
      }

      id = R.id.cart_row_2;
      RelativeLayout cartRow2 = ViewBindings.findChildViewById(rootView, id);
      if (cartRow2 == null) {
        break missingId;
      }

      id = R.id.cart_row_3;
      LinearLayout cartRow3 = ViewBindings.findChildViewById(rootView, id);
      if (cartRow3 == null) {
        break missingId;
      }

      id = R.id.cart_secondary_option;
      TextView cartSecondaryOption = ViewBindings.findChildViewById(rootView, id);
      if (cartSecondaryOption == null) {
        break missingId;
      }

      id = R.id.cart_title;
      TextView cartTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartTitle == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delivery_date;
      TextView deliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDate == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.order_date;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.order_date_text;
      TextView orderDateText = ViewBindings.findChildViewById(rootView, id);
      if (orderDateText == null) {
        break missingId;
      }

      id = R.id.order_number;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.order_price;
      TextView orderPrice = ViewBindings.findChildViewById(rootView, id);
      if (orderPrice == null) {
        break missingId;
      }

      id = R.id.order_user_name;
      TextView orderUserName = ViewBindings.findChildViewById(rootView, id);
      if (orderUserName == null) {
        break missingId;
      }

      id = R.id.site_number;
      TextView siteNumber = ViewBindings.findChildViewById(rootView, id);
      if (siteNumber == null) {
        break missingId;
      }

      id = R.id.store_item;
      RelativeLayout storeItem = ViewBindings.findChildViewById(rootView, id);
      if (storeItem == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a LinearLayout; any other root type
      // throws ClassCastException here, after every child was found.
      return new ListItemOrderBinding((LinearLayout) rootView, additionalComments, cartItem,
          cartPrimaryOption, cartQuantity, cartRow1, cartRow2, cartRow3, cartSecondaryOption,
          cartTitle, confirmButton, content, deliveryDate, description, divider, orderDate,
          orderDateText, orderNumber, orderPrice, orderUserName, siteNumber, storeItem);
    }
    // getResourceName turns the failing integer id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
