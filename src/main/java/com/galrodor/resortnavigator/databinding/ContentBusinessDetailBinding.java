/*
 * Binds the content_business_detail tree, a LinearLayout root that must hold twelve descendants by
 * id: seven TextViews, two RelativeLayouts and three LinearLayouts. inflate produces the root and
 * passes it to bind. bind checks the twelve ids in a fixed order and builds the immutable binding
 * only when every one is found. The first absent id ends the search with an exception naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ContentBusinessDetailBinding implements ViewBinding {
  /**
   * Unlike the app-bar bindings, there is no separate public field for the root. It is reachable
   * only through getRoot.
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
  public final TextView state;

  @NonNull
  public final TextView zip;

  /**
   * Thirteen arguments: the root plus the twelve children, each already checked non-null by bind.
   */
  private ContentBusinessDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull RelativeLayout addressContainer, @NonNull LinearLayout buttonBar,
      @NonNull TextView city, @NonNull RelativeLayout content, @NonNull TextView days,
      @NonNull TextView description, @NonNull LinearLayout favoriteBar, @NonNull TextView hours,
      @NonNull LinearLayout hoursContainer, @NonNull TextView state, @NonNull TextView zip) {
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
    this.state = state;
    this.zip = zip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBusinessDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, with no layout params taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBusinessDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets the root's layout_ attributes
    // be resolved against that parent. The addView call below is the only way the root gets
    // attached.
    View root = inflater.inflate(R.layout.content_business_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBusinessDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      // No cast precedes the lookups here, so a root of the wrong class is not detected until the
      // constructor call after all twelve lookups succeed.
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

      // The LinearLayout cast happens only now. A root of another class that still contains all
      // twelve ids fails here with ClassCastException instead of the missing-view message.
      return new ContentBusinessDetailBinding((LinearLayout) rootView, address, addressContainer,
          buttonBar, city, content, days, description, favoriteBar, hours, hoursContainer, state,
          zip);
    }
    // id holds the lookup that broke out. With every view present but zip, all eleven earlier
    // lookups pass and the message names zip, the last id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
