/*
 * Binds the list_item_lodging layout to typed view references. inflate builds the tree and passes
 * the root to bind. bind looks up seven required children inside the RelativeLayout root, exposes
 * the root itself as itemLodging, and throws a NullPointerException naming the first child it
 * cannot find.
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

/**
 * The constructor is private, so only bind creates instances. The final fields fix every reference
 * at that moment.
 */
public final class ListItemLodgingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout itemLodging;

  @NonNull
  public final TextView listRate;

  @NonNull
  public final TextView listSleeps;

  @NonNull
  public final TextView listSleepsValue;

  @NonNull
  public final RelativeLayout listTextLayout;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final TextView starting;

  private ListItemLodgingBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout itemLodging, @NonNull TextView listRate,
      @NonNull TextView listSleeps, @NonNull TextView listSleepsValue,
      @NonNull RelativeLayout listTextLayout, @NonNull TextView listTitle,
      @NonNull TextView starting) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemLodging = itemLodging;
    this.listRate = listRate;
    this.listSleeps = listSleeps;
    this.listSleepsValue = listSleepsValue;
    this.listTextLayout = listTextLayout;
    this.listTitle = listTitle;
    this.starting = starting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLodgingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not applied against a container
    // until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLodgingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. Attachment then happens
    // below only when requested.
    View root = inflater.inflate(R.layout.list_item_lodging, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails at this call, so callers must pass both
      // together.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLodgingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // divider is the first lookup. If it is absent, the message names it even when later
      // children are missing too.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // itemLodging is the root cast to RelativeLayout. No lookup is made and id is left
      // unchanged, so a root of the wrong type fails with ClassCastException.
      RelativeLayout itemLodging = (RelativeLayout) rootView;

      id = R.id.list_rate;
      TextView listRate = ViewBindings.findChildViewById(rootView, id);
      if (listRate == null) {
        break missingId;
      }

      id = R.id.list_sleeps;
      TextView listSleeps = ViewBindings.findChildViewById(rootView, id);
      if (listSleeps == null) {
        break missingId;
      }

      id = R.id.list_sleeps_value;
      TextView listSleepsValue = ViewBindings.findChildViewById(rootView, id);
      if (listSleepsValue == null) {
        break missingId;
      }

      // listTextLayout is fetched as a separate required view, even though other fields may live
      // inside it.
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

      id = R.id.starting;
      TextView starting = ViewBindings.findChildViewById(rootView, id);
      if (starting == null) {
        break missingId;
      }

      // rootView and itemLodging refer to the same object, so changes through either affect the
      // whole row.
      return new ListItemLodgingBinding((RelativeLayout) rootView, divider, itemLodging, listRate,
          listSleeps, listSleepsValue, listTextLayout, listTitle, starting);
    }
    // id holds the ID whose lookup returned null. If only starting were absent, it would be
    // R.id.starting, and the message would name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
