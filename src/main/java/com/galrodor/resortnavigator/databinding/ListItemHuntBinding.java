/*
 * Binds the list_item_hunt layout to typed view references. inflate creates the RelativeLayout
 * tree and hands its root to bind. bind collects ten required child views plus the root into one
 * object whose public fields callers use to fill a row. It checks children in a fixed order and
 * stops at the first absent one, throwing a NullPointerException that names it.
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

/**
 * The constructor is private, so instances come only from bind, with every field assigned exactly
 * once.
 */
public final class ListItemHuntBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout eventListTextLayout;

  @NonNull
  public final RelativeLayout huntBackground;

  @NonNull
  public final RelativeLayout huntItem;

  @NonNull
  public final LinearLayout leftAlignedItems;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final TextView listCategory;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final TextView listingRightText;

  @NonNull
  public final RelativeLayout loadingPanel;

  @NonNull
  public final SimpleDraweeView photo;

  private ListItemHuntBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout eventListTextLayout, @NonNull RelativeLayout huntBackground,
      @NonNull RelativeLayout huntItem, @NonNull LinearLayout leftAlignedItems,
      @NonNull ImageView leftImage, @NonNull TextView listCategory, @NonNull TextView listTitle,
      @NonNull TextView listingRightText, @NonNull RelativeLayout loadingPanel,
      @NonNull SimpleDraweeView photo) {
    this.rootView = rootView;
    this.divider = divider;
    this.eventListTextLayout = eventListTextLayout;
    this.huntBackground = huntBackground;
    this.huntItem = huntItem;
    this.leftAlignedItems = leftAlignedItems;
    this.leftImage = leftImage;
    this.listCategory = listCategory;
    this.listTitle = listTitle;
    this.listingRightText = listingRightText;
    this.loadingPanel = loadingPanel;
    this.photo = photo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHuntBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not resolved against any container at
    // inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHuntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred so that bind always receives the layout root; inflating with attach
    // set to true would return the parent view instead.
    View root = inflater.inflate(R.layout.list_item_hunt, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, since addView is invoked on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHuntBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves the failing ID in place for the
      // error message after the block.
      id = R.id.divider;
      // findChildViewById searches the root's descendants, not the root itself. Duplicate IDs
      // therefore resolve to whichever matching child is found first.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event_list_text_layout;
      RelativeLayout eventListTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventListTextLayout == null) {
        break missingId;
      }

      // huntBackground is the root cast to RelativeLayout, not a looked-up child. Because id is
      // not changed here, a root of another type surfaces as ClassCastException rather than as the
      // missing-view message.
      RelativeLayout huntBackground = (RelativeLayout) rootView;

      id = R.id.hunt_item;
      RelativeLayout huntItem = ViewBindings.findChildViewById(rootView, id);
      if (huntItem == null) {
        break missingId;
      }

      id = R.id.left_aligned_items;
      LinearLayout leftAlignedItems = ViewBindings.findChildViewById(rootView, id);
      if (leftAlignedItems == null) {
        break missingId;
      }

      id = R.id.left_image;
      // The result is cast to the declared type on assignment. A view with this ID but of another
      // type throws ClassCastException instead of being treated as missing.
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.list_category;
      TextView listCategory = ViewBindings.findChildViewById(rootView, id);
      if (listCategory == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.listing_right_text;
      TextView listingRightText = ViewBindings.findChildViewById(rootView, id);
      if (listingRightText == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      RelativeLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
      if (loadingPanel == null) {
        break missingId;
      }

      id = R.id.photo;
      SimpleDraweeView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so getRoot and huntBackground return
      // the same view.
      return new ListItemHuntBinding((RelativeLayout) rootView, divider, eventListTextLayout,
          huntBackground, huntItem, leftAlignedItems, leftImage, listCategory, listTitle,
          listingRightText, loadingPanel, photo);
    }
    // For example, if photo is the only child absent, id still equals R.id.photo. The exception
    // text then ends with its package:id/photo resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
