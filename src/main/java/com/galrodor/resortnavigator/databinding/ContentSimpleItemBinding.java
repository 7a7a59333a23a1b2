/*
 * Wraps the content_simple_item layout, binding a disclaimer TextView, an empty-view TextView and
 * a RecyclerView under a LinearLayout root. Both inflate overloads route to bind, which checks the
 * three ids in that order. bind builds the binding only if all three are present and otherwise
 * throws naming the first one absent. The binding only locates the views; which of emptyView or
 * the list is shown is up to the caller.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ContentSimpleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView disclaimer;

  /**
   * emptyView is bound next to recyclerView but not linked to it. RecyclerView has no built-in
   * empty view, so any switching between the two must be done by the caller.
   */
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  private ContentSimpleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView disclaimer,
      @NonNull TextView emptyView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.disclaimer = disclaimer;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created unattached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false lets the parent supply layout parameters only. A true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.content_simple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSimpleItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // For example, if disclaimer and empty_view exist but recycler_view does not, id is
      // R.id.recycler_view at the break, and the error names it.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ContentSimpleItemBinding((LinearLayout) rootView, disclaimer, emptyView,
          recyclerView);
    }
    // getResourceName turns the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
