/*
 * Wraps the custom_action_item_layout layout, whose FrameLayout root holds one required TextView,
 * cartBadge. Both inflate overloads inflate the layout and pass the root to bind. bind returns a
 * binding if the badge is found and throws otherwise.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class CustomActionItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cartBadge;

  private CustomActionItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cartBadge) {
    this.rootView = rootView;
    this.cartBadge = cartBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false lets the parent shape layout parameters only. A true flag with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.custom_action_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActionItemLayoutBinding bind(@NonNull View rootView) {
    // The labelled block lets a failed lookup break out with id still set, so the code after it
    // can name the missing view. With one view, the only name it can give is cart_badge.
    int id;
    missingId: {
      id = R.id.cart_badge;
      TextView cartBadge = ViewBindings.findChildViewById(rootView, id);
      if (cartBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new CustomActionItemLayoutBinding((FrameLayout) rootView, cartBadge);
    }
    // getResourceName expands the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
