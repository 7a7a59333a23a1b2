/*
 * Wraps a layout whose root is itself the RecyclerView, so bind makes no child lookups: it checks
 * for null and casts. rootView and gridview always refer to the same object.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galrodor.resortnavigator.R;

public final class ContentGridBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView gridview;

  private ContentGridBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView gridview) {
    this.rootView = rootView;
    this.gridview = gridview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentGridBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else would catch a null root first, so null throws
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The grid is the root itself, so one object fills both fields; a root of any other type
    // throws ClassCastException here.
    RecyclerView gridview = (RecyclerView) rootView;

    return new ContentGridBinding((RecyclerView) rootView, gridview);
  }
}
