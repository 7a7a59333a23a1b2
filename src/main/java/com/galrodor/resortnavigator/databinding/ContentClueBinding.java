/*
 * Wraps a layout of place details: address parts, opening days and hours, a description, a points
 * value with its label, and two lists. It exposes fifteen child views as typed fields. Inflation
 * hands the root to bind, which checks each id in the declared order and constructs the holder
 * only after every lookup returns a view. If any view is missing, binding fails with a
 * NullPointerException naming the first missing id, and a root that is not a LinearLayout fails
 * the cast.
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

public final class ContentClueBinding implements ViewBinding {
  /**
   * Root of the layout as passed to bind, returned from getRoot; child fields are descendants of
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final RelativeLayout addressContainer;

  @NonNull
  public final TextView city;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView days;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView hours;

  @NonNull
  public final LinearLayout hoursContainer;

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
   * Reached only from bind after all fifteen lookups have succeeded, so every field holds a live
   * view.
   */
  private ContentClueBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull RelativeLayout addressContainer, @NonNull TextView city,
      @NonNull RelativeLayout content, @NonNull TextView days, @NonNull TextView description,
      @NonNull TextView hours, @NonNull LinearLayout hoursContainer, @NonNull TextView points,
      @NonNull TextView pointsLabel, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout rightDetails, @NonNull RecyclerView secondRecyclerView,
      @NonNull TextView state, @NonNull TextView zip) {
    this.rootView = rootView;
    this.address = address;
    this.addressContainer = addressContainer;
    this.city = city;
    this.content = content;
    this.days = days;
    this.description = description;
    this.hours = hours;
    this.hoursContainer = hoursContainer;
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
  public static ContentClueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentClueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; the view is added to it separately
    // so bind gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.content_clue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentClueBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and the first null breaks out with id naming that view, so when
    // several are missing only the earliest in this order is reported.
    missingId: {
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

      // recycler_view and second_recycler_view are separate ids, and both must exist in the
      // layout.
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
      // The last required view; when it is found, construction below always runs.
      TextView zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, even when
      // all children were found.
      return new ContentClueBinding((LinearLayout) rootView, address, addressContainer, city,
          content, days, description, hours, hoursContainer, points, pointsLabel, recyclerView,
          rightDetails, secondRecyclerView, state, zip);
    }
    // Example: if only hours_container is absent, the seven lookups before it succeed, id is
    // R.id.hours_container, and the message ends with ":id/hours_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
