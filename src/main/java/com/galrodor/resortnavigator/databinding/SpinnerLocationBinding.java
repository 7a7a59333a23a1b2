/*
 * Binds spinner_location, a layout whose root is a single TextView with no children to look up.
 * bind checks the root for null, casts it, and stores that one view as both rootView and
 * spinnerTarget.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrodor.resortnavigator.R;

public final class SpinnerLocationBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView spinnerTarget;

  private SpinnerLocationBinding(@NonNull TextView rootView, @NonNull TextView spinnerTarget) {
    this.rootView = rootView;
    this.spinnerTarget = spinnerTarget;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerLocationBinding bind(@NonNull View rootView) {
    // No child lookup can fail here, so a null root is rejected explicitly, with a message that is
    // just "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a TextView. The cast view then doubles
    // as the root in the constructor call.
    TextView spinnerTarget = (TextView) rootView;

    return new SpinnerLocationBinding((TextView) rootView, spinnerTarget);
  }
}
