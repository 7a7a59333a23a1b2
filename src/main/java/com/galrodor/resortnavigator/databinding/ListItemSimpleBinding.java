/*
 * Wraps the list_item_simple layout: a RelativeLayout root with content, description, divider,
 * header, title, expand image and the hours LinearLayout with its paired label and value
 * TextViews, twenty-one children in all. Either inflate overload builds the tree and passes it to
 * bind, which can also wrap a tree that already exists. bind resolves each child by id in
 * alphabetical order of id name, and the first one absent stops it with a NullPointerException
 * that names it. So every binding returned has all fields set.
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

public final class ListItemSimpleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed RelativeLayout here, while the content field in ListItemOrderBinding is a LinearLayout;
   * each binding types a field after its own layout.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView description;

  /**
   * A plain View type, so any widget under the divider id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView friLabel;

  @NonNull
  public final TextView friValue;

  @NonNull
  public final LinearLayout hours;

  @NonNull
  public final TextView hoursLabel;

  @NonNull
  public final ImageView listExpandImage;

  @NonNull
  public final RelativeLayout listHeader;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final TextView monValue;

  @NonNull
  public final TextView satLabel;

  @NonNull
  public final TextView satValue;

  @NonNull
  public final TextView sunLabel;

  @NonNull
  public final TextView sunValue;

  @NonNull
  public final TextView thuLabel;

  @NonNull
  public final TextView thuValue;

  @NonNull
  public final TextView tueLabel;

  @NonNull
  public final TextView tueValue;

  @NonNull
  public final TextView wedLabel;

  @NonNull
  public final TextView wedValue;

  /**
   * Private; the arguments come only from bind, already checked for null, in the same order as the
   * fields.
   */
  private ListItemSimpleBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout content,
      @NonNull TextView description, @NonNull View divider, @NonNull TextView friLabel,
      @NonNull TextView friValue, @NonNull LinearLayout hours, @NonNull TextView hoursLabel,
      @NonNull ImageView listExpandImage, @NonNull RelativeLayout listHeader,
      @NonNull TextView listTitle, @NonNull TextView monValue, @NonNull TextView satLabel,
      @NonNull TextView satValue, @NonNull TextView sunLabel, @NonNull TextView sunValue,
      @NonNull TextView thuLabel, @NonNull TextView thuValue, @NonNull TextView tueLabel,
      @NonNull TextView tueValue, @NonNull TextView wedLabel, @NonNull TextView wedValue) {
    this.rootView = rootView;
    this.content = content;
    this.description = description;
    this.divider = divider;
    this.friLabel = friLabel;
    this.friValue = friValue;
    this.hours = hours;
    this.hoursLabel = hoursLabel;
    this.listExpandImage = listExpandImage;
    this.listHeader = listHeader;
    this.listTitle = listTitle;
    this.monValue = monValue;
    this.satLabel = satLabel;
    this.satValue = satValue;
    this.sunLabel = sunLabel;
    this.sunValue = sunValue;
    this.thuLabel = thuLabel;
    this.thuValue = thuValue;
    this.tueLabel = tueLabel;
    this.tueValue = tueValue;
    this.wedLabel = wedLabel;
    this.wedValue = wedValue;
  }

  /**
   * Narrows the root's type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent leaves the root without layout params from its XML width and height
   * attributes.
   */
  @NonNull
  public static ListItemSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.list_item_simple, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached when bind runs, so a missing child throws after the view was
    // added.
    return bind(root);
  }

  @NonNull
  public static ListItemSimpleBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds the id that was not found.
    int id;
    // Any break leaves the block and falls through to the throw; success returns from inside.
    missingId: {
      // The order of lookups decides what is reported: if both hours and wed_value are absent, the
      // break at hours fires first and only hours is named.
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fri_label;
      TextView friLabel = ViewBindings.findChildViewById(rootView, id);
      if (friLabel == null) {
        break missingId;
      }

      id = R.id.fri_value;
      TextView friValue = ViewBindings.findChildViewById(rootView, id);
      if (friValue == null) {
        break missingId;
      }

      id = R.id.hours;
      LinearLayout hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hours_label;
      TextView hoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (hoursLabel == null) {
        break missingId;
      }

      id = R.id.list_expand_image;
      // Assigning the result to ImageView casts it, so a different widget under this id throws
      // ClassCastException, not the missing-view error.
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

      id = R.id.mon_value;
      TextView monValue = ViewBindings.findChildViewById(rootView, id);
      if (monValue == null) {
        break missingId;
      }

      id = R.id.sat_label;
      TextView satLabel = ViewBindings.findChildViewById(rootView, id);
      if (satLabel == null) {
        break missingId;
      }

      id = R.id.sat_value;
      TextView satValue = ViewBindings.findChildViewById(rootView, id);
      if (satValue == null) {
        break missingId;
      }

      id = R.id.sun_label;
      TextView sunLabel = ViewBindings.findChildViewById(rootView, id);
      if (sunLabel == null) {
        break missingId;
      }

      id = R.id.sun_value;
      TextView sunValue = ViewBindings.findChildViewById(rootView, id);
      if (sunValue == null) {
        break missingId;
      }

      id = R.id.thu_label;
      TextView thuLabel = ViewBindings.findChildViewById(rootView, id);
      if (thuLabel == null) {
        break missingId;
      }

      id = R.id.thu_value;
      TextView thuValue = ViewBindings.findChildViewById(rootView, id);
      if (thuValue == null) {
        break missingId;
      }

      id = R.id.tue_label;
      TextView tueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tueLabel == null) {
        break missingId;
      }

      id = R.id.tue_value;
      TextView tueValue = ViewBindings.findChildViewById(rootView, id);
      if (tueValue == null) {
        break missingId;
      }

      id = R.id.wed_label;
      TextView wedLabel = ViewBindings.findChildViewById(rootView, id);
      if (wedLabel == null) {
        break missingId;
      }

      id = R.id.wed_value;
      TextView wedValue = ViewBindings.findChildViewById(rootView, id);
      if (wedValue == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException here,
      // after every child was found.
      return new ListItemSimpleBinding((RelativeLayout) rootView, content, description, divider,
          friLabel, friValue, hours, hoursLabel, listExpandImage, listHeader, listTitle, monValue,
          satLabel, satValue, sunLabel, sunValue, thuLabel, thuValue, tueLabel, tueValue, wedLabel,
          wedValue);
    }
    // Turns the failing integer id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
