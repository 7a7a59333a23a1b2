/*
 * Wraps an RSVP form layout whose root is a RelativeLayout, with an attending/not-attending radio
 * group, a spinner row, a comments row with its text input, and a submit button. Inflation passes
 * the root to bind, which finds the nine child views by id in order and builds the holder only
 * when all are present. A missing view raises a NullPointerException naming the first absent id,
 * and a root of another type fails the RelativeLayout cast.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ContentEventRsvpBinding implements ViewBinding {
  /**
   * Unlike the list layouts, this root is a RelativeLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioGroup attendingRadioGroup;

  @NonNull
  public final LinearLayout commentsRow;

  @NonNull
  public final RadioButton radioAttending;

  @NonNull
  public final RadioButton radioNotAttending;

  @NonNull
  public final AppCompatButton rsvp;

  @NonNull
  public final TextView rsvpComments;

  @NonNull
  public final TextInputEditText rsvpCommentsValue;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final LinearLayout spinnerRow;

  /**
   * Only bind calls this, after confirming all nine views exist, so none of the public fields is
   * null.
   */
  private ContentEventRsvpBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioGroup attendingRadioGroup, @NonNull LinearLayout commentsRow,
      @NonNull RadioButton radioAttending, @NonNull RadioButton radioNotAttending,
      @NonNull AppCompatButton rsvp, @NonNull TextView rsvpComments,
      @NonNull TextInputEditText rsvpCommentsValue, @NonNull Spinner spinner,
      @NonNull LinearLayout spinnerRow) {
    this.rootView = rootView;
    this.attendingRadioGroup = attendingRadioGroup;
    this.commentsRow = commentsRow;
    this.radioAttending = radioAttending;
    this.radioNotAttending = radioNotAttending;
    this.rsvp = rsvp;
    this.rsvpComments = rsvpComments;
    this.rsvpCommentsValue = rsvpCommentsValue;
    this.spinner = spinner;
    this.spinnerRow = spinnerRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEventRsvpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEventRsvpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the layout root; attachment to the
    // parent, if asked for, follows as a separate step.
    View root = inflater.inflate(R.layout.content_event_rsvp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEventRsvpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first missing view breaks out of this block with id still naming it, and the error below
    // reports that one.
    missingId: {
      id = R.id.attending_radio_group;
      RadioGroup attendingRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (attendingRadioGroup == null) {
        break missingId;
      }

      id = R.id.comments_row;
      LinearLayout commentsRow = ViewBindings.findChildViewById(rootView, id);
      if (commentsRow == null) {
        break missingId;
      }

      // Lookup reaches nested views, so the radio buttons are found by their own ids whether or
      // not they sit under the radio group.
      id = R.id.radio_attending;
      RadioButton radioAttending = ViewBindings.findChildViewById(rootView, id);
      if (radioAttending == null) {
        break missingId;
      }

      id = R.id.radio_not_attending;
      RadioButton radioNotAttending = ViewBindings.findChildViewById(rootView, id);
      if (radioNotAttending == null) {
        break missingId;
      }

      id = R.id.rsvp;
      // The erased generic result is cast on assignment, so a widget under this id that is not an
      // AppCompatButton throws ClassCastException here.
      AppCompatButton rsvp = ViewBindings.findChildViewById(rootView, id);
      if (rsvp == null) {
        break missingId;
      }

      id = R.id.rsvp_comments;
      TextView rsvpComments = ViewBindings.findChildViewById(rootView, id);
      if (rsvpComments == null) {
        break missingId;
      }

      id = R.id.rsvp_comments_value;
      // The comment entry is typed as TextInputEditText; the rsvp_comments view found just above
      // is a TextView.
      TextInputEditText rsvpCommentsValue = ViewBindings.findChildViewById(rootView, id);
      if (rsvpCommentsValue == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinner_row;
      LinearLayout spinnerRow = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRow == null) {
        break missingId;
      }

      // Constructed only after all nine lookups pass; the cast fails if the layout's root is not a
      // RelativeLayout.
      return new ContentEventRsvpBinding((RelativeLayout) rootView, attendingRadioGroup,
          commentsRow, radioAttending, radioNotAttending, rsvp, rsvpComments, rsvpCommentsValue,
          spinner, spinnerRow);
    }
    // For example, if spinner_row is missing, every earlier lookup succeeded, id is
    // R.id.spinner_row, and the message ends with ":id/spinner_row".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
