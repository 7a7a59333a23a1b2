/*
 * Binds a campground-location list-item layout with a LinearLayout root, resolving thirteen
 * required children: TextViews, ImageViews, RelativeLayouts, LinearLayouts, two plain Views, and
 * two Fresco SimpleDraweeViews. inflate loads the layout and defers to bind. bind fetches every
 * child in alphabetical id order and either returns a fully populated binding or throws, naming
 * the first id it could not find. No field aliases the root: location and locationAd are separate
 * views found by searching below it.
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

public final class ListItemCampgroundLocationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView active;

  /**
   * SimpleDraweeView is Fresco's image view. The binding only holds the reference and sets no
   * image on it.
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

  /**
   * Fourteen parameters, in the same order as the constructor call in bind. The root comes first
   * and is not one of the thirteen looked-up children.
   */
  private ListItemCampgroundLocationsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView active, @NonNull SimpleDraweeView adDrawee, @NonNull View divider,
      @NonNull View dividerAd, @NonNull ImageView imageviewFavorite,
      @NonNull TextView listDistance, @NonNull LinearLayout listImageLayout,
      @NonNull TextView listLocation, @NonNull RelativeLayout listTextLayout,
      @NonNull TextView listTitle, @NonNull RelativeLayout location,
      @NonNull LinearLayout locationAd, @NonNull SimpleDraweeView locationHeader) {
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
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCampgroundLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCampgroundLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root matching layout params without adding
    // it. The explicit addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_campground_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCampgroundLocationsBinding bind(@NonNull View rootView) {
    int id;
    // Every step has the same shape: store the id, search below the root, break on null. Writing
    // the id before the search is what keeps the error message accurate. For example, if ad_drawee
    // is missing, id equals R.id.ad_drawee when the break fires.
    missingId: {
      id = R.id.active;
      TextView active = ViewBindings.findChildViewById(rootView, id);
      if (active == null) {
        break missingId;
      }

      id = R.id.ad_drawee;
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

      // The search covers only views below the root, so a root that itself carried the id location
      // would not satisfy this lookup.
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

      // The root is cast only after all thirteen lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new ListItemCampgroundLocationsBinding((LinearLayout) rootView, active, adDrawee,
          divider, dividerAd, imageviewFavorite, listDistance, listImageLayout, listLocation,
          listTextLayout, listTitle, location, locationAd, locationHeader);
    }
    // The message joins the fixed prefix with the full resource name of the failed lookup, in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
