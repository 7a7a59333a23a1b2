/*
 * Wraps the render_type_text layout so callers get typed references to its four named children
 * without repeated findViewById calls. Both inflate overloads end in bind, and bind can also be
 * called directly on a view inflated elsewhere. bind looks up each child in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so a binding object exists
 * only when every field is populated. The root must be a RelativeLayout, because bind casts it to
 * one.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class RenderTypeTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView daimajiaSliderImage;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final ProgressBar loadingBar;

  private RenderTypeTextBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView daimajiaSliderImage, @NonNull TextView description,
      @NonNull LinearLayout descriptionLayout, @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.daimajiaSliderImage = daimajiaSliderImage;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RenderTypeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenderTypeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from it, but attachment happens
    // by hand below, so root is always the inflated layout and never the parent. If attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.render_type_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenderTypeTextBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a check breaks out of the labelled block it
    // still names the missing child for the exception message.
    int id;
    missingId: {
      id = R.id.daimajia_slider_image;
      SimpleDraweeView daimajiaSliderImage = ViewBindings.findChildViewById(rootView, id);
      if (daimajiaSliderImage == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_layout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      return new RenderTypeTextBinding((RelativeLayout) rootView, daimajiaSliderImage, description,
          descriptionLayout, loadingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
