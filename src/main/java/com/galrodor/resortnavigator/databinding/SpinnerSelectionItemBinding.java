/*
 * Binds spinner_selection_item, a LinearLayout root with two TextViews, listRate and
 * listRateTitle. inflate builds the view tree and passes it to bind. bind looks up listRate and
 * then listRateTitle, and throws a NullPointerException naming whichever is missing first. When
 * both are absent, only list_rate is reported, because the first failed check breaks out before
 * the second lookup runs.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class SpinnerSelectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listRate;

  @NonNull
  public final TextView listRateTitle;

  private SpinnerSelectionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView listRate,
      @NonNull TextView listRateTitle) {
    this.rootView = rootView;
    this.listRate = listRate;
    this.listRateTitle = listRateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation. Attaching happens separately and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.spinner_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSelectionItemBinding bind(@NonNull View rootView) {
    // Records the id being looked up, so the message after the labelled block names the failing
    // view.
    int id;
    missingId: {
      id = R.id.list_rate;
      TextView listRate = ViewBindings.findChildViewById(rootView, id);
      if (listRate == null) {
        break missingId;
      }

      id = R.id.list_rate_title;
      TextView listRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (listRateTitle == null) {
        break missingId;
      }

      // Both children were found, so the root is cast and wrapped. A root that is not a
      // LinearLayout throws ClassCastException here.
      return new SpinnerSelectionItemBinding((LinearLayout) rootView, listRate, listRateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
