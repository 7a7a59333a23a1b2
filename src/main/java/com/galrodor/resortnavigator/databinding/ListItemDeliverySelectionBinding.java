/*
 * Binds the list_item_delivery_selection layout, whose LinearLayout root holds four required
 * TextViews. bind looks them up in a fixed order and stores them in public final fields. The
 * inflate overloads route through bind, so a returned binding always has all four views set.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class ListItemDeliverySelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listRate;

  @NonNull
  public final TextView listRateDescription;

  @NonNull
  public final TextView listRateTitle;

  @NonNull
  public final TextView listTitle;

  private ListItemDeliverySelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listRate, @NonNull TextView listRateDescription,
      @NonNull TextView listRateTitle, @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.listRate = listRate;
    this.listRateDescription = listRateDescription;
    this.listRateTitle = listRateTitle;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeliverySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeliverySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the row, not the parent; attaching,
    // if requested, is done separately and requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_delivery_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeliverySelectionBinding bind(@NonNull View rootView) {
    int id;
    // Every branch below that finds a null breaks out of this block with id still set to the
    // missing view's id, which the error path then reports.
    missingId: {
      id = R.id.list_rate;
      TextView listRate = ViewBindings.findChildViewById(rootView, id);
      if (listRate == null) {
        break missingId;
      }

      id = R.id.list_rate_description;
      TextView listRateDescription = ViewBindings.findChildViewById(rootView, id);
      if (listRateDescription == null) {
        break missingId;
      }

      id = R.id.list_rate_title;
      TextView listRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (listRateTitle == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type throws
      // ClassCastException after all four lookups succeed.
      return new ListItemDeliverySelectionBinding((LinearLayout) rootView, listRate,
          listRateDescription, listRateTitle, listTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
