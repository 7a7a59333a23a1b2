/*
 * Wraps the render_type_default layout: a RelativeLayout root holding a SimpleDraweeView and a
 * ProgressBar. inflate builds the tree and hands it to bind, which finds both children by id and
 * throws, naming the first missing one. The binding only stores these three references and does
 * not touch the views otherwise.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class RenderTypeDefaultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView daimajiaSliderImage;

  @NonNull
  public final ProgressBar loadingBar;

  private RenderTypeDefaultBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView daimajiaSliderImage, @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.daimajiaSliderImage = daimajiaSliderImage;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RenderTypeDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenderTypeDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; a true attachToParent requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.render_type_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenderTypeDefaultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked before the progress bar, and id is set before each lookup, so the
      // error below names whichever of the two was missing first.
      id = R.id.daimajia_slider_image;
      SimpleDraweeView daimajiaSliderImage = ViewBindings.findChildViewById(rootView, id);
      if (daimajiaSliderImage == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException here.
      return new RenderTypeDefaultBinding((RelativeLayout) rootView, daimajiaSliderImage,
          loadingBar);
    }
    // The failing id becomes its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
