/*
 * Wraps the list_item_service layout: a RelativeLayout root, a divider view, an inner
 * RelativeLayout and three TextViews for name, address and phone. inflate builds the tree and
 * passes it to bind, which resolves each child by id in a fixed order and throws, naming the first
 * missing one. diningItem is the root itself, taken by a cast rather than a lookup, so it is the
 * same object getRoot returns.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ListItemServiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout diningItem;

  /**
   * Typed as a plain View, so whatever widget holds this id passes without a type check.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout eventListTextLayout;

  @NonNull
  public final TextView listAddress;

  @NonNull
  public final TextView listName;

  @NonNull
  public final TextView listPhone;

  private ListItemServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout diningItem, @NonNull View divider,
      @NonNull RelativeLayout eventListTextLayout, @NonNull TextView listAddress,
      @NonNull TextView listName, @NonNull TextView listPhone) {
    this.rootView = rootView;
    this.diningItem = diningItem;
    this.divider = divider;
    this.eventListTextLayout = eventListTextLayout;
    this.listAddress = listAddress;
    this.listName = listName;
    this.listPhone = listPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; a true attachToParent requires a non-null parent
    // because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // diningItem and rootView are one object. This cast runs before any lookup, so a root of the
      // wrong type fails with ClassCastException rather than the missing-view error.
      RelativeLayout diningItem = (RelativeLayout) rootView;

      // id is set before each lookup so that after a break it still holds the id that failed; the
      // throw below relies on that.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event_list_text_layout;
      RelativeLayout eventListTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventListTextLayout == null) {
        break missingId;
      }

      id = R.id.list_address;
      TextView listAddress = ViewBindings.findChildViewById(rootView, id);
      if (listAddress == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextView listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.list_phone;
      TextView listPhone = ViewBindings.findChildViewById(rootView, id);
      if (listPhone == null) {
        break missingId;
      }

      // Every argument has been checked for null by this point, so the constructor receives no
      // nulls.
      return new ListItemServiceBinding((RelativeLayout) rootView, diningItem, divider,
          eventListTextLayout, listAddress, listName, listPhone);
    }
    // Names the first view that was not found, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
