/*
 * Binds a cart list-item layout with a RelativeLayout root, exposing thirteen fields: Buttons with
 * ids add_quantity, lower_quantity, cart_form_button and delete, TextViews for title, rate,
 * quantity and quantity value, several containers and a divider. bind looks up twelve of them
 * among the root's descendants in alphabetical id order. itemLodging is the root itself, taken by
 * a cast rather than a search. Any absent child stops binding with a NullPointerException naming
 * its id; otherwise the caller gets one object holding every reference for the item.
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

public final class ListItemCartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addQuantity;

  @NonNull
  public final Button cartFormButton;

  @NonNull
  public final LinearLayout cartQuantity;

  @NonNull
  public final LinearLayout cartRightItem;

  @NonNull
  public final Button delete;

  @NonNull
  public final View divider;

  /**
   * Same object as rootView, so changing its padding or listeners also changes what getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout itemLodging;

  @NonNull
  public final TextView listQuantity;

  @NonNull
  public final TextView listQuantityValue;

  @NonNull
  public final TextView listRate;

  @NonNull
  public final RelativeLayout listTextLayout;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final Button lowerQuantity;

  /**
   * Four Buttons and four TextViews sit in this list. Because types repeat, the compiler cannot
   * catch swapped arguments, so the order must match bind's call exactly.
   */
  private ListItemCartBinding(@NonNull RelativeLayout rootView, @NonNull Button addQuantity,
      @NonNull Button cartFormButton, @NonNull LinearLayout cartQuantity,
      @NonNull LinearLayout cartRightItem, @NonNull Button delete, @NonNull View divider,
      @NonNull RelativeLayout itemLodging, @NonNull TextView listQuantity,
      @NonNull TextView listQuantityValue, @NonNull TextView listRate,
      @NonNull RelativeLayout listTextLayout, @NonNull TextView listTitle,
      @NonNull Button lowerQuantity) {
    this.rootView = rootView;
    this.addQuantity = addQuantity;
    this.cartFormButton = cartFormButton;
    this.cartQuantity = cartQuantity;
    this.cartRightItem = cartRightItem;
    this.delete = delete;
    this.divider = divider;
    this.itemLodging = itemLodging;
    this.listQuantity = listQuantity;
    this.listQuantityValue = listQuantityValue;
    this.listRate = listRate;
    this.listTextLayout = listTextLayout;
    this.listTitle = listTitle;
    this.lowerQuantity = lowerQuantity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true it must be non-null,
    // because addView is called on it afterwards.
    View root = inflater.inflate(R.layout.list_item_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCartBinding bind(@NonNull View rootView) {
    int id;
    // The block ends either with the return, once every lookup has succeeded, or with a break at
    // the first null. The error code below is therefore never reached with an id left over from a
    // successful step.
    missingId: {
      id = R.id.add_quantity;
      Button addQuantity = ViewBindings.findChildViewById(rootView, id);
      if (addQuantity == null) {
        break missingId;
      }

      id = R.id.cart_form_button;
      Button cartFormButton = ViewBindings.findChildViewById(rootView, id);
      if (cartFormButton == null) {
        break missingId;
      }

      id = R.id.cart_quantity;
      LinearLayout cartQuantity = ViewBindings.findChildViewById(rootView, id);
      if (cartQuantity == null) {
        break missingId;
      }

      id = R.id.cart_right_item;
      LinearLayout cartRightItem = ViewBindings.findChildViewById(rootView, id);
      if (cartRightItem == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // itemLodging is not searched for; it is rootView cast to RelativeLayout, placed at its
      // alphabetical position among the lookups. If the root is some other type, the
      // ClassCastException here comes before any report of a missing list_quantity or a later
      // child.
      RelativeLayout itemLodging = (RelativeLayout) rootView;

      id = R.id.list_quantity;
      TextView listQuantity = ViewBindings.findChildViewById(rootView, id);
      if (listQuantity == null) {
        break missingId;
      }

      // list_quantity and list_quantity_value are separate ids, and both must exist for binding to
      // succeed.
      id = R.id.list_quantity_value;
      TextView listQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (listQuantityValue == null) {
        break missingId;
      }

      id = R.id.list_rate;
      TextView listRate = ViewBindings.findChildViewById(rootView, id);
      if (listRate == null) {
        break missingId;
      }

      id = R.id.list_text_layout;
      RelativeLayout listTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (listTextLayout == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.lower_quantity;
      Button lowerQuantity = ViewBindings.findChildViewById(rootView, id);
      if (lowerQuantity == null) {
        break missingId;
      }

      // The root is cast again for the first argument. It is the same object already held in
      // itemLodging.
      return new ListItemCartBinding((RelativeLayout) rootView, addQuantity, cartFormButton,
          cartQuantity, cartRightItem, delete, divider, itemLodging, listQuantity,
          listQuantityValue, listRate, listTextLayout, listTitle, lowerQuantity);
    }
    // For example, if delete is absent, the chain stops at the fifth lookup with id equal to
    // R.id.delete, and the message is the prefix followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
