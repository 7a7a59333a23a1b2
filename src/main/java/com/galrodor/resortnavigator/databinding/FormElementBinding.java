/*
 * Binds a plain text-entry form row: a title, a divider and an AppCompatEditText value, all under
 * a LinearLayout root. Callers inflate the form_element layout through either inflate overload, or
 * pass an already inflated view to bind. Either way, bind resolves every child by id and either
 * returns a complete holder or throws, naming the first id it could not find.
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

public final class FormElementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final View formDivider;

  @NonNull
  public final AppCompatTextView formElementTitle;

  /**
   * Editable value field; reading or setting the row's text goes through this reference rather
   * than a fresh lookup.
   */
  @NonNull
  public final AppCompatEditText formElementValue;

  private FormElementBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formBody,
      @NonNull View formDivider, @NonNull AppCompatTextView formElementTitle,
      @NonNull AppCompatEditText formElementValue) {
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
  public static FormElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only supplies layout params. The explicit
    // addView that follows is the sole attach step and dereferences parent, so a null parent is
    // usable only with attachToParent false.
    View root = inflater.inflate(R.layout.form_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block replaces nested ifs: any failed lookup breaks out to the throw with id
    // still holding the id that failed.
    missingId: {
      // No lookup is needed for formBody because it is the root view itself; the cast assumes the
      // layout's top element is a LinearLayout.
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

      // rootView and formBody are the same object, passed twice: once as the value getRoot returns
      // and once as the public field.
      return new FormElementBinding((LinearLayout) rootView, formBody, formDivider,
          formElementTitle, formElementValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
