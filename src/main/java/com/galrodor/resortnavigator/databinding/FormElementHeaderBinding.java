/*
 * Wraps a form header row, which consists only of a LinearLayout root and a title text view. The
 * inflate overloads build the view from form_element_header and then call bind, and bind can also
 * be used on its own with a view inflated elsewhere. Unlike the other form rows, it carries no
 * divider and no value view.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FormElementHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final AppCompatTextView formElementTitle;

  private FormElementHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formBody,
      @NonNull AppCompatTextView formElementTitle) {
    this.rootView = rootView;
    this.formBody = formBody;
    this.formElementTitle = formElementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormElementHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the new root its layout params, while the false flag defers attaching to
    // the addView below. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.form_element_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // formBody is the root cast to LinearLayout, not a separate child, so it is never looked up
      // by id.
      LinearLayout formBody = (LinearLayout) rootView;

      // With one required child, a null formElementTitle is the only way to reach the throw below.
      id = R.id.formElementTitle;
      AppCompatTextView formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      return new FormElementHeaderBinding((LinearLayout) rootView, formBody, formElementTitle);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message names
    // the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
