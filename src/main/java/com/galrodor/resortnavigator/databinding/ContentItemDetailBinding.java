/*
 * Wraps the content_item_detail layout in typed view references. Either inflate overload builds
 * the view tree and hands it to bind. bind looks up nineteen required children by id in a fixed
 * order and passes them, with the root cast to LinearLayout, to the private constructor. Callers
 * then reach views through final fields captured once at bind time instead of repeated id lookups.
 * A layout lacking any listed id makes bind throw rather than return a partly filled binding.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ContentItemDetailBinding implements ViewBinding {
  /**
   * The top of the view tree, kept private and exposed through getRoot, which narrows the
   * interface's View return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final RelativeLayout addressContainer;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView city;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView days;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout favoriteBar;

  @NonNull
  public final TextView hours;

  @NonNull
  public final LinearLayout hoursContainer;

  @NonNull
  public final TextView hoursDetail;

  /**
   * This is one of three RecyclerViews bound separately here; each shows nothing until the caller
   * gives it its own adapter and layout manager.
   */
  @NonNull
  public final RecyclerView lowerRecyclerView;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView pointsLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout rightDetails;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final TextView state;

  @NonNull
  public final TextView zip;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so no field of a
   * built binding is null. Arguments follow field order, and swapping two of the same type would
   * still compile but bind the wrong view.
   */
  private ContentItemDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull RelativeLayout addressContainer, @NonNull LinearLayout buttonBar,
      @NonNull TextView city, @NonNull RelativeLayout content, @NonNull TextView days,
      @NonNull TextView description, @NonNull LinearLayout favoriteBar, @NonNull TextView hours,
      @NonNull LinearLayout hoursContainer, @NonNull TextView hoursDetail,
      @NonNull RecyclerView lowerRecyclerView, @NonNull TextView points,
      @NonNull TextView pointsLabel, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout rightDetails, @NonNull RecyclerView secondRecyclerView,
      @NonNull TextView state, @NonNull TextView zip) {
    this.rootView = rootView;
    this.address = address;
    this.addressContainer = addressContainer;
    this.buttonBar = buttonBar;
    this.city = city;
    this.content = content;
    this.days = days;
    this.description = description;
    this.favoriteBar = favoriteBar;
    this.hours = hours;
    this.hoursContainer = hoursContainer;
    this.hoursDetail = hoursDetail;
    this.lowerRecyclerView = lowerRecyclerView;
    this.points = points;
    this.pointsLabel = pointsLabel;
    this.recyclerView = recyclerView;
    this.rightDetails = rightDetails;
    this.secondRecyclerView = secondRecyclerView;
    this.state = state;
    this.zip = zip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take layout parameters suited to that parent,
    // while the flag below alone decides attachment.
    View root = inflater.inflate(R.layout.content_item_detail, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException, so attaching
    // needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentItemDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      // Ids are checked in field order, and only the first missing one is reported. For example,
      // if address exists but address_container does not, id holds R.id.address_container at the
      // break, and that is the name in the error.
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_container;
      RelativeLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.button_bar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.city;
      TextView city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.days;
      TextView days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.favorite_bar;
      LinearLayout favoriteBar = ViewBindings.findChildViewById(rootView, id);
      if (favoriteBar == null) {
        break missingId;
      }

      id = R.id.hours;
      TextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hours_container;
      LinearLayout hoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (hoursContainer == null) {
        break missingId;
      }

      id = R.id.hours_detail;
      TextView hoursDetail = ViewBindings.findChildViewById(rootView, id);
      if (hoursDetail == null) {
        break missingId;
      }

      id = R.id.lower_recycler_view;
      RecyclerView lowerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (lowerRecyclerView == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.points_label;
      TextView pointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.right_details;
      LinearLayout rightDetails = ViewBindings.findChildViewById(rootView, id);
      if (rightDetails == null) {
        break missingId;
      }

      id = R.id.second_recycler_view;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.zip;
      TextView zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // A root of another type that still holds all nineteen children passes every lookup and then
      // fails this cast with ClassCastException.
      return new ContentItemDetailBinding((LinearLayout) rootView, address, addressContainer,
          buttonBar, city, content, days, description, favoriteBar, hours, hoursContainer,
          hoursDetail, lowerRecyclerView, points, pointsLabel, recyclerView, rightDetails,
          secondRecyclerView, state, zip);
    }
    // Reached only through a break. getResourceName expands the int id into its package:type/entry
    // name, so the message ends with something like the package followed by id/zip.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time, before any caller can read a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
