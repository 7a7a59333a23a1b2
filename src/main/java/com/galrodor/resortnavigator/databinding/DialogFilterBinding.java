/*
 * Wraps the dialog_filter layout, binding two Spinners, audience and host, their label TextViews
 * and a RelativeLayout under a LinearLayout root. Both inflate overloads pass the inflated tree to
 * bind, which looks up the five ids in field order. bind builds the binding only if all are found;
 * on the first absent id it throws with that id's resource name. The binding only locates views,
 * so spinner adapters and selection listeners are the caller's to attach.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner audience;

  /**
   * The field names keep the all-lowercase ids audiencelabel and hostlabel. Nothing links each
   * label to its Spinner beyond being bound together here.
   */
  @NonNull
  public final TextView audiencelabel;

  @NonNull
  public final Spinner host;

  @NonNull
  public final TextView hostlabel;

  /**
   * This is a child found by id, not the root; the root is the LinearLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutFilterDialog;

  private DialogFilterBinding(@NonNull LinearLayout rootView, @NonNull Spinner audience,
      @NonNull TextView audiencelabel, @NonNull Spinner host, @NonNull TextView hostlabel,
      @NonNull RelativeLayout layoutFilterDialog) {
    this.rootView = rootView;
    this.audience = audience;
    this.audiencelabel = audiencelabel;
    this.host = host;
    this.hostlabel = hostlabel;
    this.layoutFilterDialog = layoutFilterDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created unattached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false lets the parent supply layout parameters only. A true flag with a null parent
    // fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.audience;
      Spinner audience = ViewBindings.findChildViewById(rootView, id);
      if (audience == null) {
        break missingId;
      }

      id = R.id.audiencelabel;
      TextView audiencelabel = ViewBindings.findChildViewById(rootView, id);
      if (audiencelabel == null) {
        break missingId;
      }

      // The host checks run after both audience views. For example, a layout missing both
      // audiencelabel and host reports audiencelabel.
      id = R.id.host;
      Spinner host = ViewBindings.findChildViewById(rootView, id);
      if (host == null) {
        break missingId;
      }

      id = R.id.hostlabel;
      TextView hostlabel = ViewBindings.findChildViewById(rootView, id);
      if (hostlabel == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the constructor below proves all five views exist.
      id = R.id.layout_filter_dialog;
      RelativeLayout layoutFilterDialog = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterDialog == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogFilterBinding((LinearLayout) rootView, audience, audiencelabel, host,
          hostlabel, layoutFilterDialog);
    }
    // getResourceName turns the int id into its package:type/entry form so the error names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
