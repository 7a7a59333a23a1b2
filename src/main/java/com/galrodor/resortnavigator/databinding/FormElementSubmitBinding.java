/*
 * Binds a submit form row made of a LinearLayout root and a single Button. The two inflate
 * overloads inflate form_element_submit and call bind, which looks the button up by id and throws
 * when it is absent.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FormElementSubmitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  /**
   * Despite the title-style name, this field is the row's Button, so click handling and its label
   * are set through it.
   */
  @NonNull
  public final Button formElementTitle;

  private FormElementSubmitBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formBody,
      @NonNull Button formElementTitle) {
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
  public static FormElementSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params during inflation; the explicit addView attaches, and
    // dereferences parent, when attachToParent is true.
    View root = inflater.inflate(R.layout.form_element_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementSubmitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // formBody is the root itself, so the layout's top element must be a LinearLayout for the
      // cast to succeed.
      LinearLayout formBody = (LinearLayout) rootView;

      id = R.id.formElementTitle;
      Button formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      return new FormElementSubmitBinding((LinearLayout) rootView, formBody, formElementTitle);
    }
    // With one required child, reaching this line means the button was not found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
