/*
 * Wraps the content_regulations layout, exposing its download-all button and its RecyclerView as
 * final fields. Each inflate overload inflates the layout and passes the root to bind. bind finds
 * the two views by id and throws naming the first absent one; otherwise it builds the binding
 * around the root cast to LinearLayout.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ContentRegulationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton downloadAll;

  /**
   * Binding only locates this view; the caller must still give it an adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ContentRegulationsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton downloadAll, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.downloadAll = downloadAll;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRegulationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRegulationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_regulations, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRegulationsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.download_all;
      AppCompatButton downloadAll = ViewBindings.findChildViewById(rootView, id);
      if (downloadAll == null) {
        break missingId;
      }

      // recycler_view is searched only beneath this root, so other layouts using the same id do
      // not clash. It is reached only once download_all exists.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ContentRegulationsBinding((LinearLayout) rootView, downloadAll, recyclerView);
    }
    // getResourceName turns the int id into its package:type/entry form so the error names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
