/*
 * Gives typed access to the seven named children of the location info-window layout: a
 * LinearLayout button bar, ImageViews with ids call, detail and map, a Button detail_button, and
 * TextViews with ids details and name. Callers get an instance through inflate, which loads the
 * layout and passes its root to bind, or they call bind directly on an already inflated view. bind
 * resolves the children in alphabetical id order and builds the binding only when all seven are
 * present.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class InfowindowLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final ImageView call;

  @NonNull
  public final ImageView detail;

  @NonNull
  public final Button detailButton;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView map;

  @NonNull
  public final TextView name;

  /**
   * Every field is final and set once here. Because the constructor is private, instances come
   * only from bind.
   */
  private InfowindowLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonBar, @NonNull ImageView call, @NonNull ImageView detail,
      @NonNull Button detailButton, @NonNull TextView details, @NonNull ImageView map,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.call = call;
    this.detail = detail;
    this.detailButton = detailButton;
    this.details = details;
    this.map = map;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfowindowLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfowindowLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.infowindow_location, parent, false);
    // addView is called on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfowindowLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so when a child is absent the break
    // leaves id naming exactly that child. For example, a layout that holds the first three
    // children but lacks detail_button stops at the fourth lookup, and the message names
    // detail_button.
    missingId: {
      id = R.id.button_bar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.call;
      ImageView call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      // detail and details are distinct ids that resolve to an ImageView and a TextView. The typed
      // assignment relies on each id pointing at a view of that type, otherwise it throws a
      // ClassCastException.
      id = R.id.detail;
      ImageView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.detail_button;
      Button detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.map;
      ImageView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a missing child is reported
      // before a non-ConstraintLayout root would be.
      return new InfowindowLocationBinding((ConstraintLayout) rootView, buttonBar, call, detail,
          detailButton, details, map, name);
    }
    // Reached only through a break, so id always holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
