/*
 * Binds the list_item_grid_menu layout to typed view references. inflate builds the view tree and
 * passes its root to bind, which finds the icon, id, text and badge children and throws if any is
 * absent. The LinearLayout root is also exposed as gridMenuItem.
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
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The constructor is private, so instances come only from bind. Each field is set once there and
 * never reassigned.
 */
public final class ListItemGridMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout gridMenuItem;

  @NonNull
  public final SimpleDraweeView menuIcon;

  @NonNull
  public final TextView menuId;

  @NonNull
  public final TextView menuText;

  @NonNull
  public final TextView unreadBadge;

  private ListItemGridMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout gridMenuItem, @NonNull SimpleDraweeView menuIcon,
      @NonNull TextView menuId, @NonNull TextView menuText, @NonNull TextView unreadBadge) {
    this.rootView = rootView;
    this.gridMenuItem = gridMenuItem;
    this.menuIcon = menuIcon;
    this.menuId = menuId;
    this.menuText = menuText;
    this.unreadBadge = unreadBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemGridMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemGridMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching is left to
    // the next step so that bind gets the layout's own root; inflating with attach set to true
    // would return the parent instead.
    View root = inflater.inflate(R.layout.list_item_grid_menu, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemGridMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // gridMenuItem is the root itself rather than a child, so no ID lookup is made. A root that
      // is not a LinearLayout fails here with ClassCastException.
      LinearLayout gridMenuItem = (LinearLayout) rootView;

      id = R.id.menu_icon;
      SimpleDraweeView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_id;
      TextView menuId = ViewBindings.findChildViewById(rootView, id);
      if (menuId == null) {
        break missingId;
      }

      id = R.id.menu_text;
      TextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      id = R.id.unread_badge;
      TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      return new ListItemGridMenuBinding((LinearLayout) rootView, gridMenuItem, menuIcon, menuId,
          menuText, unreadBadge);
    }
    // id still holds the last ID tried. For example, if menu_icon and menu_id exist but menu_text
    // does not, the message ends with the name of menu_text in package:id/menu_text form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
