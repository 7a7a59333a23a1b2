/*
 * Binds a layout whose root is the only view it references. bind does no child lookups and exposes
 * that LinearLayout twice, once through getRoot and once as daimajiaIndicatorWrapper.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrodor.resortnavigator.R;

public final class IndicatorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout daimajiaIndicatorWrapper;

  private IndicatorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout daimajiaIndicatorWrapper) {
    this.rootView = rootView;
    this.daimajiaIndicatorWrapper = daimajiaIndicatorWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.indicator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorLayoutBinding bind(@NonNull View rootView) {
    // With no child ids to resolve, the only check is on the root itself. A null root fails here
    // with the message rootView rather than later in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as rootView. A root that is not a LinearLayout throws a
    // ClassCastException on this cast.
    LinearLayout daimajiaIndicatorWrapper = (LinearLayout) rootView;

    return new IndicatorLayoutBinding((LinearLayout) rootView, daimajiaIndicatorWrapper);
  }
}
