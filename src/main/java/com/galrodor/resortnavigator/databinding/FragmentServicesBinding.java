/*
 * Binds the services layout, exposing its ConstraintLayout root and two RecyclerViews found under
 * the ids category_grid_view and services_recycler_view as final fields. inflate loads the layout
 * and hands the root to bind. bind resolves both lists by id in a fixed order and throws on the
 * first one that is absent, so a returned binding always holds both references.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FragmentServicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categoryGridView;

  @NonNull
  public final RecyclerView servicesRecyclerView;

  private FragmentServicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoryGridView, @NonNull RecyclerView servicesRecyclerView) {
    this.rootView = rootView;
    this.categoryGridView = categoryGridView;
    this.servicesRecyclerView = servicesRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than through the inflater keeps one path that always ends
    // in bind. The parent is still passed so the root's layout params are resolved against it.
    View root = inflater.inflate(R.layout.fragment_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, so when both lists are absent the error names only category_grid_view,
    // the first one checked.
    missingId: {
      id = R.id.category_grid_view;
      RecyclerView categoryGridView = ViewBindings.findChildViewById(rootView, id);
      if (categoryGridView == null) {
        break missingId;
      }

      id = R.id.services_recycler_view;
      RecyclerView servicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (servicesRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing list is reported before a
      // wrong root type could be.
      return new FragmentServicesBinding((ConstraintLayout) rootView, categoryGridView,
          servicesRecyclerView);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
