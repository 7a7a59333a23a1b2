/*
 * Binds the list_item_dining layout: the RelativeLayout root is itself exposed as diningItem, and
 * bind looks up four required children by id in a fixed order. Both inflate overloads end in bind,
 * so every instance holds all five references; otherwise bind throws.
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

public final class ListItemDiningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as getRoot, since bind takes it from the root view rather than
   * searching for it.
   */
  @NonNull
  public final RelativeLayout diningItem;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout eventListTextLayout;

  @NonNull
  public final TextView listName;

  @NonNull
  public final TextView listPhone;

  private ListItemDiningBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout diningItem, @NonNull View divider,
      @NonNull RelativeLayout eventListTextLayout, @NonNull TextView listName,
      @NonNull TextView listPhone) {
    this.rootView = rootView;
    this.diningItem = diningItem;
    this.divider = divider;
    this.eventListTextLayout = eventListTextLayout;
    this.listName = listName;
    this.listPhone = listPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDiningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDiningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_dining, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDiningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast, not by lookup, because findChildViewById searches only below the root and
      // would not find an id set on the root itself; a non-RelativeLayout root throws
      // ClassCastException here.
      RelativeLayout diningItem = (RelativeLayout) rootView;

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

      // If divider and event_list_text_layout were found but list_name is absent, the break leaves
      // id equal to R.id.list_name and list_phone is never checked.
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

      return new ListItemDiningBinding((RelativeLayout) rootView, diningItem, divider,
          eventListTextLayout, listName, listPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
