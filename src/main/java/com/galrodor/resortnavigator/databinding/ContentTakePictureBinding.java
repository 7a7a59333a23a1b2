/*
 * Wraps the content_take_picture layout around a RelativeLayout root holding a button bar, a
 * SimpleDraweeView and a loading panel. Each inflate overload hands the inflated root to bind.
 * bind requires all three ids in that order and throws on the first missing one, so a returned
 * binding has only non-null fields.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ContentTakePictureBinding implements ViewBinding {
  /**
   * Typed RelativeLayout, so getRoot returns that type and bind casts the root to it. A layout
   * whose root becomes another type would fail that cast with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final SimpleDraweeView drawee;

  /**
   * This RelativeLayout is nested under the root, not the root itself. Showing or hiding it is
   * left to the caller.
   */
  @NonNull
  public final RelativeLayout loadingPanel;

  private ContentTakePictureBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonBar, @NonNull SimpleDraweeView drawee,
      @NonNull RelativeLayout loadingPanel) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.drawee = drawee;
    this.loadingPanel = loadingPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTakePictureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and takes no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTakePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false means the parent only shapes layout parameters. The flag below attaches, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.content_take_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTakePictureBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.button_bar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.drawee;
      SimpleDraweeView drawee = ViewBindings.findChildViewById(rootView, id);
      if (drawee == null) {
        break missingId;
      }

      // The id is the camelCase loadingPanel, so its R.id field keeps that spelling while the
      // others are snake_case.
      id = R.id.loadingPanel;
      RelativeLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      return new ContentTakePictureBinding((RelativeLayout) rootView, buttonBar, drawee,
          loadingPanel);
    }
    // Reached only through a break, with id naming the first absent view in the order button_bar,
    // drawee, loadingPanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
