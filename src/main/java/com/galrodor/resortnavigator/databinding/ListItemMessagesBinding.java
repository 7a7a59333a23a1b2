/*
 * Binds the list_item_messages layout to typed view references. inflate creates the RelativeLayout
 * tree and passes the root to bind. bind resolves nineteen required children, among them header,
 * body, chat input, date fields and images, and stores them with the root in one object. Callers
 * reach each view through its public final field. bind stops at the first absent ID and throws a
 * NullPointerException naming it.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Unlike the other row bindings here, none of the fields aliases the root; every one is a
 * looked-up descendant.
 */
public final class ListItemMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout chatMessages;

  @NonNull
  public final EditText chatResponse;

  @NonNull
  public final LinearLayout chatResponseLayout;

  @NonNull
  public final Button chatSubmitResponse;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final SimpleDraweeView drawable;

  @NonNull
  public final TextView effectiveDateLabel;

  @NonNull
  public final TextView effectiveDateValue;

  @NonNull
  public final TextView endDateLabel;

  @NonNull
  public final TextView endDateValue;

  @NonNull
  public final LinearLayout hours;

  @NonNull
  public final RelativeLayout listBody;

  @NonNull
  public final ImageView listExpandImage;

  @NonNull
  public final LinearLayout listHeader;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final ImageView scanner;

  /**
   * Parameters follow the same order as the lookups in bind, which is alphabetical by ID. Any new
   * field must be added to both this signature and the single call site.
   */
  private ListItemMessagesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout chatMessages,
      @NonNull EditText chatResponse, @NonNull LinearLayout chatResponseLayout,
      @NonNull Button chatSubmitResponse, @NonNull RelativeLayout content,
      @NonNull TextView description, @NonNull View divider, @NonNull SimpleDraweeView drawable,
      @NonNull TextView effectiveDateLabel, @NonNull TextView effectiveDateValue,
      @NonNull TextView endDateLabel, @NonNull TextView endDateValue, @NonNull LinearLayout hours,
      @NonNull RelativeLayout listBody, @NonNull ImageView listExpandImage,
      @NonNull LinearLayout listHeader, @NonNull TextView listTitle, @NonNull ImageView scanner) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.chatMessages = chatMessages;
    this.chatResponse = chatResponse;
    this.chatResponseLayout = chatResponseLayout;
    this.chatSubmitResponse = chatSubmitResponse;
    this.content = content;
    this.description = description;
    this.divider = divider;
    this.drawable = drawable;
    this.effectiveDateLabel = effectiveDateLabel;
    this.effectiveDateValue = effectiveDateValue;
    this.endDateLabel = endDateLabel;
    this.endDateValue = endDateValue;
    this.hours = hours;
    this.listBody = listBody;
    this.listExpandImage = listExpandImage;
    this.listHeader = listHeader;
    this.listTitle = listTitle;
    this.scanner = scanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false builds proper layout params while still
    // returning the layout root to bind. Attaching inside inflate would return the parent instead.
    View root = inflater.inflate(R.layout.list_item_messages, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMessagesBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order. If both chat_response and scanner are absent, only
      // chat_response is reported, because the block exits at the first null.
      id = R.id.button_layout;
      // findChildViewById searches descendants of the root only. A view at any depth with this ID
      // is accepted, and duplicates resolve to the first match found.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.chat_messages;
      LinearLayout chatMessages = ViewBindings.findChildViewById(rootView, id);
      if (chatMessages == null) {
        break missingId;
      }

      id = R.id.chat_response;
      // The result is cast to EditText on assignment. A view with this ID but of another type
      // throws ClassCastException rather than being reported as missing.
      EditText chatResponse = ViewBindings.findChildViewById(rootView, id);
      if (chatResponse == null) {
        break missingId;
      }

      // chat_response_layout is separate from chat_response. A layout keeping only one of the two
      // still fails bind.
      id = R.id.chat_response_layout;
      LinearLayout chatResponseLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatResponseLayout == null) {
        break missingId;
      }

      id = R.id.chat_submit_response;
      Button chatSubmitResponse = ViewBindings.findChildViewById(rootView, id);
      if (chatSubmitResponse == null) {
        break missingId;
      }

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drawable;
      SimpleDraweeView drawable = ViewBindings.findChildViewById(rootView, id);
      if (drawable == null) {
        break missingId;
      }

      // Each date has separate label and value IDs, making four distinct required views for the
      // two dates.
      id = R.id.effective_date_label;
      TextView effectiveDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (effectiveDateLabel == null) {
        break missingId;
      }

      id = R.id.effective_date_value;
      TextView effectiveDateValue = ViewBindings.findChildViewById(rootView, id);
      if (effectiveDateValue == null) {
        break missingId;
      }

      id = R.id.end_date_label;
      TextView endDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.end_date_value;
      TextView endDateValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      // hours must be a LinearLayout in the layout. A different container type with this ID breaks
      // bind at this assignment.
      id = R.id.hours;
      LinearLayout hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.list_body;
      RelativeLayout listBody = ViewBindings.findChildViewById(rootView, id);
      if (listBody == null) {
        break missingId;
      }

      id = R.id.list_expand_image;
      ImageView listExpandImage = ViewBindings.findChildViewById(rootView, id);
      if (listExpandImage == null) {
        break missingId;
      }

      id = R.id.list_header;
      LinearLayout listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // scanner is the last lookup. Reaching the return means all nineteen children were found and
      // none is null.
      id = R.id.scanner;
      ImageView scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, so a root of another type fails after all
      // child lookups succeed.
      return new ListItemMessagesBinding((RelativeLayout) rootView, buttonLayout, chatMessages,
          chatResponse, chatResponseLayout, chatSubmitResponse, content, description, divider,
          drawable, effectiveDateLabel, effectiveDateValue, endDateLabel, endDateValue, hours,
          listBody, listExpandImage, listHeader, listTitle, scanner);
    }
    // id is left at the failing lookup. For example, a layout missing only list_header yields a
    // message ending in the package:id/list_header resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
