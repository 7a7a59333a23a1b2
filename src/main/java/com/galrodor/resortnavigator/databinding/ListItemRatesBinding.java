/*
 * Wraps the list_item_rates layout: a RelativeLayout root and six TextViews for a title, a rate,
 * its description, and pets text with its description and value. inflate builds the tree and
 * always ends in bind, which resolves each TextView by id and throws if one is missing.
 * itemLodging is not looked up. It is the root itself, so it and getRoot return the same object.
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

public final class ListItemRatesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same reference as rootView; bind sets it by casting the root, not by searching.
   */
  @NonNull
  public final RelativeLayout itemLodging;

  @NonNull
  public final TextView listPets;

  @NonNull
  public final TextView listPetsDescription;

  @NonNull
  public final TextView listPetsValue;

  @NonNull
  public final TextView listRate;

  @NonNull
  public final TextView listRateDescription;

  @NonNull
  public final TextView listTitle;

  private ListItemRatesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemLodging, @NonNull TextView listPets,
      @NonNull TextView listPetsDescription, @NonNull TextView listPetsValue,
      @NonNull TextView listRate, @NonNull TextView listRateDescription,
      @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.itemLodging = itemLodging;
    this.listPets = listPets;
    this.listPetsDescription = listPetsDescription;
    this.listPetsValue = listPetsValue;
    this.listRate = listRate;
    this.listRateDescription = listRateDescription;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_rates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRatesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any id is assigned, so a root that is not a RelativeLayout throws
      // ClassCastException at once rather than the missing-view error.
      RelativeLayout itemLodging = (RelativeLayout) rootView;

      // findChildViewById searches below the root, which is why the root is taken by the cast
      // above. Setting id before each lookup leaves the missing id in place after a break.
      id = R.id.list_pets;
      TextView listPets = ViewBindings.findChildViewById(rootView, id);
      if (listPets == null) {
        break missingId;
      }

      id = R.id.list_pets_description;
      TextView listPetsDescription = ViewBindings.findChildViewById(rootView, id);
      if (listPetsDescription == null) {
        break missingId;
      }

      id = R.id.list_pets_value;
      TextView listPetsValue = ViewBindings.findChildViewById(rootView, id);
      if (listPetsValue == null) {
        break missingId;
      }

      id = R.id.list_rate;
      TextView listRate = ViewBindings.findChildViewById(rootView, id);
      if (listRate == null) {
        break missingId;
      }

      id = R.id.list_rate_description;
      TextView listRateDescription = ViewBindings.findChildViewById(rootView, id);
      if (listRateDescription == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      return new ListItemRatesBinding((RelativeLayout) rootView, itemLodging, listPets,
          listPetsDescription, listPetsValue, listRate, listRateDescription, listTitle);
    }
    // Turns the failing id into its package:type/entry name, so the message names the view and not
    // just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
