/*
 * Binds a business list-item layout rooted at a RelativeLayout, exposing eleven references plus
 * the root. bind resolves ten of them by id among the root's descendants and fails on the first
 * missing id. The eleventh, recreation, is not looked up but set to the root itself, so recreation
 * and getRoot return the same view. Both inflate overloads end in bind, so every instance comes
 * from the same checks.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ListItemBusinessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout businessDistanceLayout;

  /**
   * Typed only as View, so any widget with the id divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout eventListTextLayout;

  @NonNull
  public final LinearLayout leftAlignedItems;

  @NonNull
  public final LinearLayout leftListIcons;

  @NonNull
  public final TextView listCategory;

  @NonNull
  public final TextView listDistance;

  @NonNull
  public final TextView listDistanceUnit;

  @NonNull
  public final TextView listTitle;

  /**
   * Holds the same object as rootView; bind assigns it by casting instead of searching.
   */
  @NonNull
  public final RelativeLayout recreation;

  @NonNull
  public final ImageView specialImageView;

  /**
   * Parameter order matches the field order and the argument list in bind. Swapping two arguments
   * of the same type, such as listDistance and listDistanceUnit, would still compile but would
   * bind the wrong views.
   */
  private ListItemBusinessBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout businessDistanceLayout, @NonNull View divider,
      @NonNull RelativeLayout eventListTextLayout, @NonNull LinearLayout leftAlignedItems,
      @NonNull LinearLayout leftListIcons, @NonNull TextView listCategory,
      @NonNull TextView listDistance, @NonNull TextView listDistanceUnit,
      @NonNull TextView listTitle, @NonNull RelativeLayout recreation,
      @NonNull ImageView specialImageView) {
    this.rootView = rootView;
    this.businessDistanceLayout = businessDistanceLayout;
    this.divider = divider;
    this.eventListTextLayout = eventListTextLayout;
    this.leftAlignedItems = leftAlignedItems;
    this.leftListIcons = leftListIcons;
    this.listCategory = listCategory;
    this.listDistance = listDistance;
    this.listDistanceUnit = listDistanceUnit;
    this.listTitle = listTitle;
    this.recreation = recreation;
    this.specialImageView = specialImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_width and layout_height from the XML have no container
    // to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. When attachToParent is true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_business, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBusinessBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order listed, and a missing view ends the block at that point. A later
    // missing view is therefore reported only once every earlier one exists.
    missingId: {
      id = R.id.business_distance_layout;
      LinearLayout businessDistanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (businessDistanceLayout == null) {
        break missingId;
      }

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

      id = R.id.left_aligned_items;
      LinearLayout leftAlignedItems = ViewBindings.findChildViewById(rootView, id);
      if (leftAlignedItems == null) {
        break missingId;
      }

      id = R.id.left_list_icons;
      LinearLayout leftListIcons = ViewBindings.findChildViewById(rootView, id);
      if (leftListIcons == null) {
        break missingId;
      }

      id = R.id.list_category;
      TextView listCategory = ViewBindings.findChildViewById(rootView, id);
      if (listCategory == null) {
        break missingId;
      }

      id = R.id.list_distance;
      TextView listDistance = ViewBindings.findChildViewById(rootView, id);
      if (listDistance == null) {
        break missingId;
      }

      id = R.id.list_distance_unit;
      TextView listDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (listDistanceUnit == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // recreation is not searched for. It is rootView cast to RelativeLayout, the same object
      // passed as the first constructor argument.
      RelativeLayout recreation = (RelativeLayout) rootView;

      // This lookup comes after the cast, so a root that is not a RelativeLayout throws a
      // ClassCastException before a missing special_image_view could be reported.
      id = R.id.special_image_view;
      ImageView specialImageView = ViewBindings.findChildViewById(rootView, id);
      if (specialImageView == null) {
        break missingId;
      }

      return new ListItemBusinessBinding((RelativeLayout) rootView, businessDistanceLayout, divider,
          eventListTextLayout, leftAlignedItems, leftListIcons, listCategory, listDistance,
          listDistanceUnit, listTitle, recreation, specialImageView);
    }
    // Reached only through a break. id holds the failed lookup, so the message names the first
    // child absent in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
