/*
 * Binds the list_item_deliveries layout: after inflation, bind resolves nine required child views
 * by id and keeps them in public final fields for the caller that fills in the row. The
 * one-argument inflate delegates to the three-argument one, which inflates, optionally attaches,
 * then calls bind, so every instance has passed the same missing-view check. A layout that lacks
 * any of the ids, or whose top element is not a RelativeLayout, yields an exception instead of a
 * partly filled binding.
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

public final class ListItemDeliveriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout listBody;

  @NonNull
  public final ImageView listExpandImage;

  @NonNull
  public final RelativeLayout listHeader;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final LinearLayout messageHours;

  @NonNull
  public final TextView messageTimeDate;

  @NonNull
  public final TextView messageTimeTime;

  private ListItemDeliveriesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull View divider, @NonNull RelativeLayout listBody,
      @NonNull ImageView listExpandImage, @NonNull RelativeLayout listHeader,
      @NonNull TextView listTitle, @NonNull LinearLayout messageHours,
      @NonNull TextView messageTimeDate, @NonNull TextView messageTimeTime) {
    this.rootView = rootView;
    this.description = description;
    this.divider = divider;
    this.listBody = listBody;
    this.listExpandImage = listExpandImage;
    this.listHeader = listHeader;
    this.listTitle = listTitle;
    this.messageHours = messageHours;
    this.messageTimeDate = messageTimeDate;
    this.messageTimeTime = messageTimeTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeliveriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the row gets no parent layout parameters and is not added to any view
    // group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeliveriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater resolve the row's layout
    // parameters against it while still returning the row itself, which bind needs as its root.
    View root = inflater.inflate(R.layout.list_item_deliveries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeliveriesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id that was not found; e.g. a missing message_hours after six successful lookups
    // leaves id set to R.id.message_hours.
    missingId: {
      id = R.id.description;
      // findChildViewById looks among the root's descendants only, so description must sit inside
      // the root rather than be the root.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.list_body;
      RelativeLayout listBody = ViewBindings.findChildViewById(rootView, id);
      if (listBody == null) {
        break missingId;
      }

      id = R.id.list_expand_image;
      ImageView listExpandImage = ViewBindings.findChildViewById(rootView, id);
      if (listExpandImage == null) {
        break missingId;
      }

      id = R.id.list_header;
      RelativeLayout listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.message_hours;
      LinearLayout messageHours = ViewBindings.findChildViewById(rootView, id);
      if (messageHours == null) {
        break missingId;
      }

      id = R.id.message_time_date;
      TextView messageTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeDate == null) {
        break missingId;
      }

      id = R.id.message_time_time;
      TextView messageTimeTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTimeTime == null) {
        break missingId;
      }

      return new ListItemDeliveriesBinding((RelativeLayout) rootView, description, divider,
          listBody, listExpandImage, listHeader, listTitle, messageHours, messageTimeDate,
          messageTimeTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
