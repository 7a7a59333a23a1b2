/*
 * Binds the list_item_event layout, keeping public final references to thirteen required child
 * views under a LinearLayout root. Among them are the nested event and eventListTextLayout
 * containers and five ImageViews. Both inflate overloads inflate the layout and call bind, which
 * looks up each id in a fixed order. bind stops at the first absent id and throws with its
 * resource name, so callers never receive a binding with a missing view.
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

public final class ListItemEventBinding implements ViewBinding {
  /**
   * Returned by getRoot with its LinearLayout type; it is the view passed to bind, cast once
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  /**
   * Unlike the root, this RelativeLayout is found by id below the root, so the id event must not
   * be on the top element.
   */
  @NonNull
  public final RelativeLayout event;

  @NonNull
  public final RelativeLayout eventListTextLayout;

  @NonNull
  public final ImageView imageviewCharacter;

  @NonNull
  public final ImageView imageviewCost;

  @NonNull
  public final ImageView imageviewFavorite;

  @NonNull
  public final ImageView imageviewHosted;

  @NonNull
  public final ImageView imageviewScan;

  @NonNull
  public final LinearLayout listImageLayout;

  @NonNull
  public final TextView listLocation;

  @NonNull
  public final TextView listStartDate;

  @NonNull
  public final TextView listStartTime;

  @NonNull
  public final TextView listTitle;

  private ListItemEventBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout event, @NonNull RelativeLayout eventListTextLayout,
      @NonNull ImageView imageviewCharacter, @NonNull ImageView imageviewCost,
      @NonNull ImageView imageviewFavorite, @NonNull ImageView imageviewHosted,
      @NonNull ImageView imageviewScan, @NonNull LinearLayout listImageLayout,
      @NonNull TextView listLocation, @NonNull TextView listStartDate,
      @NonNull TextView listStartTime, @NonNull TextView listTitle) {
    // The constructor only stores the references; all checking has already happened in bind, which
    // is its only caller.
    this.rootView = rootView;
    this.divider = divider;
    this.event = event;
    this.eventListTextLayout = eventListTextLayout;
    this.imageviewCharacter = imageviewCharacter;
    this.imageviewCost = imageviewCost;
    this.imageviewFavorite = imageviewFavorite;
    this.imageviewHosted = imageviewHosted;
    this.imageviewScan = imageviewScan;
    this.listImageLayout = listImageLayout;
    this.listLocation = listLocation;
    this.listStartDate = listStartDate;
    this.listStartTime = listStartTime;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent for layout parameters and no
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the inflated row, not the parent, and
    // bind receives the view whose children it searches.
    View root = inflater.inflate(R.layout.list_item_event, parent, false);
    if (attachToParent) {
      // Only when attachToParent is true; parent must then be non-null, because it is dereferenced
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEventBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup a single exit; since id is assigned before each
    // search, the break carries the id that failed, e.g. a missing imageview_hosted after six
    // found views leaves id equal to R.id.imageview_hosted.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event;
      RelativeLayout event = ViewBindings.findChildViewById(rootView, id);
      if (event == null) {
        break missingId;
      }

      id = R.id.event_list_text_layout;
      RelativeLayout eventListTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventListTextLayout == null) {
        break missingId;
      }

      id = R.id.imageview_character;
      ImageView imageviewCharacter = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCharacter == null) {
        break missingId;
      }

      id = R.id.imageview_cost;
      ImageView imageviewCost = ViewBindings.findChildViewById(rootView, id);
      if (imageviewCost == null) {
        break missingId;
      }

      id = R.id.imageview_favorite;
      ImageView imageviewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imageviewFavorite == null) {
        break missingId;
      }

      id = R.id.imageview_hosted;
      ImageView imageviewHosted = ViewBindings.findChildViewById(rootView, id);
      if (imageviewHosted == null) {
        break missingId;
      }

      id = R.id.imageview_scan;
      ImageView imageviewScan = ViewBindings.findChildViewById(rootView, id);
      if (imageviewScan == null) {
        break missingId;
      }

      id = R.id.list_image_layout;
      LinearLayout listImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (listImageLayout == null) {
        break missingId;
      }

      id = R.id.list_location;
      TextView listLocation = ViewBindings.findChildViewById(rootView, id);
      if (listLocation == null) {
        break missingId;
      }

      id = R.id.list_start_date;
      TextView listStartDate = ViewBindings.findChildViewById(rootView, id);
      if (listStartDate == null) {
        break missingId;
      }

      id = R.id.list_start_time;
      TextView listStartTime = ViewBindings.findChildViewById(rootView, id);
      if (listStartTime == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // Casting here throws ClassCastException if the view given to bind is not a LinearLayout,
      // even after all thirteen lookups succeed.
      return new ListItemEventBinding((LinearLayout) rootView, divider, event, eventListTextLayout,
          imageviewCharacter, imageviewCost, imageviewFavorite, imageviewHosted, imageviewScan,
          listImageLayout, listLocation, listStartDate, listStartTime, listTitle);
    }
    // getResourceName expands the failing int id to its full resource name so the
    // NullPointerException message identifies the element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
