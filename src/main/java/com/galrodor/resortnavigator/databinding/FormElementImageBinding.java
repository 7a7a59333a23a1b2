/*
 * Binds an image form row: a LinearLayout root holding a divider, an ImageView and a title text.
 * The two inflate overloads create the view from form_element_image and delegate to bind. bind
 * checks the three children in the order divider, image, title and builds the holder only after
 * all are found.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FormElementImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final View formDivider;

  /**
   * Image view of the row; this holder only exposes it, and the image shown comes from the layout
   * or from later calls on this field.
   */
  @NonNull
  public final ImageView formElementImage;

  @NonNull
  public final AppCompatTextView formElementTitle;

  private FormElementImageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout formBody,
      @NonNull View formDivider, @NonNull ImageView formElementImage,
      @NonNull AppCompatTextView formElementTitle) {
    this.rootView = rootView;
    this.formBody = formBody;
    this.formDivider = formDivider;
    this.formElementImage = formElementImage;
    this.formElementTitle = formElementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormElementImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out of inflation and done by addView when requested, so the parent passed
    // here only shapes layout params. With attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.form_element_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself is the formBody, so the layout's outermost element has to be a
      // LinearLayout for this cast to succeed.
      LinearLayout formBody = (LinearLayout) rootView;

      // Lookups run divider, image, title. If the image and title are both absent, the exception
      // names formElementImage, because id still holds that value when the block is left.
      id = R.id.formDivider;
      View formDivider = ViewBindings.findChildViewById(rootView, id);
      if (formDivider == null) {
        break missingId;
      }

      id = R.id.formElementImage;
      ImageView formElementImage = ViewBindings.findChildViewById(rootView, id);
      if (formElementImage == null) {
        break missingId;
      }

      id = R.id.formElementTitle;
      AppCompatTextView formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      return new FormElementImageBinding((LinearLayout) rootView, formBody, formDivider,
          formElementImage, formElementTitle);
    }
    // Only reached by a break, which happens before the constructor runs, so no partially filled
    // holder ever escapes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
