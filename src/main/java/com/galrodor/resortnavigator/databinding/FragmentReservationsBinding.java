/*
 * Wraps an inflated reservations layout so callers get typed references to its root LinearLayout,
 * a disclaimer TextView and a RecyclerView instead of looking them up by id. Both inflate
 * overloads load the layout and pass the root to bind. bind looks up each required child and
 * either builds the binding or throws, naming the first id it could not find.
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

public final class FragmentReservationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rateDisclaimer;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentReservationsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rateDisclaimer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.rateDisclaimer = rateDisclaimer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReservationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though the inflater does not attach, so the root still gets layout
    // params built for that container. The view is added afterwards only on request, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_reservations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReservationsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the return, and id still holds the last
    // id tried. For example, if rate_disclaimer is found but recycler_view is not, the message
    // names recycler_view.
    missingId: {
      id = R.id.rate_disclaimer;
      TextView rateDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (rateDisclaimer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentReservationsBinding((LinearLayout) rootView, rateDisclaimer,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
