/*
 * Holds typed references to the nine required child views of the list_item_contact layout, so a
 * caller can reach each one without repeated id lookups. Both inflate overloads inflate the layout
 * and hand the result to bind. bind searches for each id in a fixed order and either returns a
 * fully populated binding or throws. All fields are final and set once in the private constructor,
 * so a binding stays tied to the view tree it was built from.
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

public final class ListItemContactBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the bound view to RelativeLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout eventListTextLayout;

  @NonNull
  public final ImageView listEmailIcon;

  @NonNull
  public final ImageView listFormIcon;

  @NonNull
  public final TextView listName;

  @NonNull
  public final TextView listPhone;

  @NonNull
  public final LinearLayout listPhoneContainer;

  @NonNull
  public final ImageView listPhoneIcon;

  @NonNull
  public final TextView listPosition;

  private ListItemContactBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull RelativeLayout eventListTextLayout, @NonNull ImageView listEmailIcon,
      @NonNull ImageView listFormIcon, @NonNull TextView listName, @NonNull TextView listPhone,
      @NonNull LinearLayout listPhoneContainer, @NonNull ImageView listPhoneIcon,
      @NonNull TextView listPosition) {
    this.rootView = rootView;
    this.divider = divider;
    this.eventListTextLayout = eventListTextLayout;
    this.listEmailIcon = listEmailIcon;
    this.listFormIcon = listFormIcon;
    this.listName = listName;
    this.listPhone = listPhone;
    this.listPhoneContainer = listPhoneContainer;
    this.listPhoneIcon = listPhoneIcon;
    this.listPosition = listPosition;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated row rather than the parent;
    // the parent only supplies layout parameters, and attaching happens below.
    View root = inflater.inflate(R.layout.list_item_contact, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContactBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a failed lookup breaks out with id naming that
    // view; e.g. if list_name is absent, the message reports list_name and the four ids after it
    // are never checked.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event_list_text_layout;
      RelativeLayout eventListTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventListTextLayout == null) {
        break missingId;
      }

      id = R.id.list_email_icon;
      ImageView listEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (listEmailIcon == null) {
        break missingId;
      }

      id = R.id.list_form_icon;
      ImageView listFormIcon = ViewBindings.findChildViewById(rootView, id);
      if (listFormIcon == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextView listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.list_phone;
      TextView listPhone = ViewBindings.findChildViewById(rootView, id);
      if (listPhone == null) {
        break missingId;
      }

      id = R.id.list_phone_container;
      LinearLayout listPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (listPhoneContainer == null) {
        break missingId;
      }

      id = R.id.list_phone_icon;
      ImageView listPhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (listPhoneIcon == null) {
        break missingId;
      }

      id = R.id.list_position;
      TextView listPosition = ViewBindings.findChildViewById(rootView, id);
      if (listPosition == null) {
        break missingId;
      }

      return new ListItemContactBinding((RelativeLayout) rootView, divider, eventListTextLayout,
          listEmailIcon, listFormIcon, listName, listPhone, listPhoneContainer, listPhoneIcon,
          listPosition);
    }
    // Reached only through a break; getResourceName turns the failing int id into its full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
