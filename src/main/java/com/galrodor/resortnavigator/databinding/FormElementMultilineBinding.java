/*
 * Binds a multiline text form row: a LinearLayout root with a divider, a title and an
 * AppCompatEditText for the value. Its fields and lookups match those of the single-line form
 * element holder, and only the inflated layout, form_element_multiline, differs. Both inflate
 * overloads call bind, which either returns a holder with every field set or throws for the first
 * absent id.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FormElementMultilineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final View formDivider;

  @NonNull
  public final AppCompatTextView formElementTitle;

  /**
   * The multiline editing behaviour comes from the layout's attributes on this view; the Java type
   * is the same AppCompatEditText used by the single-line row.
   */
  @NonNull
  public final AppCompatEditText formElementValue;

  private FormElementMultilineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout formBody, @NonNull View formDivider,
      @NonNull AppCompatTextView formElementTitle, @NonNull AppCompatEditText formElementValue) {
    this.rootView = rootView;
    this.formBody = formBody;
    this.formDivider = formDivider;
    this.formElementTitle = formElementTitle;
    this.formElementValue = formElementValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormElementMultilineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementMultilineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the parent, when given, supplies layout params. The
    // conditional addView performs the attach and requires a non-null parent once attachToParent
    // is true.
    View root = inflater.inflate(R.layout.form_element_multiline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementMultilineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup jumps past the return to the throw, with id left on the view that was
    // missing.
    missingId: {
      // Taking formBody straight from the root means it needs no id, but the root must be a
      // LinearLayout or this cast throws.
      LinearLayout formBody = (LinearLayout) rootView;

      id = R.id.formDivider;
      View formDivider = ViewBindings.findChildViewById(rootView, id);
      if (formDivider == null) {
        break missingId;
      }

      id = R.id.formElementTitle;
      AppCompatTextView formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      id = R.id.formElementValue;
      AppCompatEditText formElementValue = ViewBindings.findChildViewById(rootView, id);
      if (formElementValue == null) {
        break missingId;
      }

      // rootView is cast again here, so getRoot and formBody hand back the same LinearLayout
      // instance.
      return new FormElementMultilineBinding((LinearLayout) rootView, formBody, formDivider,
          formElementTitle, formElementValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
