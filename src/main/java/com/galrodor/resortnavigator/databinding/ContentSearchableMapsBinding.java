/*
 * Wraps the content_searchable_maps layout, giving typed access to a ZoomableDraweeView and an
 * AutoCompleteTextView under a LinearLayout root. Both inflate overloads go through bind. bind
 * requires both ids and returns a binding only when both are found; otherwise it throws naming the
 * first missing one.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.samples.zoomable.ZoomableDraweeView;

public final class ContentSearchableMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its id is the camelCase photoDraweeView, unlike the snake_case search_map, so the R.id field
   * in bind keeps that exact spelling.
   */
  @NonNull
  public final ZoomableDraweeView photoDraweeView;

  /**
   * The view offers no suggestions until the caller sets an adapter on it; binding only finds the
   * view.
   */
  @NonNull
  public final AutoCompleteTextView searchMap;

  private ContentSearchableMapsBinding(@NonNull LinearLayout rootView,
      @NonNull ZoomableDraweeView photoDraweeView, @NonNull AutoCompleteTextView searchMap) {
    this.rootView = rootView;
    this.photoDraweeView = photoDraweeView;
    this.searchMap = searchMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSearchableMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and has no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSearchableMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false lets the parent shape layout parameters only. The flag below attaches, and a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.content_searchable_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSearchableMapsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.photoDraweeView;
      ZoomableDraweeView photoDraweeView = ViewBindings.findChildViewById(rootView, id);
      if (photoDraweeView == null) {
        break missingId;
      }

      id = R.id.search_map;
      AutoCompleteTextView searchMap = ViewBindings.findChildViewById(rootView, id);
      if (searchMap == null) {
        break missingId;
      }

      // Both views were found by this point. The cast throws ClassCastException for any root type
      // other than LinearLayout.
      return new ContentSearchableMapsBinding((LinearLayout) rootView, photoDraweeView, searchMap);
    }
    // The name comes from the first failed lookup, photoDraweeView before search_map.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
