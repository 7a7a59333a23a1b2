/*
 * Binds the collapsing_appbar_layout_scan tree, whose AppBarLayout root must contain seven views
 * by id, among them two TextViews and a RelativeLayout. The inflate overloads inflate that layout
 * and hand the root to bind. bind casts the root, then checks each child in a fixed order, leaving
 * the labeled block at the first one not found and throwing. A returned binding therefore has
 * every field set.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class CollapsingAppbarLayoutScanBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView currentPoints;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final RelativeLayout expandedRelativeLayout;

  @NonNull
  public final View scrimBottom;

  @NonNull
  public final View scrimTop;

  @NonNull
  public final Toolbar toolbar;

  /**
   * All nine arguments come from bind after their null checks, and rootView and appBarLayout are
   * the same AppBarLayout.
   */
  private CollapsingAppbarLayoutScanBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull TextView currentPoints, @NonNull TextView displayName,
      @NonNull RelativeLayout expandedRelativeLayout, @NonNull View scrimBottom,
      @NonNull View scrimTop, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.currentPoints = currentPoints;
    this.displayName = displayName;
    this.expandedRelativeLayout = expandedRelativeLayout;
    this.scrimBottom = scrimBottom;
    this.scrimTop = scrimTop;
    this.toolbar = toolbar;
  }

  /**
   * Typed as AppBarLayout rather than View, so callers get AppBarLayout methods without a cast.
   */
  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsingAppbarLayoutScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollapsingAppbarLayoutScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collapsing_appbar_layout_scan, parent, false);
    // The inflater never attaches. When attachToParent is true the root is added as the parent's
    // last child here, and a null parent then throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsingAppbarLayoutScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.current_points;
      // The assignment casts whatever view carries current_points to TextView, so a differently
      // typed view with that id fails with ClassCastException, not the missing-view message.
      TextView currentPoints = ViewBindings.findChildViewById(rootView, id);
      if (currentPoints == null) {
        break missingId;
      }

      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.expanded_relative_layout;
      RelativeLayout expandedRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandedRelativeLayout == null) {
        break missingId;
      }

      id = R.id.scrim_bottom;
      View scrimBottom = ViewBindings.findChildViewById(rootView, id);
      if (scrimBottom == null) {
        break missingId;
      }

      id = R.id.scrim_top;
      View scrimTop = ViewBindings.findChildViewById(rootView, id);
      if (scrimTop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CollapsingAppbarLayoutScanBinding((AppBarLayout) rootView, appBarLayout,
          collapsingToolbar, currentPoints, displayName, expandedRelativeLayout, scrimBottom,
          scrimTop, toolbar);
    }
    // Reached only by break, with id still naming the failed lookup. If display_name is absent,
    // collapsing_toolbar and current_points were found. The message then names display_name, and
    // the later views stay unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
