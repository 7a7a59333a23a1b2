/*
 * Binds the list_item_esp_campground_locations layout, whose LinearLayout root contains fourteen
 * required child views, two of them SimpleDraweeView image views. The inflate overloads inflate
 * the layout and pass it to bind. bind resolves each id in a fixed order and either returns a
 * binding with every field set or throws, naming the first id it could not find when a lookup
 * fails. The references are final, so a binding keeps pointing at the one row it was built from.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ListItemEspCampgroundLocationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView active;

  /**
   * Typed as SimpleDraweeView, so the view with id ad_drawee must be that class or a subclass.
   */
  @NonNull
  public final SimpleDraweeView adDrawee;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerAd;

  @NonNull
  public final ImageView imageviewFavorite;

  @NonNull
  public final TextView listDistance;

  @NonNull
  public final LinearLayout listImageLayout;

  @NonNull
  public final TextView listLocation;

  @NonNull
  public final RelativeLayout listTextLayout;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final RelativeLayout location;

  @NonNull
  public final LinearLayout locationAd;

  @NonNull
  public final SimpleDraweeView locationHeader;

  @NonNull
  public final RelativeLayout scrimLayout;

  private ListItemEspCampgroundLocationsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView active, @NonNull SimpleDraweeView adDrawee, @NonNull View divider,
      @NonNull View dividerAd, @NonNull ImageView imageviewFavorite, @NonNull TextView listDistance,
      @NonNull LinearLayout listImageLayout, @NonNull TextView listLocation,
      @NonNull RelativeLayout listTextLayout, @NonNull TextView listTitle,
      @NonNull RelativeLayout location, @NonNull LinearLayout locationAd,
      @NonNull SimpleDraweeView locationHeader, @NonNull RelativeLayout scrimLayout) {
    this.rootView = rootView;
    this.active = active;
    this.adDrawee = adDrawee;
    this.divider = divider;
    this.dividerAd = dividerAd;
    this.imageviewFavorite = imageviewFavorite;
    this.listDistance = listDistance;
    this.listImageLayout = listImageLayout;
    this.listLocation = listLocation;
    this.listTextLayout = listTextLayout;
    this.listTitle = listTitle;
    this.location = location;
    this.locationAd = locationAd;
    this.locationHeader = locationHeader;
    this.scrimLayout = scrimLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEspCampgroundLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the row unattached and without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEspCampgroundLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so this call returns the row itself, which bind needs;
    // attaching, when asked, is a separate addView that requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_esp_campground_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEspCampgroundLocationsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the one missing view;
    // e.g. with all ids present up to list_title but location absent, the exception names
    // location, and location_ad, location_header and scrim_layout go unchecked.
    missingId: {
      id = R.id.active;
      TextView active = ViewBindings.findChildViewById(rootView, id);
      if (active == null) {
        break missingId;
      }

      id = R.id.ad_drawee;
      // findChildViewById returns a generic type, so a view found under ad_drawee that is not a
      // SimpleDraweeView throws ClassCastException at this assignment instead of breaking out.
      SimpleDraweeView adDrawee = ViewBindings.findChildViewById(rootView, id);
      if (adDrawee == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_ad;
      View dividerAd = ViewBindings.findChildViewById(rootView, id);
      if (dividerAd == null) {
        break missingId;
      }

      id = R.id.imageview_favorite;
      ImageView imageviewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imageviewFavorite == null) {
        break missingId;
      }

      id = R.id.list_distance;
      TextView listDistance = ViewBindings.findChildViewById(rootView, id);
      if (listDistance == null) {
        break missingId;
      }

      id = R.id.list_image_layout;
      LinearLayout listImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (listImageLayout == null) {
        break missingId;
      }

      id = R.id.list_location;
      TextView listLocation = ViewBindings.findChildViewById(rootView, id);
      if (listLocation == null) {
        break missingId;
      }

      id = R.id.list_text_layout;
      RelativeLayout listTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (listTextLayout == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.location;
      RelativeLayout location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.location_ad;
      LinearLayout locationAd = ViewBindings.findChildViewById(rootView, id);
      if (locationAd == null) {
        break missingId;
      }

      id = R.id.location_header;
      SimpleDraweeView locationHeader = ViewBindings.findChildViewById(rootView, id);
      if (locationHeader == null) {
        break missingId;
      }

      id = R.id.scrim_layout;
      RelativeLayout scrimLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrimLayout == null) {
        break missingId;
      }

      return new ListItemEspCampgroundLocationsBinding((LinearLayout) rootView, active, adDrawee,
          divider, dividerAd, imageviewFavorite, listDistance, listImageLayout, listLocation,
          listTextLayout, listTitle, location, locationAd, locationHeader, scrimLayout);
    }
    // Only reachable by a break; the int id is turned into its resource name so the message
    // identifies which layout element is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
