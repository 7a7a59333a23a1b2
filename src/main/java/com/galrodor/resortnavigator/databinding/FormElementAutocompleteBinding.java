/*
 * Holds direct references to the views of an autocomplete form row: a LinearLayout root, a
 * divider, a title text and an AppCompatAutoCompleteTextView for the value. Both inflate overloads
 * end in bind, which finds each child under the root by id before building the holder. So an
 * instance exists only once all three children were found, and its final fields keep pointing at
 * those views.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FormElementAutocompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final View formDivider;

  @NonNull
  public final AppCompatTextView formElementTitle;

  /**
   * Nothing in this class configures this field; it is handed over exactly as the layout declares
   * it.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView formElementValue;

  private FormElementAutocompleteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout formBody, @NonNull View formDivider,
      @NonNull AppCompatTextView formElementTitle,
      @NonNull AppCompatAutoCompleteTextView formElementValue) {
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
  public static FormElementAutocompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementAutocompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. The false flag keeps the
    // inflater from attaching, and the addView below attaches instead, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.form_element_autocomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementAutocompleteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing child in lookup
    // order. With formDivider and formElementValue both absent, formDivider is the one reported.
    missingId: {
      // The root doubles as formBody, so a root that is not a LinearLayout fails this cast with
      // ClassCastException before any id is checked.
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
      AppCompatAutoCompleteTextView formElementValue = ViewBindings.findChildViewById(rootView, id);
      if (formElementValue == null) {
        break missingId;
      }

      return new FormElementAutocompleteBinding((LinearLayout) rootView, formBody, formDivider,
          formElementTitle, formElementValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
