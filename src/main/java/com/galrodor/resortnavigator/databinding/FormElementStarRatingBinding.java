/*
 * Binds a star-rating form row: a LinearLayout root with a divider, an AppCompatRatingBar and a
 * title text. The inflate overloads create the view from form_element_star_rating and pass it to
 * bind. bind looks up the divider, then the rating bar, then the title, and builds the holder once
 * all three are found.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class FormElementStarRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  @NonNull
  public final View formDivider;

  /**
   * Rating bar for the row; the number of stars and the step size come from the layout or from
   * calls made on this field, not from this class.
   */
  @NonNull
  public final AppCompatRatingBar formElementStarRating;

  @NonNull
  public final AppCompatTextView formElementTitle;

  private FormElementStarRatingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout formBody, @NonNull View formDivider,
      @NonNull AppCompatRatingBar formElementStarRating,
      @NonNull AppCompatTextView formElementTitle) {
    this.rootView = rootView;
    this.formBody = formBody;
    this.formDivider = formDivider;
    this.formElementStarRating = formElementStarRating;
    this.formElementTitle = formElementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormElementStarRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementStarRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not done by the inflater; the parent, if any, only provides layout params. The
    // addView below attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.form_element_star_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementStarRatingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check sets id first, so leaving the block through a break carries the failing id to the
    // throw.
    missingId: {
      // The root is used directly as formBody; if it is not a LinearLayout, this cast throws
      // before any child is searched.
      LinearLayout formBody = (LinearLayout) rootView;

      id = R.id.formDivider;
      View formDivider = ViewBindings.findChildViewById(rootView, id);
      if (formDivider == null) {
        break missingId;
      }

      // Checked after the divider: when both the divider and the rating bar are missing, the
      // exception names formDivider.
      id = R.id.formElementStarRating;
      AppCompatRatingBar formElementStarRating = ViewBindings.findChildViewById(rootView, id);
      if (formElementStarRating == null) {
        break missingId;
      }

      id = R.id.formElementTitle;
      AppCompatTextView formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as formBody, so both refer to the same
      // LinearLayout.
      return new FormElementStarRatingBinding((LinearLayout) rootView, formBody, formDivider,
          formElementStarRating, formElementTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
